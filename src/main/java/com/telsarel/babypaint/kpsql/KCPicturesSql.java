/*
 * Keeps picture rows in the KCPictures SQLite table behind a lazily created singleton, in the same
 * way KCGroupSql keeps groups. setDatabase supplies the shared handle and calls createTable, which
 * creates the table and seeds ten built-in pictures in group -1. savePicture upserts by id, and
 * queryPictures pages through a group's pictures not flagged isDel by descending lastTime.
 */
package com.telsarel.babypaint.kpsql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.telsarel.babypaint.data.DataBase;
import com.telsarel.babypaint.data.PictureData;

import java.util.ArrayList;
import java.util.List;

public class KCPicturesSql extends KPSqlDataBase {
	
	private static KCPicturesSql instance = null;
	
	KCPicturesSql() {}
	
	public static synchronized KCPicturesSql getInstance(){ 
		if(instance == null){ 
			instance = new KCPicturesSql(); 
		} 
		return instance; 
	}
	
	/**
	 * Seeds ids -1 to -10, deriving asset names from the positive number: for i = -3 the image is
	 * assets_dir_flg_pic3.png, and the paint, front and show layers add _a, _b and _c. Picture -6
	 * alone takes assets_dir_flg_pic0.png as its first blink image instead of its _s1 file.
	 */
	private void insertDefaultPictures() {
		// One bean serves all ten rows because insertPicture copies its fields into ContentValues
		// at call time; zipSize, isDel and lastTime keep PictureData's defaults.
		PictureData bean = new PictureData();
		
		//插入10张内置图片
		for(int i = -1; i >= -10; i --) {
			// Ids already present are skipped, so running createTable again adds no duplicates.
			if(existsPicture(i))
				continue;
			
			bean.id = i;
			
			bean.imgUrl = "assets_dir_flg_pic" + -i + ".png";
			bean.paintPic = "assets_dir_flg_pic" + -i + "_a" + ".png";
			bean.frontPic = "assets_dir_flg_pic" + -i + "_b" + ".png";
			bean.showPic = "assets_dir_flg_pic" + -i + "_c" + ".png";
			if(i == -6)
				bean.blinkPic1 = "assets_dir_flg_pic" + 0 + ".png";
			else
				bean.blinkPic1 = "assets_dir_flg_pic" + -i + "_s1" + ".png";
			bean.blinkPic2 = "assets_dir_flg_pic" + -i + "_s2" + ".png";
			bean.zipUrl = "assets_dir_flg_pic" + -i + ".png";
			
			bean.groupId = -1;
			
			insertPicture(bean);
		}
	}

	@Override
	public void createTable() {
		if(database == null)
			return;
		
		// id has no key constraint; one row per id is kept only through savePicture and the
		// seeding check.
		String sql = "create table if not exists KCPictures("
				+" id INTEGER,"
				+"imgUrl VARCHAR(255),"
				+"paintPic VARCHAR(255),"
				+"frontPic VARCHAR(255),"
				+"showPic VARCHAR(255),"
				+"blinkPic1 VARCHAR(255),"
				+"blinkPic2 VARCHAR(255),"
				+"zipUrl VARCHAR(255),"
				+"zipSize INTEGER,"
				+"isDel TINYINT,"
				+"lastTime VARCHAR(32),"
				+"groupId INTEGER"
				+" )";
		
		database.execSQL(sql);
		
		insertDefaultPictures();
	}

	public void upgradeTable() {
		
	}
	
	/**
	 * An existing id is overwritten column by column; otherwise a new row is inserted.
	 */
	public void savePicture(DataBase data) {
		PictureData bean = (PictureData)data;
		if(existsPicture(bean.id))
			updatePicture(bean);
		else
			insertPicture(bean);
	}
	
	public void insertPicture(DataBase data) {
		if(database == null)
			return;
		
		PictureData bean = (PictureData)data;
		
		ContentValues values = new ContentValues();
		values.put("id", bean.id);
		values.put("imgUrl", bean.imgUrl);
		values.put("paintPic", bean.paintPic);
		values.put("frontPic", bean.frontPic);
		values.put("showPic", bean.showPic);
		values.put("blinkPic1", bean.blinkPic1);
		values.put("blinkPic2", bean.blinkPic2);
		values.put("zipUrl", bean.zipUrl);
		values.put("zipSize", bean.zipSize);
		values.put("isDel", bean.isDel);
		values.put("lastTime", bean.lastTime);
		values.put("groupId", bean.groupId);
		
		database.insert("KCPictures", null, values);
	}
	
	/**
	 * Rewrites every column except id, which is only used to find the rows.
	 */
	public void updatePicture(DataBase data) {
		if(database == null)
			return;
		
		PictureData bean = (PictureData)data;
		
		ContentValues values = new ContentValues();
		values.put("imgUrl", bean.imgUrl);
		values.put("paintPic", bean.paintPic);
		values.put("frontPic", bean.frontPic);
		values.put("showPic", bean.showPic);
		values.put("blinkPic1", bean.blinkPic1);
		values.put("blinkPic2", bean.blinkPic2);
		values.put("zipUrl", bean.zipUrl);
		values.put("zipSize", bean.zipSize);
		values.put("isDel", bean.isDel);
		values.put("lastTime", bean.lastTime);
		values.put("groupId", bean.groupId);
		
		String whereClause = "id=?";
		String[] whereArgs = { String.valueOf(bean.id) };
		database.update("KCPictures", values, whereClause, whereArgs);
	}
	
	/**
	 * Same transaction and cleanup pattern as KCGroupSql.existsGroup; a failed query returns
	 * false.
	 */
	public boolean existsPicture(int picId) {
		if(database == null)
			return false;
		
		boolean isRet = false;
		Cursor cursor = null;
		
		try {
			database.beginTransaction();
			
			String selection = "id=?";
			String[] selectionArgs = { String.valueOf(picId) };
			cursor = database.query("KCPictures", null, selection, selectionArgs, null, null, null);
			
			if(cursor != null && cursor.getCount() > 0) {
				isRet = true;
			} else {
				isRet = false;
			}
			
			database.setTransactionSuccessful();
		} catch(SQLException e) {
			return isRet;
	    } catch (Exception e) {
	    	return isRet;
	    } finally {
	    	if(cursor != null)
	    		cursor.close();
			database.endTransaction();
		}
		
		return isRet;
	}
	
	/**
	 * A null lastTime asks for the first page; otherwise only rows whose lastTime is below it are
	 * read. lastTime is VARCHAR, so comparison and descending order are by text, which follows
	 * time order only while every value uses one fixed-width pattern such as yyyy-MM-dd HH:mm:ss.
	 * Rows with NULL lastTime sort last under desc and never pass lastTime < ?, so they can only
	 * appear in first-page results.
	 */
	public List queryPictures(String lastTime, int pageCount, int groupId) {
		List list = new ArrayList();
		if(database == null)
			return list;
		Cursor cursor = null;
		String sql;
		String[] selectionArgs = null;
		try {
			database.beginTransaction();
			
			if(null == lastTime) {
				sql = "select * from KCPictures where isDel = 0 and groupId = "+groupId+" order by lastTime desc limit 0,"+pageCount;
			} else {
				sql = "select * from KCPictures where lastTime < ? and isDel = 0 and groupId = "+groupId+" order by lastTime desc limit 0,"+pageCount;
				selectionArgs = new String[] { lastTime };
			}
			
			cursor = database.rawQuery(sql, selectionArgs);
			
			// Copies rows into new PictureData beans, stopping early if moveToNext fails.
			if(cursor != null && cursor.getCount() > 0) {
				int count = cursor.getCount();
				cursor.moveToFirst();
				for(int i = 0; i < count; i++) {
					PictureData bean = new PictureData();
					bean.id = cursor.getInt(cursor.getColumnIndex("id"));
					bean.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
					bean.paintPic = cursor.getString(cursor.getColumnIndex("paintPic"));
					bean.frontPic = cursor.getString(cursor.getColumnIndex("frontPic"));
					bean.showPic = cursor.getString(cursor.getColumnIndex("showPic"));
					bean.blinkPic1 = cursor.getString(cursor.getColumnIndex("blinkPic1"));
					bean.blinkPic2 = cursor.getString(cursor.getColumnIndex("blinkPic2"));
					bean.zipUrl = cursor.getString(cursor.getColumnIndex("zipUrl"));
					bean.zipSize = cursor.getInt(cursor.getColumnIndex("zipSize"));
					bean.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
					bean.lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
					bean.groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
					list.add(bean);
					if(!cursor.moveToNext())
						break;
				}
			}
			
			database.setTransactionSuccessful();
		} catch(SQLException e) {
			e.printStackTrace();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    } finally {
	    	if(cursor != null)
	    		cursor.close();
			database.endTransaction();
		}
		
		return list;
	}
	
	/**
	 * Removes every row with that id outright rather than setting isDel; an absent id changes
	 * nothing.
	 */
	public void deletePicture(int picId) {
		if(database == null)
			return;
		
		String whereClause = "id = ?";
		String[] whereArgs = { String.valueOf(picId) };
		database.delete("KCPictures", whereClause, whereArgs);
	}
	
	/**
	 * First page of up to 20 pictures in the given group.
	 */
	public List listPictures(int groupId) {
		String lastTime = null;
		int pageCount = 20;
		return queryPictures(lastTime, pageCount, groupId);
	}
	
	/**
	 * key is placed into the SQL text as a column name and only value is bound, so key must name a
	 * KCPictures column; otherwise the query fails and false is returned.
	 */
	public boolean exists(String key, String value) {
		if(database == null)
			return false;
		
		boolean isRet = false;
		Cursor cursor = null;
		
		try {
			database.beginTransaction();
			
			String selection = key+"=?";
			String[] selectionArgs = { value };
			cursor = database.query("KCPictures", null, selection, selectionArgs, null, null, null);
			
			if(cursor != null && cursor.getCount() > 0) {
				isRet = true;
			} else {
				isRet = false;
			}
			
			database.setTransactionSuccessful();
		} catch(SQLException e) {
			return isRet;
	    } catch (Exception e) {
	    	return isRet;
	    } finally {
	    	if(cursor != null)
	    		cursor.close();
			database.endTransaction();
		}
		
		return isRet;
	}
}
