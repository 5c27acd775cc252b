/*
 * A plain holder of public fields with no logic of its own; other code sets and reads the fields
 * directly.
 */
package com.telsarel.babypaint.data;

/**
 * One group, as a row of KCGroup (on the device) or RefreshGroup (offered by the server).
 */
public class GroupData extends DataBase {
	public int groupId;
	public String name_ch;
	public String name_en;
	public String imgUrl;
	public int myOrder;
	public int isDel;
	public String lastTime;
	public int hasNew;
}
