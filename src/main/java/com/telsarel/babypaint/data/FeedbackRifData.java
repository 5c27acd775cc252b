/*
 * Stores the three user-entered values as passed, without checks, and toJson writes them under the
 * feedback, email and qq keys.
 */
package com.telsarel.babypaint.data;

import org.json.simple.JSONObject;

public class FeedbackRifData extends DataBase {
	private String feedback;
	private String email;
	private String qq;
	
	public FeedbackRifData(String feedback, String email, String qq) {
		this.feedback = feedback;
		this.email = email;
		this.qq = qq;
	}
	
	public JSONObject toJson() {
		JSONObject bean = new JSONObject();
		bean.put("feedback", feedback);
		bean.put("email", email);
		bean.put("qq", qq);
		
		return bean;
	}
}
