/*
 * Holds request_info for a group refresh: device details and a fixed early last_update_date.
 */
package com.telsarel.babypaint.data;

import org.json.simple.JSONObject;

public class RefreshRifData extends DataBase {
	public DeviceInfoData device_info;
	public String last_update_date;
	
	public RefreshRifData() {
		device_info = new DeviceInfoData();
		// Same pattern as the timestamp CheckInRifData formats, but constant.
		last_update_date = "1900-01-01 00:00:00";
	}
	
	public JSONObject toJson() {
		JSONObject bean = new JSONObject();
		bean.put("device_info", device_info.toJson());
		bean.put("last_update_date", last_update_date);
		return bean;
	}
}
