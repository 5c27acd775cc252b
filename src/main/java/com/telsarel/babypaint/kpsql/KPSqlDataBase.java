/*
 * Base for the table helpers: setDatabase stores the handle, then runs the subclass's createTable.
 */
package com.telsarel.babypaint.kpsql;

import android.database.sqlite.SQLiteDatabase;

public abstract class KPSqlDataBase {
	
	public SQLiteDatabase database = null;
	
	KPSqlDataBase() {}
	
	public void setDatabase(SQLiteDatabase db) {
		database = db;
		createTable();
	}
	
	public abstract void createTable();
}
