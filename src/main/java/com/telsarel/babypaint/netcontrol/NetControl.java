/*
 * Base class for server requests. Each subclass sets url and builds its payload in its
 * constructor. writeRequest sends that payload, and parseResponse reads the reply and ends by
 * posting a message to the app's handler. The helpers here give every subclass the same UTF-8
 * reading of replies and the same failure message. sourceId is captured when the object is
 * created, so replies reach the scene that started the request.
 */
package com.telsarel.babypaint.netcontrol;

import android.os.Message;

import com.telsarel.babypaint.BabyPaintAty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.cocos2d.nodes.CCDirector;

public abstract class NetControl {

    /**
     * 以utf-8编码重新构造文本
     * @param msg 原始文本
     * @return 转换后的文本，编码不支持时返回原始文本
     */
    public static String normalizeUtf8(String msg) {
        // Starts out as the input, so the original text is returned if the charset lookup throws.
        String newMsg = msg;
        try {
            newMsg = new String(msg.getBytes("utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return newMsg;
    }

	// 请求的URL
	public String url = "";
	/** 请求标记 */
	public String tag = "";
	// 请求发起时所在场景
	protected int sourceId = ((BabyPaintAty)CCDirector.theApp).getCurrentSceneId();

	public int getSourceId() {
		return sourceId;
	}

	/**
	 * Posts message 400, the one PostDataCmd sends for a failed request, from this request's scene.
	 */
	protected void postFailure() {
		Message msg = ((BabyPaintAty)CCDirector.theApp).getHandler().obtainMessage(400);
		msg.arg1 = sourceId;
		msg.sendToTarget();
	}

    /**
     * 向服务器写入请求
     * @param ostream 写入请求的输出流
     */
    public abstract void writeRequest(OutputStream ostream);

    /**
     * 解析服务器响应并完成相应业务逻辑
     * @param istream 服务器返回的输入流
     */
    public abstract void parseResponse(InputStream istream);

    /**
     * 从输入流中读出内容 
     * @param istream 来自服务器的输入流
     * @return 读取到的内容，转化成utf-8字符串形式
     */
    protected String readStream(InputStream istream) {
        String result = "";
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (true) {
                // The loop stops at end of stream (-1), and also on a zero-length read.
                int len = istream.read(buf);
                if (len < 1) {
                    break;
                }
                bos.write(buf, 0, len);
            }
            // Bytes are decoded only after the whole body has been collected, so a multi-byte
            // character split across two 1024-byte reads still decodes correctly. If an
            // IOException occurs, the result stays empty.
            result = new String(bos.toByteArray(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
