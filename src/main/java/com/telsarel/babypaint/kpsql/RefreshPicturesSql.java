/*
 * Keeps picture records in a local SQLite table named RefreshPictures, each tied to a group by
 * groupId, using the database handle inherited from KPSqlDataBase; getInstance returns one shared
 * instance. savePicture checks existsPicture for the picture's id and then calls updatePicture or
 * insertPicture, and savePictures repeats that over a list. loadPictures reads one group's
 * undeleted pictures a page at a time, newest lastTime first, and listByGroup is its first page.
 * getLastTimeByGroup gives the newest timestamp stored for a group. Reads run inside a
 * transaction, close their cursor and end the transaction in finally, and failed reads come back
 * as an empty or default result.
 */
package com.telsarel.babypaint.kpsql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.telsarel.babypaint.data.DataBase;
import com.telsarel.babypaint.data.PictureData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RefreshPicturesSql extends KPSqlDataBase
{
	/**
	 * Built lazily by the synchronized getInstance and then shared by every caller of it.
	 */
	private static RefreshPicturesSql instance = null;

	RefreshPicturesSql()
	{
	}

	public static synchronized RefreshPicturesSql getInstance()
	{
		if (instance == null)
			instance = new RefreshPicturesSql();
		return instance;
	}

	@Override
	public void createTable()
	{
		if (database == null)
			return;

		// groupId is the column that loadPictures and getLastTimeByGroup filter on. lastTime is
		// text, so its ordering is by string and matches time order only for one fixed-width
		// layout.
		String sql = "create table if not exists RefreshPictures" + "( " + "id INTEGER,"
				+ "imgUrl VARCHAR(255)," + "paintPic VARCHAR(255)," + "frontPic VARCHAR(255),"
				+ "showPic VARCHAR(255)," + "blinkPic1 VARCHAR(255)," + "blinkPic2 VARCHAR(255),"
				+ "zipUrl VARCHAR(255)," + "zipSize INTEGER," + "isDel TINYINT,"
				+ "lastTime VARCHAR(32)," + "isNew INTEGER," + "groupId INTEGER" + " )";

		database.execSQL(sql);
	}

	/**
	 * isNew is forced to 1 here whatever the object holds; only updatePicture writes the object's
	 * own isNew value.
	 */
	public void insertPicture(DataBase data)
	{
		if (database == null)
			return;

		PictureData picture = (PictureData) data;
		ContentValues cv = new ContentValues();
		cv.put("id", picture.id);
		cv.put("imgUrl", picture.imgUrl);
		cv.put("paintPic", picture.paintPic);
		cv.put("frontPic", picture.frontPic);
		cv.put("showPic", picture.showPic);
		cv.put("blinkPic1", picture.blinkPic1);
		cv.put("blinkPic2", picture.blinkPic2);
		cv.put("zipUrl", picture.zipUrl);
		cv.put("zipSize", picture.zipSize);
		cv.put("isDel", picture.isDel);
		cv.put("lastTime", picture.lastTime);
		cv.put("groupId", picture.groupId);
		cv.put("isNew", 1);

		database.insert("RefreshPictures", null, cv);
	}

	/**
	 * Every element must be a PictureData, or the cast throws ClassCastException partway through
	 * the list.
	 */
	@SuppressWarnings("rawtypes")
	public void savePictures(List list)
	{
		Iterator iterator = list.iterator();
		while (iterator.hasNext())
		{
			PictureData data = (PictureData) iterator.next();
			savePicture(data);
		}
	}

	/**
	 * A swallowed exception returns false, just like a missing id, which sends savePicture to
	 * insertPicture.
	 */
	public boolean existsPicture(int id)
	{
		if (database == null)
			return false;

		boolean result = false;
		Cursor cursor = null;
		try
		{
			database.beginTransaction();
			String[] array = new String[1];
			array[0] = String.valueOf(id);
			cursor = database.query("RefreshPictures", null, "id=?", array, null, null, null);
			if (cursor != null && cursor.getCount() > 0)
				result = true;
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
	 * Returns up to size undeleted pictures of groupId with the newest lastTime first. A non-null
	 * timeStr keeps only rows with lastTime strictly before it. For example, after a first page of
	 * 20, passing the 20th picture's lastTime returns the next 20 in that group. The list is empty
	 * when database is null, when nothing matches or when the query fails.
	 */
	public List loadPictures(String timeStr, int size, int groupId)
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
			// groupId and size are ints written straight into the SQL text; only timeStr is passed
			// as a bound parameter.
			if (timeStr == null)
				sql = "select * from RefreshPictures where isDel = 0 and groupId = " + groupId + " order by lastTime desc limit 0,"
						+ size;
			else
			{
				sql = "select * from RefreshPictures where lastTime < ?"
						+ " and isDel = 0 and groupId = " + groupId + " order by lastTime desc limit 0," + size;
				args = new String[] { timeStr };
			}

			cursor = database.rawQuery(sql, args);
			if (cursor != null && cursor.getCount() > 0)
			{
				int count = cursor.getCount();
				cursor.moveToFirst();
				// The loop runs at most count times, and the moveToNext check stops it as soon as
				// the cursor has no next row.
				for (int i = 0; i < count; i++)
				{
					PictureData data = new PictureData();
					data.id = cursor.getInt(cursor.getColumnIndex("id"));
					data.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
					data.paintPic = cursor.getString(cursor.getColumnIndex("paintPic"));
					data.frontPic = cursor.getString(cursor.getColumnIndex("frontPic"));
					data.showPic = cursor.getString(cursor.getColumnIndex("showPic"));
					data.blinkPic1 = cursor.getString(cursor.getColumnIndex("blinkPic1"));
					data.blinkPic2 = cursor.getString(cursor.getColumnIndex("blinkPic2"));
					data.zipUrl = cursor.getString(cursor.getColumnIndex("zipUrl"));
					data.zipSize = cursor.getInt(cursor.getColumnIndex("zipSize"));
					data.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
					data.lastTime = cursor.getString(cursor.getColumnIndex("lastTime"));
					data.groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
					data.isNew = cursor.getInt(cursor.getColumnIndex("isNew"));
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

	public List listByGroup(int groupId)
	{
		// The first page for the group: timeStr is null, so the 20 newest undeleted pictures are
		// returned.
		return loadPictures(null, 20, groupId);
	}

	/**
	 * Returns the newest lastTime among this group's rows, deleted ones included. It returns
	 * 1900-01-01 00:00:00 when the group has no rows, when database is null or when the query
	 * fails.
	 */
	public String getLastTimeByGroup(int groupId)
	{
		if (database == null)
			return "1900-01-01 00:00:00";

		String result = "1900-01-01 00:00:00";
		Cursor cursor = null;
		try
		{
			database.beginTransaction();
			String sql = "select lastTime from RefreshPictures where groupId = " + groupId
					+ " order by lastTime desc limit 1";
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

	// Updates the row if the picture already exists, otherwise inserts it
	public void savePicture(DataBase data)
	{
		// Existence is decided by id alone, so a picture whose id is already stored under another
		// groupId is updated and moved to the new group instead of being added as a second row.
		PictureData picture = (PictureData) data;
		if (existsPicture(picture.id))
			updatePicture(data);
		else
			insertPicture(data);
	}

	/**
	 * Throws SQLException when isNew already exists, which is the case for a table made by
	 * createTable, so this only succeeds on a table without that column.
	 */
	public void addIsNewColumn()
	{
		if (database == null)
			return;

		String sql = "alter table RefreshPictures add isNew INTEGER";
		database.execSQL(sql);
	}

	/**
	 * id selects the row and is not rewritten. groupId and isNew come from the object, so this can
	 * move a picture to another group or clear its new flag. When no row has that id, nothing
	 * changes.
	 */
	public void updatePicture(DataBase data)
	{
		if (database == null)
			return;

		PictureData picture = (PictureData) data;
		ContentValues cv = new ContentValues();
		cv.put("imgUrl", picture.imgUrl);
		cv.put("paintPic", picture.paintPic);
		cv.put("frontPic", picture.frontPic);
		cv.put("showPic", picture.showPic);
		cv.put("blinkPic1", picture.blinkPic1);
		cv.put("blinkPic2", picture.blinkPic2);
		cv.put("zipUrl", picture.zipUrl);
		cv.put("zipSize", picture.zipSize);
		cv.put("isDel", picture.isDel);
		cv.put("lastTime", picture.lastTime);
		cv.put("groupId", picture.groupId);
		cv.put("isNew", picture.isNew);

		String[] array = new String[1];
		array[0] = String.valueOf(picture.id);
		database.update("RefreshPictures", cv, "id=?", array);
	}
}
