/*
 * Sends the client's check-in data to the server and turns the reply into a message on the app's
 * handler. A caller writes the request with writeRequest, then passes the reply stream to
 * parseResponse. A reply whose ret is "100" yields message 1500, whose bundle holds the update
 * type, message text and URL. Any other ret posts the shared failure message, and an empty reply
 * sends 1501.
 */
package com.telsarel.babypaint.netcontrol;

import android.os.Bundle;
import android.os.Message;

import com.telsarel.babypaint.common.BabyPaintUrls;
import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.data.CheckInData;

import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2d.nodes.CCDirector;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class CheckInNc extends NetControl {

    CheckInData checkInData = null;

    public CheckInNc() {
        url = BabyPaintUrls.server() + "/PocketKitchenServer/clientInfo/checkin.act";
        checkInData = new CheckInData();
    }

    @Override
    public void parseResponse(InputStream istream) {
        String result = readStream(istream);
        // readStream returns an empty string both for an empty body and when reading throws, so
        // both cases end in the 1501 branch.
        if (result.length() > 0) {
            JSONObject resultJson = (JSONObject) JSONValue.parse(result);
            if (((String)resultJson.get("ret")).equals("100")) {
                JSONObject requestInfoJson = (JSONObject) resultJson.get("request_info");
                Long updateType         = (Long)requestInfoJson.get("update_type");
                String msg              = (String)requestInfoJson.get("msg");
                String updateUrl        = (String)requestInfoJson.get("url");
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                bundle.putString("url", updateUrl);
                // The JSON parser yields integers as Long, so update_type is narrowed to int
                // before it goes into the bundle.
                bundle.putInt("update_type", updateType.intValue());

                Message msg1 = ((BabyPaintAty)CCDirector.theApp).getHandler().obtainMessage(1500);
                msg1.setData(bundle);
                // arg1 carries the scene that was current when this request object was built, so
                // the reply can be routed back to it.
                msg1.arg1 = sourceId;
                msg1.sendToTarget();
            } else {
                // Any other return code is a failed request.
                postFailure();
            }
        } else {
            ((BabyPaintAty)CCDirector.theApp).getHandler().sendEmptyMessage(1501);
        }
    }

    @Override
    public void writeRequest(OutputStream ostream) {
        String msg = checkInData.toJson().toJSONString();
        msg = normalizeUtf8(msg);
        try {
            ostream.write(msg.getBytes());
            ostream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
