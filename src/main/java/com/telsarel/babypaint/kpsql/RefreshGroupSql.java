/*
 * Stores group records in a local SQLite table named RefreshGroup through the database handle
 * inherited from KPSqlDataBase, and getInstance hands out one shared instance. Writes go through
 * saveGroup, which asks existsGroup whether the groupId is already stored and then calls
 * updateGroup or insertGroup; saveGroups does this for each item of a list. Reads come from
 * getGroup by id, from loadGroups in pages with the newest lastTime first, and from getLastTime
 * for the newest stored timestamp. The methods that check database return early or return a
 * default when it is null, so rows are only kept once the handle is set and createTable has run.
 */
package com.telsarel.babypaint.kpsql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.telsarel.babypaint.data.DataBase;
import com.telsarel.babypaint.data.GroupData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RefreshGroupSql extends KPSqlDataBase
{
	/**
	 * Built on the first call to getInstance and reused after that; the synchronized method stops
	 * two threads from each building one.
	 */
	private static RefreshGroupSql instance = null;

	RefreshGroupSql()
	{
	}

	public static synchronized RefreshGroupSql getInstance()
	{
		if (instance == null)
			instance = new RefreshGroupSql();

		return instance;
	}

	@Override
	public void createTable()
	{
		if (database == null)
			return;

		// lastTime is stored as text, so later ordering and comparisons are by string; these match
		// time order only when every value uses the same fixed-width layout as the default
		// 1900-01-01 00:00:00.
		String sql = "create table if not exists RefreshGroup" + "( "
				+ "groupId INTEGER," + "name_ch VARCHAR(32),"
				+ "name_en VARCHAR(32)," + "imgUrl VARCHAR(255)," + "isDel TINYINT,"
				+ "hasNew INTEGER," + "lastTime VARCHAR(32)" + " )";

		database.execSQL(sql);
	}

	/**
	 * hasNew is set to 1 on every insert whatever the object holds, so a newly stored group starts
	 * flagged; updateGroup later writes the object's own hasNew value.
	 */
	public void insertGroup(DataBase data)
	{
		if (database == null)
			return;

		GroupData group = (GroupData) data;
		ContentValues cv = new ContentValues();
		cv.put("groupId", group.groupId);
		cv.put("name_ch", group.name_ch);
		cv.put("name_en", group.name_en);
		cv.put("imgUrl", group.imgUrl);
		cv.put("isDel", group.isDel);
		cv.put("lastTime", group.lastTime);
		cv.put("hasNew", 1);

		database.insert("RefreshGroup", null, cv);
	}

	/**
	 * Each element must be a GroupData, or the cast throws ClassCastException.
	 */
	@SuppressWarnings("rawtypes")
	public void saveGroups(List list)
	{
		Iterator iterator = list.iterator();
		while (iterator.hasNext())
		{
			GroupData data = (GroupData) iterator.next();
			saveGroup(data);
		}
	}

	/**
	 * Any exception is swallowed and gives false, the same answer as no matching row, so saveGroup
	 * would then insert.
	 */
	public boolean existsGroup(int groupId)
	{
		if (database == null)
			return false;

		boolean result = false;
		Cursor cursor = null;
		try
		{
			database.beginTransaction();
			String[] array = new String[1];
			array[0] = String.valueOf(groupId);
			cursor = database.query("RefreshGroup", null, "groupId=?", array, null, null, null);
			if (cursor != null && cursor.getCount() > 0)
				result = true;
			// Reached only if the query did not throw; endTransaction in finally closes the
			// transaction either way.
			database.setTransactionSuccessful();
		}
		catch (SQLException e)
		{
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			database.endTransaction();
		}

		return result;
	}

	/**
	 * Returns null when no row has this groupId or when the query fails. The database handle must
	 * be set before calling, because this method reads it without a null check.
	 */
	public GroupData getGroup(int groupId)
	{
		GroupData result = null;
		Cursor cursor = null;
		try
		{
			database.beginTransaction();
			String sql = "select * from RefreshGroup where groupId = " + groupId + " limit 1";
			cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst())
			{
				result = new GroupData();
				result.groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
				result.name_ch = cursor.getString(cursor.getColumnIndex("name_ch"));
				result.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
				result.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
				result.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
				result.lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
				result.hasNew = cursor.getInt(cursor.getColumnIndex("hasNew"));
			}
			database.setTransactionSuccessful();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			database.endTransaction();
		}

		return result;
	}

	/**
	 * With timeStr null this returns the first size undeleted groups, newest lastTime first.
	 * Otherwise it returns only groups whose lastTime is strictly earlier than timeStr. For
	 * example, with size 20 the first call returns the 20 newest groups, and passing the 20th
	 * group's lastTime returns the next 20. The list is empty when database is null, when nothing
	 * matches or when the query fails.
	 */
	public List loadGroups(String timeStr, int size)
	{
		List list = new ArrayList();
		if (database == null)
			return list;
		Cursor cursor = null;
		try
		{
			database.beginTransaction();
			String sql = "";
			String[] args = null;
			if (timeStr == null)
				sql = "select * from RefreshGroup where isDel = 0 order by lastTime desc limit 0,"
						+ size;
			else
			{
				sql = "select * from RefreshGroup where lastTime < ?"
						+ " and isDel = 0 order by lastTime desc limit 0," + size;
				args = new String[] { timeStr };
			}

			cursor = database.rawQuery(sql, args);
			if (cursor != null && cursor.getCount() > 0)
			{
				int count = cursor.getCount();
				// count bounds the loop, and the moveToNext check ends it early if the cursor runs
				// out of rows first.
				cursor.moveToFirst();
				for (int i = 0; i < count; i++)
				{
					GroupData data = new GroupData();
					data.groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
					data.name_ch = cursor.getString(cursor.getColumnIndex("name_ch"));
					data.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
					data.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
					data.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
					data.lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
					data.hasNew = cursor.getInt(cursor.getColumnIndex("hasNew"));
					list.add(data);
					if (!cursor.moveToNext())
						break;
				}
			}
			database.setTransactionSuccessful();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			database.endTransaction();
		}

		return list;
	}

	/**
	 * The row is matched by groupId, which is not itself rewritten; when no row matches, nothing
	 * changes.
	 */
	public void updateGroup(DataBase data)
	{
		if (database == null)
			return;

		GroupData group = (GroupData) data;
		ContentValues cv = new ContentValues();
		cv.put("name_ch", group.name_ch);
		cv.put("name_en", group.name_en);
		cv.put("imgUrl", group.imgUrl);
		cv.put("isDel", group.isDel);
		cv.put("lastTime", group.lastTime);
		cv.put("hasNew", group.hasNew);

		String[] array = new String[1];
		array[0] = String.valueOf(group.groupId);
		database.update("RefreshGroup", cv, "groupId=?", array);
	}

	/**
	 * First page of 20 groups, starting from the newest.
	 */
	public List loadRecentGroups()
	{
		String timeStr = null;
		return loadGroups(timeStr, 20);
	}

	/**
	 * Returns the largest lastTime over all rows, deleted ones included. It returns 1900-01-01
	 * 00:00:00 when the table is empty, when database is null or when the query fails.
	 */
	public String getLastTime()
	{
		if (database == null)
			return "1900-01-01 00:00:00";

		String result = "1900-01-01 00:00:00";
		Cursor cursor = null;
		try
		{
			database.beginTransaction();
			String sql = "select lastTime from RefreshGroup order by lastTime desc limit 1";
			cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				result = cursor.getString(cursor.getColumnIndex("lastTime"));
			}
			database.setTransactionSuccessful();
		}
		catch (SQLException e)
		{

		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
				cursor.close();
			database.endTransaction();
		}

		return result;
	}

	// Updates the row if the group already exists, otherwise inserts it
	public void saveGroup(DataBase data)
	{
		GroupData group = (GroupData) data;
		if (existsGroup(group.groupId))
			updateGroup(data);
		else
			insertGroup(data);
	}

	/**
	 * ALTER TABLE throws SQLException if hasNew already exists, as it does in a table made by
	 * createTable, and nothing here catches it, so this only succeeds on a table that lacks the
	 * column.
	 */
	public void addHasNewColumn()
	{
		if (database == null)
			return;

		String sql = "alter table RefreshGroup add hasNew INTEGER";
		database.execSQL(sql);
	}
}
