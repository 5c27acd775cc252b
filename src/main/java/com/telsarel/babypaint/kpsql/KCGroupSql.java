/*
 * Keeps group rows in the KCGroup SQLite table behind a lazily created singleton. setDatabase
 * hands over the shared handle and calls createTable, which creates the table and seeds the
 * default group; with no handle, every method returns at once, false or an empty list. saveGroup
 * upserts by groupId, and queryGroups pages by descending myOrder.
 */
package com.telsarel.babypaint.kpsql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.telsarel.babypaint.data.DataBase;
import com.telsarel.babypaint.data.GroupData;

import java.util.ArrayList;
import java.util.List;

public class KCGroupSql extends KPSqlDataBase {
	
	private static KCGroupSql instance = null;
	
	KCGroupSql() {}
	
	/**
	 * Synchronized so two threads making the first call cannot create two instances.
	 */
	public static synchronized KCGroupSql getInstance(){ 
		if(instance == null){ 
			instance = new KCGroupSql(); 
		} 
		return instance; 
	}
	
	/**
	 * Seeds group -1 with myOrder 1; the existsGroup check stops repeated createTable calls from
	 * adding copies, since the table puts no key constraint on groupId.
	 */
	private void insertDefaultGroup() {
		GroupData bean = new GroupData();
		bean.groupId = -1;
		bean.name_ch = "默认组";
		bean.name_en = "default gruop";
		bean.imgUrl = "assets_dir_flg_default_group.png";
		bean.myOrder = 1;
		
		//插入默认组
		if(!existsGroup(bean.groupId))
			insertGroup(bean);
	}

	@Override
	public void createTable() {
		if(database == null)
			return;
		
		String sql = "create table if not exists KCGroup("
				+" groupId INTEGER,"
				+"name_ch VARCHAR(32),"
				+"name_en VARCHAR(32),"
				+"imgUrl VARCHAR(255),"
				+"myOrder INTEGER"
				+" )";
	    
		database.execSQL(sql);
		
		insertDefaultGroup();
	}

	/**
	 * No schema change is made for this table on upgrade.
	 */
	public void upgradeTable() {
		
	}
	
	/**
	 * For groupId 5, an existing row is updated in place, otherwise one is inserted; a DataBase
	 * that is not a GroupData throws ClassCastException at the cast.
	 */
	public void saveGroup(DataBase data) {
		GroupData bean = (GroupData)data;
		if(existsGroup(bean.groupId))
			updateGroup(bean);
		else
			insertGroup(bean);
	}
	
	public void insertGroup(DataBase data) {
		if(database == null)
			return;
		
		GroupData bean = (GroupData)data;
		
		ContentValues values = new ContentValues();
		values.put("groupId", bean.groupId);
		values.put("name_ch", bean.name_ch);
		values.put("name_en", bean.name_en);
		values.put("imgUrl", bean.imgUrl);
		values.put("myOrder", bean.myOrder);
		
		database.insert("KCGroup", null, values);
	}
	
	/**
	 * groupId serves only as the match key; every row with that id receives the new values.
	 */
	public void updateGroup(DataBase data) {
		if(database == null)
			return;
		
		GroupData bean = (GroupData)data;
		
		ContentValues values = new ContentValues();
		values.put("name_ch", bean.name_ch);
		values.put("name_en", bean.name_en);
		values.put("imgUrl", bean.imgUrl);
		values.put("myOrder", bean.myOrder);
		
		String whereClause = "groupId=?";
		String[] whereArgs = { String.valueOf(bean.groupId) };
		database.update("KCGroup", values, whereClause, whereArgs);
	}
	
	/**
	 * The query runs in a transaction that is ended in finally, where the cursor is also closed;
	 * an exception returns the value reached so far, which is false if the query failed.
	 */
	public boolean existsGroup(int groupId) {
		if(database == null)
			return false;
		
		boolean isRet = false;
		Cursor cursor = null;
		
		try {
			database.beginTransaction();
			
			String selection = "groupId=?";
			String[] selectionArgs = { String.valueOf(groupId) };
			cursor = database.query("KCGroup", null, selection, selectionArgs, null, null, null);
			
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
	 * lastOrderId -1 requests the first page; otherwise only rows with myOrder below it are read,
	 * highest first, at most pageCount of them. Example: a page ending at myOrder 7 is continued
	 * by calling with 7 and 20.
	 */
	public List queryGroups(int lastOrderId, int pageCount) {
		List list = new ArrayList();
		if(database == null)
			return list;
		Cursor cursor = null;
		String sql;
		try {
			database.beginTransaction();
			
			if(-1 == lastOrderId) {
				sql = "select * from KCGroup order by myOrder desc limit 0,"+pageCount;
			} else {
				sql = "select * from KCGroup where myOrder < "+lastOrderId+" order by myOrder desc limit 0,"+pageCount;
			}
			
			cursor = database.rawQuery(sql, null);
			
			// Copies rows into new GroupData beans, stopping early if moveToNext fails.
			if(cursor != null && cursor.getCount() > 0) {
				int count = cursor.getCount();
				cursor.moveToFirst();
				for(int i = 0; i < count; i++) {
					GroupData bean = new GroupData();
					bean.groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
					bean.name_ch = cursor.getString(cursor.getColumnIndex("name_ch"));
					bean.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
					bean.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
					bean.myOrder = cursor.getInt(cursor.getColumnIndex("myOrder"));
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
	 * First page of up to 20 groups.
	 */
	public List listGroups() {
		int lastOrderId = -1;
		int pageCount = 20;
		return queryGroups(lastOrderId, pageCount);
	}
}
