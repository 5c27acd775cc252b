/*
 * Captures the device model, OS release and the screen size reported by CCDirector.sharedDirector
 * once, at construction; toJson writes the stored values under keys matching the field names.
 */
package com.telsarel.babypaint.data;

import android.os.Build;

import org.cocos2d.nodes.CCDirector;
import org.json.simple.JSONObject;

public class DeviceInfoData extends DataBase {
	public String model;		       /** 设备类型 */
	public String system_name;		   /** 平台类型 */
	public String system_version;      /** 操作系统版本号 */
	public int screen_width;		   /** 屏幕宽度 */
	public int screen_height;		   /** 屏幕高度 */
	public String localized_model;     /** 设备类型--本地化 */
	
	public DeviceInfoData() {
		model = Build.MODEL;
		system_name = "Android";
		// No separator is added, so a release of 4.0 becomes Android4.0.
		system_version = "Android" + Build.VERSION.RELEASE;
		// The cast drops any fractional part, so a width of 1024.7 becomes 1024.
		screen_width = (int)CCDirector.sharedDirector().getScreenWidth();
		screen_height = (int)CCDirector.sharedDirector().getScreenHeight();
		localized_model = "";
	}
	
	public JSONObject toJson() {
		JSONObject bean = new JSONObject();
		bean.put("model", model);
		bean.put("system_name", system_name);
		bean.put("system_version", system_version);
		bean.put("screen_width", screen_width);
		bean.put("screen_height", screen_height);
		bean.put("localized_model", localized_model);
		
		return bean;
	}
}
