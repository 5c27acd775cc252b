/*
 * Worker loop that repeatedly takes a task from the loader, downloads its URL into a cache file,
 * and reports the outcome to the notifier it was built with. downloadFile returns the literal
 * success or a message string, and run treats anything else, or any thrown exception, as a
 * failure.
 */
package com.telsarel.babypaint.ResLoader;

import android.net.Proxy;

import com.telsarel.babypaint.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResLoaderRunnable implements Runnable {
	protected ResLoadNotifier notifier = null;

	public ResLoaderRunnable(ResLoadNotifier notifier){
		this.notifier = notifier;
	}
	
	public String downloadFile(ResTask resTask) throws IOException {
		HttpURLConnection hc = null;
		InputStream fin = null;
		FileOutputStream fOut = null;
		File file = null;
		try{
			String urlStr = resTask.getUrl();
			URL url = new URL(urlStr);
			final String hostName = Proxy.getDefaultHost();
			final int port = Proxy.getDefaultPort();
			// With a system proxy set, the request goes to the proxy using the original path, and
			// the original host is sent in X-Online-Host. The host is the text after the
			// 7-character prefix up to the next slash, and the path starts at that slash or is
			// empty when there is none.
			if (hostName != null && port != -1) {
				// Access through proxy
				String host;
				String path;
				String prefix = "http://";
				int start = prefix.length();
				int slash = urlStr.indexOf('/', start);
				if (slash < 0) {
					host = urlStr.substring(start);
					path = "";
				} else {
					host = urlStr.substring(start, slash);
					path = urlStr.substring(slash);
				}
				URL proxyUrl = new URL("http://" + hostName + ":" + port + path);
				hc = (HttpURLConnection) proxyUrl.openConnection();
				hc.setRequestProperty("X-Online-Host", host);
			} else {
				hc = (HttpURLConnection) url.openConnection();
			}
			
			hc.setConnectTimeout(5*1000);
			hc.setReadTimeout(3*1000);
			
			if(hc != null){
				String contentLength = hc.getHeaderField("Content-length");
				// Reading this header opens the connection; responses over 1048576 bytes return a
				// message before any file is written.
				if(Integer.valueOf(contentLength)>1024*1024){
					return "图片大于1048576";
				}
				fin = hc.getInputStream();
				byte[] contentBuffer = new byte[1024];
				FileUtils.createResDirectory();
				file = new File("/sdcard/KidsColor/Res/" + FileUtils.buildCacheName(resTask.getUrl()));
				// An existing cache file for the URL is deleted and recreated, so the download
				// replaces it.
				if(file.exists()){
					file.delete();
				}
				
				file.createNewFile();
				fOut = new FileOutputStream(file);
				int bytesRead = fin.read(contentBuffer);
				while (bytesRead != -1) {				
					fOut.write(contentBuffer, 0, bytesRead);
					bytesRead = fin.read(contentBuffer);
				}

				fOut.flush();	
			}else{
				return "没有进行下载";
			}
	    }catch(Exception e){
	    	// A download cut short leaves no partial cache file for later lookups.
	    	if (file != null) {
	    		file.delete();
	    	}
	    	throw e;
	    }finally{
	    	if (fin != null) {
				fin.close();
			}
			if (fOut != null) {
				fOut.close();
			}
			if (hc != null) {
				hc.disconnect();
			}
	    }
		return "success";
	}
	@Override
	public void run(){
		while(true){
			ResLoader loader = ResLoader.getInstance();		
			ResTask resTask = null;
			try{
				resTask = loader.takeTask();
				String result = downloadFile(resTask);
				if("success".equals(result)){
					notifier.onTaskLoaded(resTask);
				}else{
					notifier.onTaskFailed(resTask, result);
				}

			}catch(IOException e){
				// resTask is still null here if takeTask itself threw.
				notifier.onTaskFailed(resTask, e.getMessage());
			}catch(Exception e){
				notifier.onTaskFailed(resTask, e.getMessage());
			}
	
		}
	
	}

}
