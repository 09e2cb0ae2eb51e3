/*
 * Keeps string values under string keys in a single SQLite table named stat. Integers are stored
 * as decimal text, and the last call is stored as the entry's toString form and parsed back
 * through the PhoneDirectoryEntry constructor. Every public method opens its own database handle
 * and closes it before returning.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.renvinor.app.phone.model.PhoneDirectoryEntry;

import org.json.JSONException;

public class StatStore extends SQLiteOpenHelper
{
	private static String   DB_NAME    = "database.db";
	private static int      DB_VERSION = 1;

	public StatStore(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	public void clearLastCall()
	{
		deleteStat("last_call");
	}
	
	/**
	 * 指定のキーを持つデータを削除します
	 */
	public void deleteStat(String key)
	{
        SQLiteDatabase db = getWritableDatabase();
        // A key with no row deletes nothing and raises no error.
        db.delete("stat", "key = ?", new String[] { key });
        db.close();
	}
	
	public int getStatInt(String key, int defaultValue)
	{
		// A missing key or text that is not an integer gives defaultValue; for example "12a" fails
		// parsing and returns defaultValue.
		String value = getStat(key);
		if (value != null)
		{
			try
			{
				return Integer.parseInt(value);
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		return defaultValue;
	}

	public PhoneDirectoryEntry getLastCall()
	{
		String value = getStat("last_call");
		if (value == null) return null;
		try
		{
			// A stored string the constructor cannot parse throws JSONException, which is turned
			// into a null result.
			return new PhoneDirectoryEntry(value);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 指定のキーを持つ値を取得します
	 * キーに対応するデータがない場合、nullを返します
	 */
	public String getStat(String key)
	{
		SQLiteDatabase db = getReadableDatabase();
		// key is the primary key, so at most one row can match and LIMIT 1 does not drop data.
		Cursor cursor = db.rawQuery("SELECT value FROM stat WHERE key = ? LIMIT 1", new String[] { key });
		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			String value = cursor.getString(0);
			cursor.close();
			db.close();
			return value;
		}
		cursor.close();
		db.close();
		return null;
	}
	
	public void setLastCall(PhoneDirectoryEntry entry)
	{
		putStat("last_call", entry.toString());
	}

	/**
	 * 指定のキーに数値を保存します
	 */
	public void putStatInt(String key, int number)
	{
		putStat(key, Integer.toString(number));
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The PRIMARY KEY constraint is what keeps one value per key, which putStat relies on.
		db.execSQL("CREATE TABLE stat (key TEXT PRIMARY KEY, value TEXT)");
	}

	/**
	 * Runs only when DB_VERSION rises above the stored version; the empty body leaves the schema
	 * unchanged on such a bump.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
	/**
	 * 指定のキーに値を保存します
	 */
	public void putStat(String key, String value)
	{
		SQLiteDatabase db = getWritableDatabase();
		
		// Checks whether the key exists, then updates that row or inserts a new one, so repeated
		// puts overwrite rather than duplicate.
		Cursor cursor = db.rawQuery("SELECT value FROM stat WHERE key = ? LIMIT 1", new String[] { key });
		if (cursor.getCount() > 0)
		{
			Logger.info(getClass().getName(), "UPDATE " + key + "=" + value);
			ContentValues values = new ContentValues();
			values.put("value", value);
			db.update("stat", values, "key = ?", new String[] { key });
		}
		else
		{
			Logger.info(getClass().getName(), "INSERT " + key + "=" + value);
			ContentValues values = new ContentValues();
			values.put("key", key);
			values.put("value", value);
			db.insert("stat", null, values);
		}
		cursor.close();
		db.close();
	}
}
