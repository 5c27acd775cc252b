/*
 * Builds the user feedback request: fixed header values, the app version from the package manager,
 * the identifier from IdentifierUtil, and the user's feedback, email and qq wrapped in
 * FeedbackRifData. Unlike the other request classes it has no language field and stores its fields
 * in camelCase, while toJson still emits snake_case keys.
 */
package com.telsarel.babypaint.data;

import android.content.pm.PackageInfo;

import com.telsarel.babypaint.utils.IdentifierUtil;

import org.cocos2d.nodes.CCDirector;
import org.json.simple.JSONObject;

public class FeedbackData extends DataBase {
	public FeedbackRifData requestInfo;
	public String appVersion;
	public String requestName;
	public String appName;
	public String apiVersion;
	public int channel;
	public String identifier;
	
	public FeedbackData(String feedback, String email, String qq) {
		this.appVersion = "1.0";
		this.requestName = "user_feedback";
		this.appName = "KidsColorAndroid_1024x600";
		this.apiVersion = "1";
		this.channel = 213000;
		this.identifier = "";
		this.requestInfo = new FeedbackRifData(feedback, email, qq);
		
		// On failure the version stays at the 1.0 default rather than empty.
		try {
			PackageInfo info = CCDirector.theApp.getPackageManager().getPackageInfo(CCDirector.theApp.getPackageName(), 0);     
            this.appVersion = info.versionName;
        } catch (Exception e) {
        	e.printStackTrace();
        } 
				
		this.identifier = IdentifierUtil.getIdentifier();
	}
	
	public JSONObject toJson() {
		JSONObject bean = new JSONObject();
		bean.put("app_name", appName);
		bean.put("app_version", appVersion);
		bean.put("api_version", apiVersion);
		bean.put("request_name", requestName);
		bean.put("channel", channel);
		bean.put("identifier", identifier);
		bean.put("request_info", requestInfo.toJson());
		
		return bean;
	}
}
