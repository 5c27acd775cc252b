/*
 * Posts the user's feedback text together with the email and qq fields given to the constructor,
 * and reports the outcome as one of two handler messages. writeRequest serializes the data
 * captured at construction. parseResponse sends 1510 only when the reply's ret is "100". It sends
 * 1511 for any other ret, and also for an empty reply or one that could not be read.
 */
package com.telsarel.babypaint.netcontrol;

import android.os.Message;

import com.telsarel.babypaint.common.BabyPaintUrls;
import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.data.FeedbackData;

import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2d.nodes.CCDirector;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class FeedbackNc extends NetControl {

    FeedbackData feedbackData = null;

    public FeedbackNc(String feedback, String email, String qq) {
        url = BabyPaintUrls.server() + "/PocketKitchenServer/clientInfo/feedback.act";
        feedbackData = new FeedbackData(feedback, email, qq);
    }

    @Override
    public void parseResponse(InputStream istream) {
        Message msg;
        String result = readStream(istream);
        if (result.length() > 0) {
            JSONObject resultJson = (JSONObject) JSONValue.parse(result);
            if (((String)resultJson.get("ret")).equals("100")) {
                msg = ((BabyPaintAty)CCDirector.theApp).getHandler().obtainMessage(1510);
            } else {
                msg = ((BabyPaintAty)CCDirector.theApp).getHandler().obtainMessage(1511);
            }
        } else {
            msg = ((BabyPaintAty)CCDirector.theApp).getHandler().obtainMessage(1511);
        }
        // Unlike the other requests in this package, neither message sets arg1 to the source
        // scene.
        msg.sendToTarget();
    }

    @Override
    public void writeRequest(OutputStream ostream) {
        String msg = feedbackData.toJson().toJSONString();
        msg = normalizeUtf8(msg);
        try {
            ostream.write(msg.getBytes());
            ostream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
