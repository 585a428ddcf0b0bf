/*
 * SQLite store that keeps each target's last status code and last message, keyed by target id.
 * getHelper hands out a single helper per process. setCurrentStatus reads any existing row first
 * to choose between insert and update, and getLastStatus rebuilds a Target from the stored row. A
 * change of schema version drops the table and recreates it empty.
 */
package com.fenvolia.common.tasker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TargetsDB extends SQLiteOpenHelper {
	
	public static final String DATABASE_NAME = "targets";
	private static final int DATABASE_VERSION = 4;
	private static final String DICTIONARY_TABLE_NAME = "target";
	/**
	 * The table has no key or unique constraint; id stays unique only because setCurrentStatus
	 * checks for a row before inserting.
	 */
	private static final String DICTIONARY_TABLE_CREATE =
	                "CREATE TABLE " + DICTIONARY_TABLE_NAME + " (" +
					"id" + " TEXT,  " +
	                "laststatus" + " INTEGER,  " +
	                "lastmessage" + " TEXT);";
	
	private static final String ID = "id";
	private static final String LAST_STATUS = "laststatus";
	private static final String LAST_MESSAGE = "lastmessage";
	
	/**
	 * Built from the first context passed to getHelper; contexts passed in later calls are
	 * ignored.
	 */
	private static TargetsDB instance;
	private Context context;
	
	public static synchronized TargetsDB getHelper(Context context) {
		if (instance == null) {
			instance = new TargetsDB(context);
		}
		
		return instance;
	}
	
	private TargetsDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DICTIONARY_TABLE_CREATE);
	}
	
	@Override
	public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade throws away all stored rows instead of migrating them.
		db.execSQL("DROP TABLE " + DICTIONARY_TABLE_NAME);
		onCreate(db);
	}
	
	public void clear () {
		getWritableDatabase().delete(DICTIONARY_TABLE_NAME, null, null);
	}
	
	/**
	 * Example: the first call for id A inserts a row for A; a later call finds that row and
	 * updates only its status and message.
	 */
	public void setCurrentStatus(Target target) {
        Target currentStatus = getLastStatus(target.getId());
		SQLiteDatabase database = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(LAST_STATUS, target.getLastStatus());
        values.put(LAST_MESSAGE, target.getLastMessage());
		if (currentStatus==null) {
            values.put(ID, target.getId());
			database.insert(DICTIONARY_TABLE_NAME, null, values);
		} else {
			database.update(DICTIONARY_TABLE_NAME, values, ID + " = ?", new String[]{target.getId()});
		}
	}

    /**
     * Overwrites the message in every row and leaves each status as it is.
     */
    public void updateLastMessages(String lastMessage) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LAST_MESSAGE, lastMessage);
        database.update(DICTIONARY_TABLE_NAME, values, null, null);
    }
	
	public Target getLastStatus(String id) {
		Cursor cursor = null;
		Target ret = null;
		try {
			// Asks for at most one row; indexes 0 to 2 follow the column order of the table: id,
			// status, message.
			cursor = getReadableDatabase().query(DICTIONARY_TABLE_NAME, null, ID + " = ?",
					new String[]{id},
					null, null, null, "1");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ret = new Target();
				ret.setId(cursor.getString(0));
				ret.setLastStatus(cursor.getInt(1));
                ret.setLastMessage(cursor.getString(2));
                cursor.moveToNext();
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		// Null when no row has the given id.
		return ret;
	}
	
	
}
