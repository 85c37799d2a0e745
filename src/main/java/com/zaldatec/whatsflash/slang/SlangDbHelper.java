/*
 * Serves a read-only slang database that ships as an asset. prepareDatabase writes the asset to
 * the app's database directory, openDatabase opens that file read-only into the shared static
 * handle, and searchSlangs queries it. Calls must come in that order, with close last, because
 * searchSlangs and close use the static field, which stays null until openDatabase runs. onCreate
 * and onUpgrade do nothing, so the rows come only from the copied asset.
 */
package com.zaldatec.whatsflash.slang;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SlangDbHelper extends SQLiteOpenHelper
		{
	/**
	 * Static, so every instance shares one handle, and only openDatabase sets it.
	 */
	public static SQLiteDatabase	database;

	private final Context			context;

	/**
	 * The file name "db_slangs" is appended to this path in three places and must match the name
	 * passed to the superclass.
	 */
	private String					databasePath;

	public static String			tableName		= "tbl_slang_mstr";
	public static String			srNoColumn		= "sr_no";
	public static String			slangNameColumn	= "slang_name";
	public static String			shortDescColumn	= "slang_short_desc";

	String							logTag			= "DbHelper";

	public	SlangDbHelper(Context context)
	{
		// Version 1 with no upgrade logic; the superclass is mainly used so that
		// getReadableDatabase creates the file before the first copy.
		super(context, "db_slangs", null, 1);

		this.context = context;
		databasePath = context.getDatabasePath("db_slangs").getParent() + File.separator;
	}

	// Returns true if the database file exists in filesystem
	private boolean databaseFileExists()
	{
		String path = databasePath + "db_slangs"; // Full database path

		File file = new File(path);

		return file.exists();
	}

	// Copies database from app package source folder to filesystem.
	// To be used when creating database.
	private void copyDatabaseFromAssets() throws IOException
	{
		// Load data base file from assets folder
		InputStream inputStream = context.getAssets().open("db_slangs");

		// Open file in filesystem
		String outputFileName = databasePath + "db_slangs";
		// FileOutputStream truncates any existing file, so each copy replaces the whole database.
		OutputStream myOutput = new FileOutputStream(outputFileName);

		// Transfer data from input to output
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop. A 3000-byte asset is written as
		// 1024 + 1024 + 952 bytes.
		while ((length = inputStream.read(buffer)) > 0)
		{
			myOutput.write(buffer, 0, length);
		}

		// Close streams
		myOutput.flush();
		myOutput.close();
		inputStream.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Do nothing, the database is copied from assets
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Do nothing
	}

	/*
	 * Public methods
	 */
	
	public ArrayList<ArrayList<Object>> searchSlangs(String searchKey)
	{
		ArrayList<ArrayList<Object>> returnList = new ArrayList<ArrayList<Object>>();

		// An empty key returns every row. A null key throws on equals.
		if (searchKey.equals(""))
		{
			try
			{
				Cursor cursor = database.query(tableName, new String[] { srNoColumn, slangNameColumn, shortDescColumn }, null, null, null, null, null);

				// On an empty cursor, moveToFirst leaves it after the last row, so the isAfterLast
				// check keeps the do-while from reading and an empty list is returned.
				cursor.moveToFirst();
				if (!cursor.isAfterLast())
				{
					do
					{
						ArrayList<Object> dataList = new ArrayList<Object>();
						// Each row becomes [Long sr_no, String name, String short desc], and
						// callers read these by index.
						dataList.add(cursor.getLong(0)); // Sr No
						dataList.add(cursor.getString(1)); // slang name
						dataList.add(cursor.getString(2)); // Short desc

						returnList.add(dataList);
					} while (cursor.moveToNext());
				}

				cursor.close();
			}
			catch (SQLException e)
			{
				// The error is logged and swallowed, so the caller gets the rows gathered before
				// the failure, possibly none.
				Log.e("DB Error", e.toString());
				e.printStackTrace();
			}
		}
		else
		{
			try
			{

				// Substring match on the name: key "lol" becomes "%lol%". The key is bound as an
				// argument, so a % or _ typed by the user still acts as a wildcard.
				Cursor cursor = database.query(tableName, new String[] { srNoColumn, slangNameColumn, shortDescColumn }, slangNameColumn + " LIKE ?", new String[] { "%" + searchKey + "%" }, null, null, null);

				cursor.moveToFirst();
				if (!cursor.isAfterLast())
				{
					do
					{
						ArrayList<Object> dataList = new ArrayList<Object>();
						dataList.add(cursor.getLong(0)); // Sr No
						dataList.add(cursor.getString(1)); // Slang Name
						dataList.add(cursor.getString(2)); // Short Desc

						returnList.add(dataList);
					} while (cursor.moveToNext());
				}

				cursor.close();
			}
			catch (SQLException e)
			{
				Log.e("DB Error", e.toString());
				e.printStackTrace();
			}
		}

		return returnList;
	}	

	public void prepareDatabase() throws IOException
	{
		// Both branches end by copying, so the file on disk is replaced on every call. The check
		// only decides whether getReadableDatabase must create it first.
		if (databaseFileExists()) // Database file exists?
		{
			// Copy from assets over the existing file
			try
			{
				copyDatabaseFromAssets();
			}
			catch (IOException e) // Copying file from assets failed
			{
				// The IOException becomes an unchecked Error that callers are not forced to
				// handle.
				throw new Error("Error copying database");
			}
		}
		else // Database file does not exist
		{
			// Start DB, which will run onCreate()
			SQLiteDatabase db = getReadableDatabase();
			// Opened only so the file exists, then closed before the copy overwrites it.
			db.close();

			// Copy from assets to filesystem
			try
			{
				copyDatabaseFromAssets();
			}
			catch (IOException e) // Copying file from assets failed
			{
				throw new Error("Error copying database");
			}
		}
	}

	public void openDatabase()
	{
		// Opens the copied file directly rather than through the helper. Any write through this
		// handle fails.
		database = SQLiteDatabase.openDatabase(databasePath + "db_slangs", null, SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public void close()
	{
		database.close();
	}
}
