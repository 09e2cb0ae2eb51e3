package app.blocking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.Logger;

import java.util.Date;
import java.util.Locale;

/**
 * Keeps call detail rows keyed by their `call_at` instant.
 */
public class CallDetailStore extends SQLiteOpenHelper {

  private static String databaseName = "call.db";

  public CallDetailStore(Context context) {
    super(context, databaseName, null, 1);
  }

  public CallDetail findCallDetail(String number, long detectedAt) {
    Logger.verbose("CallTimeRepository", String.format("findCallDetail: %s at %d", number, detectedAt));

    SQLiteDatabase db = getReadableDatabase();
    long diff = 5 * 1000; // 5s

    // try to find instant
    Cursor cursor = db.rawQuery("SELECT number, call_at, ring_time, talk_time FROM call_detail WHERE sys_call_at = ?",
        new String[] {Long.toString(detectedAt)});
    if (cursor.moveToNext()) {
      final CallDetail detail = CallDetail.fromCursor(cursor);
      cursor.close();
      db.close();
      Logger.verbose("CallTimeRepository", String.format("findCallDetail: found instant from %s", detail.callAt));
      return detail;

    } else {
      cursor.close();

      // otherwise take the closest stored item for the number within the window
      cursor = db.rawQuery("SELECT number, call_at, ring_time, talk_time FROM call_detail WHERE number = ? AND call_at BETWEEN ? AND ?",
          new String[] {number, Long.toString(detectedAt - diff), Long.toString(detectedAt + diff)});
      CallDetail detail = null;
      while (cursor.moveToNext()) {
        CallDetail stored = CallDetail.fromCursor(cursor);
        if (Math.abs(detectedAt - stored.callAt) < diff) {
          detail = stored;
          diff = Math.abs(detectedAt - stored.callAt);
        }
      }
      cursor.close();

      if (detail != null) {
        Logger.verbose("CallTimeRepository", String.format("findCallDetail: found nearby from %s", detail.callAt));
        ContentValues values = new ContentValues();
        values.put("sys_call_at", detectedAt);
        db.update("call_detail", values, "number = ? AND call_at = ?",
            new String[] {number, Long.toString(detail.callAt)});
      }
      db.close();
      return detail;
    }
  }

  public void storeCallDetail(String number, Date callAt, Long ringTime, Long talkTime) {
    Logger.verbose("CallTimeRepository", String.format(Locale.JAPAN, "storeCallDetail: NUMBER: %s, call_at: %s, ring_time: %d, talk_time: %d",
        number, callAt.toString(), ringTime, talkTime != null ? talkTime.longValue() : -1));
    SQLiteDatabase db = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("number", number);
    values.put("call_at", callAt.getTime());
    values.put("ring_time", ringTime);
    values.put("talk_time", talkTime);
    db.insert("call_detail", null, values);
    db.close();
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE call_detail (call_at INTEGER PRIMARY KEY, sys_call_at INTEGER NULL, number TEXT NULL, ring_time INTEGER NULL, talk_time INTEGER NULL)");
    db.execSQL("CREATE INDEX sys_call_at ON call_detail(sys_call_at)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int i, int i1) {

  }

  public static class CallDetail {
    public final long callAt;
    public final String number;
    public final long ringTime;
    public final long talkTime;

    CallDetail(String number, long callAt, long ringTime, long talkTime) {
      this.number = number;
      this.callAt = callAt;
      this.ringTime = ringTime;
      this.talkTime = talkTime;
    }

    static CallDetail fromCursor(Cursor cursor) {
      return new CallDetail(cursor.getString(0), cursor.getLong(1),  cursor.getLong(2), cursor.getLong(3));
    }
  }
}
