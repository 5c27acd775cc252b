/*
 * Holds request_info for a picture refresh: device details, a last-update time and the group id,
 * all public so callers can change them before toJson.
 */
package com.telsarel.babypaint.data;

import org.json.simple.JSONObject;

public class RefreshPicRifData extends DataBase {
	public DeviceInfoData device_info;
	public String last_update_date;
	public int groupId;
	
	public RefreshPicRifData() {
		device_info = new DeviceInfoData();
		last_update_date = "1900-01-01 00:00:00";
		groupId = 1;
	}
	
	public JSONObject toJson() {
		JSONObject bean = new JSONObject();
		bean.put("device_info", device_info.toJson());
		bean.put("last_update_date", last_update_date);
		bean.put("groupId", groupId);
		return bean;
	}
}
