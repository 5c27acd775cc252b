/*
 * Asks the server for picture groups changed since a given time, stores what comes back and tells
 * the requesting scene the result. parseResponse turns each element of request_info into a
 * GroupData and saves the batch through RefreshGroupSql. It then posts 1520 when groups were saved
 * and 1522 when the reply held none. Any ret other than "100" posts the shared failure message,
 * and an empty reply sends 1521.
 */
package com.telsarel.babypaint.netcontrol;

import android.os.Message;
import android.util.Log;

import com.telsarel.babypaint.common.BabyPaintUrls;
import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.data.GroupData;
import com.telsarel.babypaint.data.RefreshGroupData;
import com.telsarel.babypaint.kpsql.RefreshGroupSql;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class RefreshGroupNc extends NetControl {

    RefreshGroupData refreshGroupData = null;

    /**
     * With no time given, last_update_date keeps whatever value RefreshGroupData sets by default.
     */
    public RefreshGroupNc() {
        url = BabyPaintUrls.server() + "/PocketKitchenServer/kidsColorCl/refreshGroup.act";
        refreshGroupData = new RefreshGroupData();
    }

    public RefreshGroupNc(String lastTime) {
        url = BabyPaintUrls.server() + "/PocketKitchenServer/kidsColorCl/refreshGroup.act";
        refreshGroupData = new RefreshGroupData();
        refreshGroupData.request_info.last_update_date = lastTime;
    }

    @Override
    public void parseResponse(InputStream istream) {
        String result = readStream(istream);
        if (result.length() > 0) {
            JSONObject resultJson = (JSONObject) JSONValue.parse(result);

            if (((String)resultJson.get("ret")).equals("100")) {
                List<GroupData> groups = new ArrayList<GroupData>();
                JSONArray requestInfoArr = ( JSONArray) resultJson.get("request_info");
                // A missing request_info array is treated like an empty one and ends in message
                // 1522.
                if (requestInfoArr != null) {
                    for (int i = 0; i < requestInfoArr.size(); i++) {
                        GroupData gd = new GroupData();
                        JSONObject dataJson = ( JSONObject) requestInfoArr.get(i);
                        // Numeric JSON fields come from the parser as Long and are narrowed to
                        // int.
                        gd.groupId = ((Long)dataJson.get("groupId")).intValue();
                        gd.imgUrl  = (String)dataJson.get("imgUrl");
                        gd.isDel   = ((Long)dataJson.get("isDel")).intValue();
                        gd.lastTime= (String)dataJson.get("lastTime");
                        gd.name_ch = (String)dataJson.get("name_ch");
                        gd.name_en = (String)dataJson.get("name_en");
                        // Every group received from the server is flagged as new before it is
                        // saved.
                        gd.hasNew  = 1;
                        groups.add(gd);
                    }
                    Log.i("janedoe","RefreshGroup Result  size = "+groups.size());
                }
                if (groups.size() > 0) {
                    // The groups are saved before message 1520 is sent, so whatever handles 1520
                    // can already read them from storage.
                    RefreshGroupSql.getInstance().saveGroups(groups);
	                Message msg1 = ((BabyPaintAty)CCDirector.theApp).getHandler().obtainMessage(1520);
	                msg1.arg1 = sourceId;
	                msg1.sendToTarget();
	            } else {
                    // Reports a successful reply that contained no groups, again addressed to the
                    // source scene through arg1.
                    Message msg1 = ((BabyPaintAty)CCDirector.theApp).getHandler().obtainMessage(1522);
                    msg1.arg1 = sourceId;
                    msg1.sendToTarget();
	            }
            } else {
                // Any other return code is a failed request.
                postFailure();
            }
        } else {
            ((BabyPaintAty)CCDirector.theApp).getHandler().sendEmptyMessage(1521);
        }
    }

    @Override
    public void writeRequest(OutputStream ostream) {
        String msg = refreshGroupData.toJson().toJSONString();
        msg = normalizeUtf8(msg);
        try {
            ostream.write(msg.getBytes());
            ostream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
