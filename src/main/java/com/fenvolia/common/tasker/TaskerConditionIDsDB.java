/*
 * SQLite store of condition ids, each paired with the class name of a config activity and a last
 * message; a row is identified by the id and the class name together. getHelper hands out a single
 * helper per process. setLastMessage looks up the pair to choose between insert and update, and
 * setLastMessagesForAll overwrites the message of every row that belongs to one activity class.
 * The Class overloads only convert the class into its name. A change of schema version drops the
 * table and recreates it empty.
 */
package com.fenvolia.common.tasker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class TaskerConditionIDsDB extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "targetsTasker";
	private static final int DATABASE_VERSION = 5;
	private static final String DICTIONARY_TABLE_NAME = "targetsTasker";
	/**
	 * There is no constraint on id and configactivity; the pair stays unique only because
	 * setLastMessage checks for it before inserting.
	 */
	private static final String DICTIONARY_TABLE_CREATE =
	                "CREATE TABLE " + DICTIONARY_TABLE_NAME + " (" +
					"id" + " TEXT,  " +
	                "lastmessage" + " TEXT,  " +
	                "configactivity" + " TEXT);";
	
	private static final String ID = "id";
	private static final String LAST_MESSAGE = "lastmessage";
	private static final String CONFIG_ACTIVITY = "configactivity";
	
	/**
	 * Created from the first context given to getHelper and reused after that.
	 */
	private static TaskerConditionIDsDB instance;
	private Context context;
	
	public static synchronized TaskerConditionIDsDB getHelper(Context context) {
		if (instance == null) {
			instance = new TaskerConditionIDsDB(context);
		}
		
		return instance;
	}
	
	private TaskerConditionIDsDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DICTIONARY_TABLE_CREATE);
	}
	
	@Override
	public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every version change loses all stored rows.
		db.execSQL("DROP TABLE " + DICTIONARY_TABLE_NAME);
		onCreate(db);
	}
	
	public void clear () {
		getWritableDatabase().delete(DICTIONARY_TABLE_NAME, null, null);
	}

    public void setLastMessagesForAll(String lastMessage, Class<?> configActivityClass) {
        setLastMessagesForAll(lastMessage, configActivityClass.getName());
    }
    /**
     * Only rows whose configactivity equals the given name change; with no match, nothing is
     * updated.
     */
    public void setLastMessagesForAll(String lastMessage, String configActivityClassName) {
        try {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(LAST_MESSAGE, lastMessage);
            database.update(DICTIONARY_TABLE_NAME, values, CONFIG_ACTIVITY + " = ?", new String[]{configActivityClassName});
        }catch (Exception e) {
            // failures to update are ignored
        }
    }
	/**
	 * The same id under two activity classes gives two rows. Example: id X with class A, then X
	 * with class B, inserts twice; a later call for X with A updates only that row's message.
	 */
	public void setLastMessage(TaskerConditionID id) {
        TaskerConditionID lastMessage = getLastMessage(id.getId(), id.getConfigActivity());
		SQLiteDatabase database = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(LAST_MESSAGE, id.getLastMessage());
        values.put(CONFIG_ACTIVITY, id.getConfigActivity());
		if (lastMessage==null) {
            values.put(ID, id.getId());
			database.insert(DICTIONARY_TABLE_NAME, null, values);
		} else {
			database.update(DICTIONARY_TABLE_NAME, values, ID + " = ? AND " + CONFIG_ACTIVITY + " = ?", new String[]{id.getId(),id.getConfigActivity()});
		}
	}

    public TaskerConditionID getLastMessage(String id, Class<?> configActivityClass) {
        return getLastMessage(id, configActivityClass.getName());
    }
    public TaskerConditionID getLastMessage(String id, String configActivityClassName) {
        Cursor cursor = null;
        TaskerConditionID ret = null;
        try {
            // Matches both columns and asks for at most one row; the columns go to
            // TaskerConditionID in table order: id, lastmessage, configactivity.
            cursor = getReadableDatabase().query(DICTIONARY_TABLE_NAME, null, ID + " = ? AND " + CONFIG_ACTIVITY + " = ?",
                    new String[]{id,configActivityClassName},
                    null, null, null, "1");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ret = new TaskerConditionID(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                cursor.moveToNext();
            }
            cursor.close();
        }catch (SQLiteException e) {
            // database errors yield no stored message
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        // Null when the pair is not stored or the query raised an SQLiteException; any other
        // exception still propagates to the caller.
        return ret;
    }

	
}
