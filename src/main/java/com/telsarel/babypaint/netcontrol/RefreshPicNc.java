/*
 * Asks the server for the pictures of one group changed since a given time, stores them and
 * notifies the requesting scene. parseResponse turns each element of request_info into a
 * PictureData and saves the batch through RefreshPicturesSql. It posts 1530 if any pictures came
 * back and 1532 if none, both with the scene in arg1 and the group in arg2. Any ret other than
 * "100" posts the shared failure message, and an empty reply sends 1531.
 */
package com.telsarel.babypaint.netcontrol;

import android.os.Message;

import com.telsarel.babypaint.common.BabyPaintUrls;
import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.data.PictureData;
import com.telsarel.babypaint.data.RefreshPicData;
import com.telsarel.babypaint.kpsql.RefreshPicturesSql;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class RefreshPicNc extends NetControl {

    RefreshPicData refreshPicData = null;

    /**
     * lastTime is sent as last_update_date and groupId as groupId. The groupId is also echoed back
     * in arg2 of both result messages.
     */
    public RefreshPicNc(String lastTime, int groupId) {
        url = BabyPaintUrls.server() + "/PocketKitchenServer/kidsColorCl/refreshPictures.act";
        refreshPicData = new RefreshPicData();
        refreshPicData.request_info.last_update_date = lastTime;
        refreshPicData.request_info.groupId  = groupId;
    }

    @Override
    public void parseResponse(InputStream istream) {
        String result = readStream(istream);
        if (result.length() > 0) {
            JSONObject resultJson = (JSONObject) JSONValue.parse(result);

            if (((String)resultJson.get("ret")).equals("100")) {
                List<PictureData> pictures = new ArrayList<PictureData>();
                JSONArray requestInfoArr = ( JSONArray) resultJson.get("request_info");
                // A missing request_info array is handled like an empty one and ends in message
                // 1532.
                if (requestInfoArr != null) {
                    for (int i = 0; i < requestInfoArr.size(); i++) {
                        PictureData pd = new PictureData();
                        JSONObject dataJson = ( JSONObject) requestInfoArr.get(i);
                        pd.id          = ((Long)dataJson.get("id")).intValue();
                        pd.imgUrl      = (String)dataJson.get("imgUrl");
                        pd.paintPic    = (String)dataJson.get("paintPic");
                        pd.frontPic    = (String)dataJson.get("frontPic");
                        pd.showPic     = (String)dataJson.get("showPic");
                        pd.blinkPic1   = (String)dataJson.get("blinkPic1");
                        pd.blinkPic2   = (String)dataJson.get("blinkPic2");
                        // PictureZipTask takes its download URL from this zipUrl field.
                        pd.zipUrl      = (String)dataJson.get("zipUrl");
                        // Numeric fields arrive from the parser as Long and are narrowed to int.
                        pd.zipSize     = ((Long)dataJson.get("zipSize")).intValue();
                        pd.isDel       = ((Long)dataJson.get("isDel")).intValue();
                        pd.lastTime    = (String)dataJson.get("lastTime");
                        pd.groupId     = ((Long)dataJson.get("groupId")).intValue();
                        pictures.add(pd);
                    }
                }
                if (pictures.size() > 0) {
                    // The pictures are saved before message 1530 is sent, so its handler can
                    // already read them from storage.
                    RefreshPicturesSql.getInstance().savePictures(pictures);
	                Message msg1 = ((BabyPaintAty)CCDirector.theApp).getHandler().obtainMessage(1530);
	                msg1.arg1 = sourceId;
                    // arg2 names the group that was refreshed. It is taken from the request rather
                    // than from the reply, so it is set even when the reply is empty.
                    msg1.arg2 = refreshPicData.request_info.groupId;
	                msg1.sendToTarget();
	            } else {
                    Message msg1 = ((BabyPaintAty)CCDirector.theApp).getHandler().obtainMessage(1532);
                    msg1.arg1 = sourceId;
                    msg1.arg2 = refreshPicData.request_info.groupId;
                    msg1.sendToTarget();
	            }
            } else {
                // Any other return code is a failed request.
                postFailure();
            }
        } else {
            ((BabyPaintAty)CCDirector.theApp).getHandler().sendEmptyMessage(1531);
        }
    }

    @Override
    public void writeRequest(OutputStream ostream) {
        String msg = refreshPicData.toJson().toJSONString();
        msg = normalizeUtf8(msg);
        try {
            ostream.write(msg.getBytes());
            ostream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
