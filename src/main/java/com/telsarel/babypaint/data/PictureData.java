/*
 * A plain record of public fields with no logic. The two blink paths start as empty strings, while
 * every other string field starts as null.
 */
package com.telsarel.babypaint.data;

/**
 * One picture, as a row of KCPictures (on the device) or RefreshPictures (offered by the server).
 * Paths that start with "assets_dir_flg_" name assets.
 */
public class PictureData extends DataBase {
	public int id;
	public String imgUrl;
	public String paintPic;
	public String frontPic;
	public String showPic;
	public String blinkPic1 = "";
	public String blinkPic2 = "";
	public String zipUrl;
	public int zipSize;
	public int isDel;
	public String lastTime;
	public int groupId;
	public int isNew;
}
