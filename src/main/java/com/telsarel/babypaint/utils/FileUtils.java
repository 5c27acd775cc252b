/*
 * File helpers for coloring templates and exports. A template path either contains the marker
 * assets_dir_flg_ and names a bundled asset, or points into an unpacked zip folder
 * /sdcard/KidsColor/MGroup/<groupId>/<cache name without .zip>/. A cache name is the url's
 * hashCode, an underscore and the url's last segment. isResourceReady and unzipResource unpack the
 * group's zip in place when template files are absent, and loadBitmap reads the layers back from
 * that folder. Saving compresses a bitmap in memory and writes it into the KidsColor app folder,
 * and the token methods keep an OAuth token pair in private SharedPreferences.
 */
package com.telsarel.babypaint.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.telsarel.babypaint.data.PictureData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2d.nodes.CCDirector;
import org.scribe.model.Token;

public class FileUtils {
	
	/**
	 * 旋转图片
	 * 
	 * @param bitmap  旋转的位图
	 * @param angle 旋转的角度
	 * 
	 * @return Bitmap 处理后的图片
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {

		// The input bitmap is recycled unless it is returned itself, so the caller must use only
		// the returned bitmap.
		if (bitmap == null) {
			return null;
		}
		  // Rotation is about the origin with filtering on; createBitmap sizes the result to the
		  // rotated bounds, so 90 degrees swaps width and height.
		  Matrix m = new Matrix();
		    m.postRotate(angle);

		  Bitmap result = Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(), bitmap.getHeight(),m, true);
		  // createBitmap can return the source object itself, and that object must not be
		  // recycled.
		  if (result != bitmap) {
			  bitmap.recycle();
		  }
		  return result;
	}
	
	
	/**
	 * 加载图片文件。
	 * 
	 * @param data 绘图模板信息
	 * @param path 图片路径
	 * 
	 * @return Bitmap
	 */	
	public static Bitmap loadBitmap(PictureData data,String path) {
		Bitmap bitMap = null;
		// The marker may appear anywhere to select an asset, but getAssetName then cuts a
		// fixed-length prefix.
		if(path.contains("assets_dir_flg_")){
			bitMap = decodeAssetBitmap(getAssetName(path));  
		}else{
			String localCacheName = buildCacheName(data.zipUrl);
			// Drops the last four characters, the .zip extension. Example: a zipUrl ending in
			// pic1.zip gives the folder <hash>_pic1.
			String folderName = localCacheName.substring(0,localCacheName.length()-4) ;
			String folderPath = "/sdcard/KidsColor/MGroup/" + data.groupId + File.separator + folderName
					+ File.separator;
			String pictureFilePath = folderPath + getFileNameFromPath(path);	
			// A missing file, an unreadable file or a file over 1 MB all end as null.
			try {
				bitMap = decodeFileBitmap(pictureFilePath);
			}catch(IOException e){
				
			}	
		}	
		return bitMap;
	}
	
	/**
	 * 加载资源图片文件。
	 * 
	 * @param path 图片路径
	 * 
	 * @return Bitmap
	 */	
	public static Bitmap loadResourceBitmap(String path) {
		Bitmap bitMap = null;
		if(path.contains("assets_dir_flg_")){
			bitMap = decodeAssetBitmap(getAssetName(path));  
		}else{
			// Resources are cached flat under Res by cache name, with no per-group folder.
			String realPath = "/sdcard/KidsColor/Res/" + buildCacheName(path);
			try{
				bitMap = decodeFileBitmap(realPath);
			}catch(IOException e){}
		}	
		
		return bitMap;
	}
	
	/**
	 * 获取应用程序保存文件的路径。
	 * 
	 * @return File 存放到本地的文件
	 */
	public static File getAppDirectory() {
		File f = new File(Environment.getExternalStorageDirectory(), "KidsColor");
		// The result of mkdirs is not checked, and the File is returned either way.
		if (f.exists() == false)
			f.mkdirs();
		return f;
	}
	
	
	/**
	 * 打开文件流。
	 * 
	 * @param file 文件
	 * 
	 * @return FileOutputStream
	 */
	public static FileOutputStream openOutputStream(File file) throws IOException {
		
		// An existing path must be a writable regular file, or an IOException with a message is
		// thrown before opening.
		if (file.exists()) {
			if (file.isDirectory()) {
				throw new IOException("File '" + file + "' exists but is a directory");
			}
			if (!file.canWrite()) {
				throw new IOException("File '" + file + "' cannot be written to");
			}
		} else {
			// Only parent folders are made here; FileOutputStream creates or truncates the file
			// itself.
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				if (!parent.mkdirs()) {
					throw new IOException("File '" + file + "' could not be created");
				}
			}
		}
		return new FileOutputStream(file);
	}
	
	
	/**
	 * 保存为临时文件。
	 * 
	 * 保存图片到应用程序文件夹里，图片名字为时间戳。
	 * @param bitmap bitmap
	 * 
	 * @return String 文件路径
	 */
	public static String saveBitmapToTemp(Bitmap bitmap) {
		
		String outputPath = "";

		// Generate temporal file
		File file = new File(getAppDirectory(), timestampName() + ".png");
		
		try {
			// The name is the current millisecond time. An IOException here returns the empty
			// string, while a false result for an existing file is not treated as an error.
			file.createNewFile();
		} catch (IOException e) {

			e.printStackTrace();
			return outputPath;
		}

		return saveBitmapToFile(file, bitmap);
	}
	
	
	/**
	 * 保存位图到文件。
	 * 
	 * @param file 文件
	 * @param bitmap  位图
	 * 
	 * @return String 文件路径
	 */
	public static String saveBitmapToFile(File file, Bitmap bitmap) {

		String outputPath = "";

		// Parameter check.
		if (file == null || bitmap == null) {
			return outputPath;
		}

		// Judge by the file-extension what compression format is needed.
		Bitmap.CompressFormat compressFormat = null;
		
		// Only .png and .jpg in any case are accepted; for any other name compressFormat stays
		// null and the empty string is returned.
		if (file.getName().toLowerCase().endsWith(".png")) {
			compressFormat = Bitmap.CompressFormat.PNG;
		} else {
			if (file.getName().toLowerCase().endsWith(".jpg")) {
				compressFormat = Bitmap.CompressFormat.JPEG;
			}
		}

		// Operate on existing file path. Delete file.
		if (file.exists() == true) {
			// The delete runs before the format check, so an existing file with an unsupported
			// extension is removed even though nothing is written.
			file.delete();
		}

		// Save bitmap into file.
		if (compressFormat != null) {

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// Quality 100; PNG ignores the quality value.
			bitmap.compress(compressFormat, 100, outputStream);

			// The whole compressed image is held in memory as bytes before writing.
			outputPath = FileUtils.writeBytes(file, outputStream.toByteArray());

		}

		return outputPath;
	}
	
	
	/**
	 * 写入字节信息到文件。
	 * 
	 * @param file 文件
	 * @param data  字节信息
	 * 
	 * @return String 文件全路径
	 */
	public static String writeBytes(File file, byte[] data) {
		
		String filePath = "";
		// Any exception, including one from a null array, gives the empty string; callers
		// recognize success by a non-empty absolute path.
		try {
			
			OutputStream outputStream = openOutputStream(file);
			outputStream.write(data, 0, data.length);
			outputStream.close();
			
			filePath = file.getAbsolutePath();
		} catch (Exception e) {
			filePath = "";
		}
		return filePath;
	}
	
	
	/**
	 * 加载AccessToken信息。
	 * 
	 * @param activity 当前活动实例
	 * @param fileName 文件名称
	 * 
	 * @return Token AccessToken实例
	 */
	public static Token loadToken(Activity activity, String fileName) {
		
		Token accessToken = null;

		SharedPreferences preferences = activity.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		String token = preferences.getString("oauth_token", null);
		String tokenSecret = preferences.getString("oauth_token_secret", null);

		// Both keys must be present; if either is missing, null is returned and no partial token
		// is made.
		if (token != null && tokenSecret != null) {
			accessToken = new Token(token, tokenSecret);
		}

		return accessToken;
	}
	
	
	/**
	 * 写入AccessToken信息到文件。
	 * 
	 * @param activity 当前活动实例
	 * @param token AccessToken实例
	 * @param fileName 文件名称
	 */
	public static void saveToken(Activity activity, Token token, String fileName) {
		
		SharedPreferences preferences = activity.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("oauth_token", token.getToken());
		editor.putString("oauth_token_secret", token.getSecret());
		// commit writes synchronously; its result is ignored here, while clearToken returns it.
		editor.commit();
	}
	
	
	/**
	 * 检查资源和生成绘图模板所需要的文件是否就绪。
	 * 
	 * @param pictureInfo 绘图模板相关信息
	 * 
	 * @return boolean 是否就绪
	 */
	public static boolean isResourceReady(PictureData pictureInfo) {
		
		boolean isReady = false;
		
		// When paintPic is an asset, no files are checked.
		if (pictureInfo.paintPic.contains("assets_dir_flg_")) {
			isReady = true;
		} else {
			
			String localCacheName =buildCacheName(pictureInfo.zipUrl);
			String folderPath = "/sdcard/KidsColor/MGroup/" + pictureInfo.groupId
					+ File.separator + localCacheName.substring(0,localCacheName.length()-4) + File.separator;
			
			File pictureFile = new File(folderPath + getFileNameFromPath(pictureInfo.paintPic));
			File middleFile = new File(folderPath + getFileNameFromPath(pictureInfo.frontPic));
			File shadowFile = new File(folderPath + getFileNameFromPath(pictureInfo.showPic));
			
			// paintPic, frontPic and showPic are required; blinkPic1 and blinkPic2 are optional,
			// and the empty string means absent.
			isReady = pictureFile.exists() && middleFile.exists() && shadowFile.exists();
			
			if(isReady){
				// 可选的图层缺失时重新解压
				if(!"".equals(pictureInfo.blinkPic1) && !((new File(folderPath + getFileNameFromPath(pictureInfo.blinkPic1))).exists())){
					isReady = unzipResource(pictureInfo);
				}else if(!"".equals(pictureInfo.blinkPic2) && !((new File(folderPath + getFileNameFromPath(pictureInfo.blinkPic2))).exists())){
					isReady = unzipResource(pictureInfo);
				}
			}else{
				// A missing required file triggers an unzip; with no zip on disk, the result is
				// false.
				isReady = unzipResource(pictureInfo);
			}	
		}
		
		return isReady;
	}
	
	
	/**
	 * 获取本地文件名称。
	 * 
	 * @param url 相对地址
	 * 
	 * @return 本地化名称 
	 */
	public static String getLocalFileName(String url) {
		
		if (url.contains("assets_dir_flg_")) {
			return getAssetName(url);
		} else {
			// A saved painting shares the zip's cache name, with .png in place of .zip.
			return buildCacheName(url).replace(".zip", ".png");
		}
		
	}
	
	
	/**
	 * 创建资源文件所在的文件夹。
	 */
	public static void createResDirectory() {
		// 新建资源文件所在的文件夹
		File resDirectory = new File("/sdcard/KidsColor/Res/");									
		if (!resDirectory.exists()) {
			resDirectory.mkdirs();									
		}
	}
	
	
	/**
	 * 解压文件。
	 * 
	 * @param zipFile 压缩文件实例
	 * 
	 * @throws IOException
	 */
	public static void unzipFile(File zipFile) throws IOException {

		ZipFile zip = null;
		InputStream in = null;
		OutputStream out = null;

		// 解压目标文件夹
		String dirPath = zipFile.getAbsolutePath().substring(0,zipFile.getAbsolutePath().length() - 4);
		File unzipDir = new File(dirPath);
		if (!unzipDir.exists()) {
			unzipDir.mkdirs();
		}

		// The trailing separator makes the prefix test below match only paths inside this folder,
		// not a sibling folder whose name starts the same way.
		String canonicalDirPath = unzipDir.getCanonicalPath() + File.separator;

		zip = new ZipFile(zipFile);

		// 开始读入文件
		for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			in = zip.getInputStream(entry);

			String unzipPath = dirPath + File.separator + entry.getName();
			// The path's ISO-8859-1 bytes are decoded again as GB2312, and the containment check
			// below runs on this converted path.
			unzipPath = new String(unzipPath.getBytes("8859_1"),"GB2312"); 
			File targetFile = new File(unzipPath);
			// Canonical paths resolve .. segments and links, so an entry such as ../x is refused
			// and the whole unzip stops with an IOException.
			if (!targetFile.getCanonicalPath().startsWith(canonicalDirPath)) {
				in.close();
				zip.close();
				throw new IOException("Entry '" + entry.getName() + "' is outside the target directory");
			}
			if (entry.isDirectory()) {
				in.close();
				targetFile.mkdirs();
				continue;
			}
			// An existing file is overwritten by the FileOutputStream below.
			if (!targetFile.exists()) {
				File dir = targetFile.getParentFile();
				if (!dir.exists()) {
					dir.mkdirs();
				}
				targetFile.createNewFile();
			}
			out = new FileOutputStream(targetFile);
			// Copies in 1024-byte chunks until read returns 0 or -1.
			byte[] buffer = new byte[1024]; // 缓冲区字节数组
			int len; // 读取内容的长度
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
		}
		zip.close();
	}
	
	
	/**
	 * 清除AccessToken信息。
	 * 
	 * @param activity 当前活动实例
	 * @param fileName 文件名称
	 */
	public static boolean clearToken(Activity activity, String fileName) {
		
		SharedPreferences preferences = activity.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.remove("oauth_token");
		editor.remove("oauth_token_secret");
		
		// Removes both keys; the commit result tells whether the change was written.
		return editor.commit();
	}
	
	
	/**
	 * 解压资源。
	 * 
	 * @param pictureInfo 绘图模板信息
	 * 
	 * @return boolean 是否解压成功
	 */
	public static boolean unzipResource(PictureData pictureInfo) {
		
		// 压缩文件
		File zipFile = new File(getZipPath(pictureInfo));
		
		boolean unzipped = false;
		
		
		// A zip missing from disk counts as failure, and any exception while unpacking is printed
		// and also gives false.
		if(zipFile.exists()){
			try {
				unzipFile(zipFile);
				unzipped = true;
			} catch (Exception e) {
				e.printStackTrace();
				unzipped = false;
			}
		}
		
		return unzipped;
	}
	
	
	/**
	 * 时间命名。
	 * 
	 * @return String 时间戳
	 */
	private static String timestampName() {
		
		return "" + System.currentTimeMillis();
	}
	
	
	/**
	 * 获取绘图模板对应的压缩文件路径。
	 * 
	 * @param pictureInfo 绘图模板信息
	 * 
	 * @return String 压缩文件路径
	 */
	public static String getZipPath(PictureData pictureInfo) {
		
		String directoryPath = "";
		
		if (pictureInfo == null) {
			directoryPath = "";
		} else {
			
			// Creating the group folder is a side effect, even when the caller only wants the
			// path.
			directoryPath = "/sdcard/KidsColor/MGroup/" + pictureInfo.groupId;
			File directory = new File(directoryPath);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			// Example: groupId 3 and a zipUrl ending in pic1.zip give
			// /sdcard/KidsColor/MGroup/3/<hash>_pic1.zip.
			directoryPath += File.separator + buildCacheName(pictureInfo.zipUrl);
		}
		
		return directoryPath;
	}
	
	
	/**
	 * 获取相对路径作为本地化的缓存名称。
	 * 
	 * @param url 相对路径
	 * 
	 * @return String 文件名称
	 */
	public static String buildCacheName(String url) {
		
		String localPath = "";
		
		// An empty url gives an empty name, and a null url throws.
		if ("".equals(url)) {
			localPath = "";
		} else {
			String fileName = url.substring(url.lastIndexOf("/") + 1,url.length());
			// Hashing the full url keeps apart urls with the same last segment, such as a/p.zip
			// and b/p.zip, unless their hashes collide. A negative hash adds a leading minus sign.
			localPath = String.valueOf(url.hashCode()) + "_" + fileName;
		}
		
		return localPath;
	}
	
	
	/**
	 * 递归删除文件夹。
	 * 
	 * @param path 文件夹路径
	 */
	public static void deleteRecursively(File path) {
		
		// Children are deleted first, so each folder is empty when it is deleted; delete results
		// are ignored.
		if (path.isDirectory()) {
			
			File[] files = path.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					deleteRecursively(f);
				}
			}
		}
		
		path.delete();
	}
	
	
	/**
	 * 获取绘图模板对应的文件夹路径。
	 * 
	 * @param pictureInfo 绘图模板信息
	 * 
	 * @return String 文件夹路径
	 */
	public static String getPictureFolderPath(PictureData pictureInfo) {
		
		String directoryPath = "";
		
		if (pictureInfo == null) {
			directoryPath = "";
		} else {
			
			String localCacheName =buildCacheName(pictureInfo.zipUrl);
			// The same folder that loadBitmap builds, but without the trailing separator.
			String folderPath = localCacheName.substring(0,localCacheName.length()-4);
			directoryPath = "/sdcard/KidsColor/MGroup/" + pictureInfo.groupId + "/" + folderPath;
		}
		
		return directoryPath;
	}
	
	
	/**
	 * 截取相对路径最后部分作为文件名称。
	 * 
	 * @param url 相对路径
	 * 
	 * @return String 文件名称
	 */
	public static String getFileNameFromPath(String url) {
		
		String fileName = "";
		
		if ("".equals(url)) {
			fileName = "";
		} else {			
			// With no slash, lastIndexOf gives -1 and the whole url is returned.
			fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		}
		
		return fileName;
	}
	
	
	/**
	 * 获得assets资源名称
	 * 
	 * @param url 相对路径
	 * 
	 * @return String 文件名称
	 */
	public static String getAssetName(String url) {
		String assetName = "";
		if (url.contains("assets_dir_flg_")) {
			// Cuts the first 15 characters, the marker's length, so the marker must start the url.
			// Example: assets_dir_flg_pic.png gives pic.png.
			assetName = url.substring("assets_dir_flg_".length(),
					url.length());
		}

		return assetName;
	}
	
	public static Bitmap decodeFileBitmap(String path) throws IOException{
		Bitmap bitMap = null;
		
        // A missing file gives null rather than an exception; only stream errors throw.
        if (!(new File(path)).exists()) {
            return null;
        }   

        InputStream is = new FileInputStream(path);
        // 图片超过1MB时不加载
        if (is.available() > 1048576) {
            is.close();
            return null;
        }

        bitMap = BitmapFactory.decodeStream(is);
		is.close();
        
        return bitMap;
	}
	
	public static Bitmap decodeAssetBitmap(String path){
		Bitmap bitMap = null; 
		try{
		// Assets are opened through the director's activity. An asset that cannot be opened is
		// printed and gives null, and so does one whose available size exceeds 1048576 bytes.
		InputStream is = CCDirector.sharedDirector().getActivity().getAssets().open(path);
		 if (is.available() > 1048576) {
	            is.close();
	            return null;}
		 bitMap = BitmapFactory.decodeStream(is);
		 is.close();
        }catch(IOException e){
        	e.printStackTrace();
        	bitMap = null;
        } 
		return bitMap;
	}
}
