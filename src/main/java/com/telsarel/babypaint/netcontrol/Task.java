/*
 * Base class for background file downloads run as Runnables, which report to the app object as
 * their TaskObserver. download issues an HTTP GET for url, going through the system default proxy
 * when one is set. It writes the body to localPath plus "temp", counting downloadedBytes and
 * calling onTaskProgress as it goes. The temp file is renamed to localPath only when the byte
 * count matches the content length. cancel may be called from another thread, and the volatile
 * flag stops the copy loop.
 */
package com.telsarel.babypaint.netcontrol;

import android.net.Proxy;

import com.telsarel.babypaint.BabyPaintAty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2d.nodes.CCDirector;

public abstract class Task implements Runnable {

	// 超时时长
	protected int timeout           = 15000;
	// 任务类型
	protected int type              = 0;
	// 本地文件路径
	protected String localPath      = "";
	// 远端文件路径
	protected String url            = "";
	// 文件字节总数
	protected int totalBytes        = 0;
	// 已下载字节数
    protected int downloadedBytes   = 0;
    // 任务监听者
    protected TaskObserver observer = ((BabyPaintAty)CCDirector.theApp);
    // 任务已取消
    protected volatile boolean cancelled = false;

    public int getType() {
    	return type;
    }

    /**
     * 取消当前任务 
     */
    public void cancel() {
    	// The observer hears onTaskCancelled only when the flag was not already set.
    	if (!cancelled) {
            cancelled = true;
            observer.onTaskCancelled(this);
    	}
    }

    /**
     * 返回下载进度
     * @return 下载百分比
     */
    public int getProgress() {
        if (totalBytes > 0) {
            // For example, 512 of 2048 bytes gives 512*100/2048 = 25. The multiplication comes
            // first so the integer division does not round to 0.
            return downloadedBytes * 100 / totalBytes;
        }
        return 0;
    }

    /**
     * 远程下载文件功能
     */
	protected void download() {
        // A task cancelled before it starts returns without another callback, because cancel has
        // already notified the observer.
        if (cancelled) {
            return;
        }
        URL directUrl           = null;
        URL proxyUrl            = null;
        OutputStream output     = null;
        InputStream inputStream = null;
        try {
        	directUrl = new URL(url);

            HttpURLConnection conn = null;

            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            //判断是否使用网络代理
            if (host != null && port != -1) {
                int beginIndex = 7;
                int endIndex = url.indexOf('/', beginIndex);
                String onlineHost = null;
                String file = null;
                if (endIndex < 0) {
                    onlineHost = url.substring(beginIndex);
                    file = "";
                } else {
                    onlineHost = url.substring(beginIndex, endIndex);
                    file = url.substring(endIndex);
                }
                proxyUrl = new URL("http://" + host + ":" + port + file);
                conn = (HttpURLConnection) (proxyUrl.openConnection());
                // The proxy receives only the path; the original host travels in the X-Online-Host
                // header.
                conn.setRequestProperty("X-Online-Host", onlineHost);
            } else
                conn = (HttpURLConnection) directUrl.openConnection();

			conn.setConnectTimeout(timeout);
			conn.setRequestProperty("content-type", "text/html");
			if (conn != null) {
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				    // getContentLength returns -1 when the length is unknown, which fails the
				    // totalBytes > 0 check below and so fails the task.
				    totalBytes      = conn.getContentLength();
	                inputStream     = conn.getInputStream();
				}
			}
			// 内容长度有效且取得输入流时才下载
			if (totalBytes > 0 && inputStream != null) {
				downloadedBytes = 0;
				File file = new File(localPath);
				if (file.exists()) {
                    InputStream istream = new FileInputStream(localPath);
					try {
						// The existing file's available() count is compared with the content
						// length to decide whether the file is already complete.
						if (istream.available() != totalBytes) {
						    // 已下载文件不完整，则删除后重新下载
						    file.delete();
						} else {
						    observer.onTaskFinished(this);
			                return;
	                    }
					} catch (Exception e) {
					    e.printStackTrace();
					} finally {
					    if (istream != null) {
                        	istream.close();
                        }
					}
				}
				// Writing to a separate temp file keeps a partial download from ever sitting at
				// localPath.
				File tempFile = new File(localPath + "temp");
				if (tempFile.exists()) {
				    tempFile.delete();
				}
				tempFile.createNewFile();
				output = new FileOutputStream(tempFile);
				byte[] buffer = new byte[1024];
				int bytesRead = inputStream.read(buffer);
				while (!cancelled && (bytesRead != -1)) {
					downloadedBytes += bytesRead;
					// 将数组buffer的0到length个字节写入文件
					output.write(buffer, 0, bytesRead);
					bytesRead = inputStream.read(buffer);
					observer.onTaskProgress(this);
				}
				output.flush();
				// A copy stopped by cancel ends short, so the file is neither renamed nor reported
				// finished.
				if (downloadedBytes == totalBytes) {
					tempFile.renameTo(new File(localPath));
					observer.onTaskFinished(this);
				}
                // cancel() has already told the observer; a stream that ends short is a failure.
                if (downloadedBytes < totalBytes && !cancelled) {
                    observer.onTaskFailed(this);
                }
			} else {
				// Reached when the response was not 200 or had no positive content length.
				observer.onTaskFailed(this);
			}
		} catch (Exception e) {
		    e.printStackTrace();
			observer.onTaskFailed(this);
		} finally {
		    // 关闭流
			if (output != null)
				try {
					output.close();
				} catch (IOException e) {
				}
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
				}
		}
	}

}
