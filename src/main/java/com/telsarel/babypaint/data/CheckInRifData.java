/*
 * Holds the request_info block of a check-in request: a fresh device description, the local time
 * of construction and an empty statistics string, all written unchanged by toJson.
 */
package com.telsarel.babypaint.data;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.simple.JSONObject;

public class CheckInRifData extends DataBase {
	public DeviceInfoData device_info;
	public String last_update_date;
	public String statistics;
	
	public CheckInRifData() {
		device_info = new DeviceInfoData();
		last_update_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		statistics = "";
	}
	
	public JSONObject toJson() {
		JSONObject bean = new JSONObject();
		bean.put("device_info", device_info.toJson());
		bean.put("last_update_date", last_update_date);
		bean.put("statistics", statistics);
		return bean;
	}
}
