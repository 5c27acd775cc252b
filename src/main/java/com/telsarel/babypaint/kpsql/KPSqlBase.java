/*
 * Opens the KidsColor.db SQLite file at schema version 2 through a lazily created SQLiteOpenHelper
 * singleton, using CCDirector.theApp as context, and keeps the writable handle in a public static
 * field. SQLiteOpenHelper calls onCreate or onUpgrade while opening; they forward to
 * createAllTables, which passes that static field to each table singleton's setDatabase, and to
 * upgradeAllTables.
 */
package com.telsarel.babypaint.kpsql;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.cocos2d.nodes.CCDirector;

public class KPSqlBase extends SQLiteOpenHelper {

	public static SQLiteDatabase database = null;
	
	private static KPSqlBase instance = null;
	
	public static synchronized KPSqlBase getInstance(){ 
		if(instance == null){ 
			instance = new KPSqlBase(CCDirector.theApp, "KidsColor.db", null, 2); 
		}
		// Reopens the handle after close has cleared it.
		if(database == null) {
			database = instance.getWritableDatabase();
		}
	    return instance; 
	}
	
	private KPSqlBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version); 
	}
	
	public void createAllTables() {
		KCGroupSql.getInstance().setDatabase(database);
		KCPicturesSql.getInstance().setDatabase(database);
		RefreshGroupSql.getInstance().setDatabase(database);
		RefreshPicturesSql.getInstance().setDatabase(database);
	}
	
	public void upgradeAllTables() {
		KCGroupSql.getInstance().upgradeTable();
		KCPicturesSql.getInstance().upgradeTable();
		RefreshGroupSql.getInstance().addHasNewColumn();
		RefreshPicturesSql.getInstance().addIsNewColumn();
	}
	
	@Override
	public void close() {
		// Closes the shared handle and clears the field, so the next getInstance opens it again;
		// errors are printed rather than thrown.
		try {
			if(database != null) {
				database.close();
				database = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void finalize() throws Throwable { 
		close();
		super.finalize();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createAllTables();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeAllTables();
	}
}
