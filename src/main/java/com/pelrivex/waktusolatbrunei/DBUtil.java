/*
 * Stores prayer-time tables and tazkirah entries fetched as JSON into the local SQLite tables
 * reached through SolatDB, and reads tazkirah entries back for display. Four jadual methods share
 * one pattern: they clear a kawasan's month from waktusolatbrunei, then rebuild it row by row
 * after normalising the time strings. The tazkirah methods replace rows by id, tag them with
 * today's yyyy-MM-dd date, and query them by id, date or as a whole. Methods that touch the
 * database get it from SolatDB.getInstance and close it in a finally block, so no handle stays
 * open between calls. The two sync methods compare a day number with one kept in SharedPreferences
 * to decide whether to clear the solat data and request it again.
 */
package com.pelrivex.waktusolatbrunei;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and is declared abstract, so its helpers are called on the class and
 * it is never instantiated.
 */
public abstract class DBUtil {

    /**
     * Rebuilds one month of waktusolatbrunei rows for a kawasan from result's "solat" array,
     * reading "iswak" for the isya column and cleaning "direction" before storing it. Each array
     * entry gives the day, and month and year supply the rest of the stored tarikh. JSON and SQL
     * errors are printed and swallowed, so the caller cannot tell a failed update from a
     * successful one.
     */
    public static void doJadualSolatResult(JSONObject result, String kawasan, int month, int year, Context context) {
        // connect to db
        SQLiteDatabase db = SolatDB.getInstance(context).getWritableDatabase();
        try{
            try {

                // getJSONArray throws JSONException when "solat" is missing or is not an array,
                // which jumps to the catch below before anything is deleted.
                JSONArray array = result.getJSONArray("solat");
                // An empty array skips both the delete and the inserts, so the month already
                // stored for the kawasan is kept rather than wiped.
                if (array != null && array.length() > 0) {
                    // Clear this month's waktu solat for the kawasan
                    String month_param = "";
                    // Pads the month to two digits so that it can match the two characters taken
                    // from tarikh, e.g. 3 becomes "03" and 11 stays "11".
                    if (Integer.toString(month).length() == 1) {
                        month_param = "0" + month;
                    } else {
                        month_param = Integer.toString(month);
                    }
                    // substr(tarikh,4,2) takes characters 4 and 5 of a "DD-MM-YYYY" string, e.g.
                    // "05-03-2024" gives "03". This holds only when the stored day has two
                    // characters. The filter has no year term, so the kawasan's rows for this
                    // month number are cleared in every year.
                    db.execSQL("delete from waktusolatbrunei where kawasan=? and substr(tarikh,4,2) = ? ", new Object[] {kawasan, month_param});

                    for (int j=0; j < array.length(); j++) {
                        JSONObject solat = array.getJSONObject(j);
                        // optString returns an empty string when "date" is absent, so tarikh then
                        // begins with "-". For date "07", month 3 and year 2024 the result is
                        // "07-03-2024", the layout the delete above reads back.
                        String tarikh = solat.optString("date") + "-"
                                + String.format("%02d", month) + "-" + year;
                        String imsak = solat.optString("imsak");
                        String subuh = solat.optString("subuh");
                        String syuruk = solat.optString("syuruk");
                        String zohor = solat.optString("zohor");
                        String asar = solat.optString("asar");
                        String maghrib = solat.optString("maghrib");
                        String iswak = solat.optString("iswak");
                        String direction = solat.optString("direction");
                        // Turns the HTML degree and prime entities into colons and drops the
                        // double-prime entity. For example, "4&#176; 30&#8242; 15&#8243;" becomes
                        // "4:30:15".
                        direction = direction.replaceAll("&#176; ", ":");
                        // These three replacements must run in this order on the same string. Each
                        // matches the entity followed by the exact spacing shown, and a different
                        // spacing is left untouched.
                        direction = direction.replaceAll("&#8242; ", ":");
                        direction = direction.replaceAll("&#8243;", "");

                        // Parse to convert 08:00 to 8:00
                        String[] imsakArr = imsak.split(":");
                        // A two-character hour loses its leading zero, so "08:00" becomes
                        // "8:00" and "10:05" stays. A value with no colon makes imsakArr[1] throw
                        // ArrayIndexOutOfBoundsException, which is not caught here.
                        if (imsakArr[0].length() == 2 && imsakArr[0].charAt(0) == '0') {
                            imsak = imsakArr[0].substring(1) + ":" + imsakArr[1];
                        }
                        // The same leading-zero rule is applied to subuh and syuruk. An empty
                        // value splits to [""], which fails the length test and is stored as an
                        // empty string.
                        String[] subuhArr = subuh.split(":");
                        if (subuhArr[0].length() == 2 && subuhArr[0].charAt(0) == '0') {
                            subuh = subuhArr[0].substring(1) + ":" + subuhArr[1];
                        }
                        String[] syurukArr = syuruk.split(":");
                        if (syurukArr[0].length() == 2 && syurukArr[0].charAt(0) == '0') {
                            syuruk = syurukArr[0].substring(1) + ":" + syurukArr[1];
                        }
                        // Convert single-digit 12-hour times to 24-hour
                        String [] zohorArr = zohor.split(":");
                        // Only a one-character hour such as "1:15" is handed to
                        // CariMasjidConstants.Convert12to24. A two-character hour such as "13:15"
                        // or "01:15" is stored as read, and the same test is repeated for asar,
                        // maghrib and iswak.
                        if(zohorArr[0].length() == 1){
                            zohor = CariMasjidConstants.Convert12to24(zohor);
                        }
                        String [] asarArr = asar.split(":");
                        if(asarArr[0].length() == 1){
                            asar = CariMasjidConstants.Convert12to24(asar);
                        }
                        String [] maghribArr = maghrib.split(":");
                        if(maghribArr[0].length() == 1){
                            maghrib = CariMasjidConstants.Convert12to24(maghrib);
                        }
                        String [] iswakArr = iswak.split(":");
                        if(iswakArr[0].length() == 1){
                            iswak = CariMasjidConstants.Convert12to24(iswak);
                        }

                        // Column names here must match the waktusolatbrunei schema. The value read
                        // from "iswak" goes into the column named "isya".
                        ContentValues values = new ContentValues();
                        values.put("kawasan", kawasan);
                        values.put("tarikh", tarikh);
                        values.put("imsak", imsak);
                        values.put("subuh", subuh);
                        values.put("syuruk", syuruk);
                        values.put("zohor", zohor);
                        values.put("asar", asar);
                        values.put("maghrib", maghrib);
                        values.put("isya", iswak);
                        values.put("direction", direction);

                        // insertOrThrow throws SQLException on a constraint failure, which ends
                        // the loop. No transaction wraps the delete and the inserts, so rows
                        // inserted before the failure stay and the rest of the month is missing.
                        db.insertOrThrow("waktusolatbrunei", null, values);
                    }
                }

            }catch (SQLException sqle) {
                // Only SQLException and JSONException are caught. A runtime exception from the
                // string handling above goes to the caller, after the finally block has closed the
                // database.
                sqle.printStackTrace();
            }catch (JSONException e) {
                e.printStackTrace();

            }
        } finally{
            // The database is closed here on every exit path, including a runtime exception that
            // escapes the inner try.
            if (db != null) db.close();
        }
    }

    /**
     * Brunei variant of the month rebuild. It reads "dhuha" and "isyak" instead of "iswak",
     * applies the leading-zero rule to dhuha as well, and writes no direction column, so that
     * column gets whatever value the table schema gives it.
     */
    public static void doJadualSolatBruneiResult(JSONObject result, String kawasan, int month, int year, Context context) {
        // connect to db
        SQLiteDatabase db = SolatDB.getInstance(context).getWritableDatabase();
        try{
            try {

                JSONArray array = result.getJSONArray("solat");
                if (array != null && array.length() > 0) {
                    String month_param = "";
                    if (Integer.toString(month).length() == 1) {
                        month_param = "0" + month;
                    } else {
                        month_param = Integer.toString(month);
                    }
                    // Clear this month's waktu solat for the kawasan
                    db.execSQL("delete from waktusolatbrunei where kawasan=? and substr(tarikh,4,2) = ? ", new Object[] {kawasan, month_param});

                    for (int j=0; j < array.length(); j++) {
                        JSONObject solat = array.getJSONObject(j);
                        // Builds the same "DD-MM-YYYY" tarikh as the other jadual methods, so rows
                        // written here match the month delete in each of them.
                        String tarikh = solat.optString("date") + "-"
                                + String.format("%02d", month) + "-" + year;
                        String imsak = solat.optString("imsak");
                        String subuh = solat.optString("subuh");
                        String syuruk = solat.optString("syuruk");
                        String dhuha = solat.optString("dhuha");
                        String zohor = solat.optString("zohor");
                        String asar = solat.optString("asar");
                        String maghrib = solat.optString("maghrib");
                        String isyak = solat.optString("isyak");

                        // Parse to convert 08:00 to 8:00
                        String[] imsakArr = imsak.split(":");
                        if (imsakArr[0].length() == 2 && imsakArr[0].charAt(0) == '0') {
                            imsak = imsakArr[0].substring(1) + ":" + imsakArr[1];
                        }
                        String[] subuhArr = subuh.split(":");
                        if (subuhArr[0].length() == 2 && subuhArr[0].charAt(0) == '0') {
                            subuh = subuhArr[0].substring(1) + ":" + subuhArr[1];
                        }
                        String[] syurukArr = syuruk.split(":");
                        if (syurukArr[0].length() == 2 && syurukArr[0].charAt(0) == '0') {
                            syuruk = syurukArr[0].substring(1) + ":" + syurukArr[1];
                        }
                        // dhuha follows the morning-time rule: a leading zero is dropped, e.g.
                        // "07:30" becomes "7:30". It is never passed to Convert12to24.
                        String[] dhuhaArr = dhuha.split(":");
                        if (dhuhaArr[0].length() == 2 && dhuhaArr[0].charAt(0) == '0') {
                            dhuha = dhuhaArr[0].substring(1) + ":" + dhuhaArr[1];
                        }
                        // Convert single-digit 12-hour times to 24-hour
                        String [] zohorArr = zohor.split(":");
                        if(zohorArr[0].length() == 1){
                            zohor = CariMasjidConstants.Convert12to24(zohor);
                        }
                        String [] asarArr = asar.split(":");
                        if(asarArr[0].length() == 1){
                            asar = CariMasjidConstants.Convert12to24(asar);
                        }
                        String [] maghribArr = maghrib.split(":");
                        if(maghribArr[0].length() == 1){
                            maghrib = CariMasjidConstants.Convert12to24(maghrib);
                        }
                        String [] isyakArr = isyak.split(":");
                        if(isyakArr[0].length() == 1){
                            isyak = CariMasjidConstants.Convert12to24(isyak);
                        }

                        // The "dhuha" key is written only by this method and the Indonesia
                        // variant. The isyak value goes into the "isya" column.
                        ContentValues values = new ContentValues();
                        values.put("kawasan", kawasan);
                        values.put("tarikh", tarikh);
                        values.put("imsak", imsak);
                        values.put("subuh", subuh);
                        values.put("syuruk", syuruk);
                        values.put("dhuha", dhuha);
                        values.put("zohor", zohor);
                        values.put("asar", asar);
                        values.put("maghrib", maghrib);
                        values.put("isya", isyak);

                        // A failing insert stops the loop with the earlier rows of the month
                        // already stored, as in the other jadual methods.
                        db.insertOrThrow("waktusolatbrunei", null, values);
                    }
                }

            }catch (SQLException sqle) {
                sqle.printStackTrace();
            }catch (JSONException e) {
                e.printStackTrace();

            }
        } finally{
            if (db != null) db.close();
        }
    }

    /**
     * Singapore variant. It reads the same keys as the first method except that the night prayer
     * comes from "isyak", it stores no dhuha, and it writes direction as an empty string because
     * the response has no direction field.
     */
    public static void doJadualSolatSingaporeResult(JSONObject result, String kawasan, int month, int year, Context context) {
        // connect to db
        SQLiteDatabase db = SolatDB.getInstance(context).getWritableDatabase();
        try{
            try {

                JSONArray array = result.getJSONArray("solat");
                if (array != null && array.length() > 0) {
                    String month_param = "";
                    if (Integer.toString(month).length() == 1) {
                        month_param = "0" + month;
                    } else {
                        month_param = Integer.toString(month);
                    }
                    // Clear this month's waktu solat for the kawasan
                    db.execSQL("delete from waktusolatbrunei where kawasan=? and substr(tarikh,4,2) = ? ", new Object[] {kawasan, month_param});

                    for (int j=0; j < array.length(); j++) {
                        JSONObject solat = array.getJSONObject(j);
                        String tarikh = solat.optString("date") + "-"
                                + String.format("%02d", month) + "-" + year;
                        String imsak = solat.optString("imsak");
                        String subuh = solat.optString("subuh");
                        String syuruk = solat.optString("syuruk");
                        String zohor = solat.optString("zohor");
                        String asar = solat.optString("asar");
                        String maghrib = solat.optString("maghrib");
                        String isyak = solat.optString("isyak");

                        // Parse to convert 08:00 to 8:00
                        String[] imsakArr = imsak.split(":");
                        if (imsakArr[0].length() == 2 && imsakArr[0].charAt(0) == '0') {
                            imsak = imsakArr[0].substring(1) + ":" + imsakArr[1];
                        }
                        String[] subuhArr = subuh.split(":");
                        if (subuhArr[0].length() == 2 && subuhArr[0].charAt(0) == '0') {
                            subuh = subuhArr[0].substring(1) + ":" + subuhArr[1];
                        }
                        String[] syurukArr = syuruk.split(":");
                        if (syurukArr[0].length() == 2 && syurukArr[0].charAt(0) == '0') {
                            syuruk = syurukArr[0].substring(1) + ":" + syurukArr[1];
                        }
                        // Convert single-digit 12-hour times to 24-hour
                        String [] zohorArr = zohor.split(":");
                        if(zohorArr[0].length() == 1){
                            zohor = CariMasjidConstants.Convert12to24(zohor);
                        }
                        String [] asarArr = asar.split(":");
                        if(asarArr[0].length() == 1){
                            asar = CariMasjidConstants.Convert12to24(asar);
                        }
                        String [] maghribArr = maghrib.split(":");
                        if(maghribArr[0].length() == 1){
                            maghrib = CariMasjidConstants.Convert12to24(maghrib);
                        }
                        String [] isyakArr = isyak.split(":");
                        if(isyakArr[0].length() == 1){
                            isyak = CariMasjidConstants.Convert12to24(isyak);
                        }

                        ContentValues values = new ContentValues();
                        values.put("kawasan", kawasan);
                        values.put("tarikh", tarikh);
                        values.put("imsak", imsak);
                        values.put("subuh", subuh);
                        values.put("syuruk", syuruk);
                        values.put("zohor", zohor);
                        values.put("asar", asar);
                        values.put("maghrib", maghrib);
                        values.put("isya", isyak);
                        // The empty string makes the direction column hold "" rather than the
                        // schema default, so any code that reads it sees an empty value for these
                        // rows.
                        values.put("direction", "");

                        db.insertOrThrow("waktusolatbrunei", null, values);
                    }
                }

            }catch (SQLException sqle) {
                sqle.printStackTrace();
            }catch (JSONException e) {
                e.printStackTrace();

            }
        } finally{
            if (db != null) db.close();
        }
    }

    /**
     * Indonesia variant, identical in steps and columns to the Brunei one: it keeps dhuha and
     * isyak, writes no direction, and applies the same two-digit month delete.
     */
    public static void doJadualSolatIndonesiaResult(JSONObject result, String kawasan, int month, int year, Context context) {
        // connect to db
        SQLiteDatabase db = SolatDB.getInstance(context).getWritableDatabase();
        try{
            try {

                // As in every jadual method, a missing "solat" key throws JSONException before the
                // delete, so the stored month survives a bad response.
                JSONArray array = result.getJSONArray("solat");
                if (array != null && array.length() > 0) {
                    String month_param = "";
                    if (Integer.toString(month).length() == 1) {
                        month_param = "0" + month;
                    } else {
                        month_param = Integer.toString(month);
                    }
                    // Clear this month's waktu solat for the kawasan
                    db.execSQL("delete from waktusolatbrunei where kawasan=? and substr(tarikh,4,2) = ? ", new Object[] {kawasan, month_param});

                    for (int j=0; j < array.length(); j++) {
                        JSONObject solat = array.getJSONObject(j);
                        String tarikh = solat.optString("date") + "-"
                                + String.format("%02d", month) + "-" + year;
                        String imsak = solat.optString("imsak");
                        String subuh = solat.optString("subuh");
                        String syuruk = solat.optString("syuruk");
                        String dhuha = solat.optString("dhuha");
                        String zohor = solat.optString("zohor");
                        String asar = solat.optString("asar");
                        String maghrib = solat.optString("maghrib");
                        String isyak = solat.optString("isyak");

                        // Parse to convert 08:00 to 8:00
                        String[] imsakArr = imsak.split(":");
                        if (imsakArr[0].length() == 2 && imsakArr[0].charAt(0) == '0') {
                            imsak = imsakArr[0].substring(1) + ":" + imsakArr[1];
                        }
                        String[] subuhArr = subuh.split(":");
                        if (subuhArr[0].length() == 2 && subuhArr[0].charAt(0) == '0') {
                            subuh = subuhArr[0].substring(1) + ":" + subuhArr[1];
                        }
                        String[] syurukArr = syuruk.split(":");
                        if (syurukArr[0].length() == 2 && syurukArr[0].charAt(0) == '0') {
                            syuruk = syurukArr[0].substring(1) + ":" + syurukArr[1];
                        }
                        String[] dhuhaArr = dhuha.split(":");
                        if (dhuhaArr[0].length() == 2 && dhuhaArr[0].charAt(0) == '0') {
                            dhuha = dhuhaArr[0].substring(1) + ":" + dhuhaArr[1];
                        }
                        // Convert single-digit 12-hour times to 24-hour
                        String [] zohorArr = zohor.split(":");
                        if(zohorArr[0].length() == 1){
                            zohor = CariMasjidConstants.Convert12to24(zohor);
                        }
                        String [] asarArr = asar.split(":");
                        if(asarArr[0].length() == 1){
                            asar = CariMasjidConstants.Convert12to24(asar);
                        }
                        String [] maghribArr = maghrib.split(":");
                        if(maghribArr[0].length() == 1){
                            maghrib = CariMasjidConstants.Convert12to24(maghrib);
                        }
                        String [] isyakArr = isyak.split(":");
                        if(isyakArr[0].length() == 1){
                            isyak = CariMasjidConstants.Convert12to24(isyak);
                        }

                        ContentValues values = new ContentValues();
                        values.put("kawasan", kawasan);
                        values.put("tarikh", tarikh);
                        values.put("imsak", imsak);
                        values.put("subuh", subuh);
                        values.put("syuruk", syuruk);
                        values.put("dhuha", dhuha);
                        values.put("zohor", zohor);
                        values.put("asar", asar);
                        values.put("maghrib", maghrib);
                        values.put("isya", isyak);

                        db.insertOrThrow("waktusolatbrunei", null, values);
                    }
                }

            }catch (SQLException sqle) {
                sqle.printStackTrace();
            }catch (JSONException e) {
                e.printStackTrace();

            }
        } finally{
            if (db != null) db.close();
        }
    }

    /**
     * Deletes the tazkirah row that has this id, then stores each entry in result's "tazkirah"
     * array under its own id, replacing any earlier row with that id, all tagged with today's
     * date. An empty array leaves the existing rows untouched.
     */
    public static void doTazkirahResult(JSONObject result, String id, Context context) {
        // connect to db
        SQLiteDatabase db = SolatDB.getInstance(context).getWritableDatabase();
        try{
            try {

                JSONArray array = result.getJSONArray("tazkirah");
                if (array != null && array.length() > 0) {
                    // Clear existing tazkirah with this id
                    db.execSQL("delete from tazkirah where id=?", new Object[] {id});
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tzk = array.getJSONObject(i);
                        String judul = tzk.optString("title");
                        String desc = tzk.optString("description");
                        // The formatter uses the device's current date and default time zone,
                        // producing for example "2024-03-07". gotTazkirahToday and the date()
                        // ordering in getTazkirah rely on this exact layout.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date();
                        String currentDateandTime = df.format(date);

                        // Insert into table tazkirah
                        ContentValues values = new ContentValues();
                        // optInt returns 0 when "id" is missing or cannot be read as a number, so
                        // several such entries would all land on id 0 and replace one another.
                        values.put("id", tzk.optInt("id"));
                        values.put("title", judul);
                        values.put("description", desc);
                        values.put("tarikh", currentDateandTime);
                        // CONFLICT_REPLACE removes any existing row that clashes on a unique key
                        // before inserting, so a repeated id keeps only the last entry written for
                        // it.
                        db.insertWithOnConflict("tazkirah", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }


            }catch (SQLException sqle) {
                sqle.printStackTrace();
            }catch (JSONException e) {
                e.printStackTrace();

            }
        } finally{
            if (db != null) db.close();
        }
    }

    /**
     * Stores every entry of the "tazkirah" array, replacing rows with the same id, and returns the
     * id of the last entry processed. It returns 0 when the array is empty or a JSON error occurs
     * before the first entry is read.
     */
    public static int doTazkirahTodayResult(JSONObject result, Context context) {
        // connect to db
        SQLiteDatabase db = SolatDB.getInstance(context).getWritableDatabase();
        int _id = 0;
        try{
            try {

                JSONArray array = result.getJSONArray("tazkirah");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tzk = array.getJSONObject(i);
                        // optString gives "" for a missing id, and Integer.parseInt("") throws
                        // NumberFormatException. That exception is not caught here, so it reaches
                        // the caller after the database is closed.
                        String id = tzk.optString("id");
                        // _id is overwritten on every pass, so with ids 12, 15 and 9 in that order
                        // the method returns 9.
                        _id = Integer.parseInt(id);
                        String judul = tzk.optString("title");
                        String desc = tzk.optString("description");
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date();
                        String currentDateandTime = df.format(date);

                        // Insert into table tazkirah
                        ContentValues values = new ContentValues();
                        values.put("id", Integer.parseInt(id));
                        values.put("title", judul);
                        values.put("description", desc);
                        values.put("tarikh", currentDateandTime);

                        // Deleting the id first lets the plain insertOrThrow below succeed when
                        // that id already exists. Without it, a repeated id would raise
                        // SQLException and stop the loop.
                        db.delete("tazkirah","id=?",new String[] {id});

                        db.insertOrThrow("tazkirah", null, values);
                    }
                }


            }catch (SQLException sqle) {
                sqle.printStackTrace();
            }catch (JSONException e) {
                e.printStackTrace();

            }
        } finally{
            if (db != null) db.close();
        }
        // Reached after the finally block. A caught JSON or SQL error still returns whatever _id
        // held when it happened.
        return _id;
    }

    /**
     * Reports whether no tazkirah row has this id. It also returns true when the query throws,
     * because empty starts as true and the catch leaves it unchanged.
     */
    public static boolean isTableTazkirahEmpty(int id, Context context) {
        SQLiteDatabase db = null;
        boolean empty = true;
        try{
            db = SolatDB.getInstance(context).getReadableDatabase();
            // The id is an int, so joining it into the SQL text can only produce a number literal.
            Cursor cursor = db.rawQuery("select * from tazkirah where id = " + id, null);
            int count = cursor.getCount();
            if (count > 0) {
                empty = false;
            }
            // The cursor is closed only on the normal path. If getCount throws, the catch runs and
            // the cursor is left for the database close in finally.
            if (cursor!= null && !cursor.isClosed()){
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return empty;
    }

    /**
     * Returns true when the tazkirah table has no rows at all or when the query fails, and false
     * as soon as any row exists.
     */
    public static boolean isTableTazkirahNothing(Context context) {
        SQLiteDatabase db = null;
        boolean empty = true;
        try{
            db = SolatDB.getInstance(context).getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from tazkirah", null);
            int count = cursor.getCount();
            if (count > 0) {
                empty = false;
            }
            if (cursor!= null && !cursor.isClosed()){
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return empty;
    }

    /**
     * Returns true when at least one tazkirah row carries today's date. A query failure leaves got
     * false, so errors read as "none today".
     */
    public static boolean gotTazkirahToday (Context context) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        SQLiteDatabase db = null;
        boolean got = false;
        try{
            db = SolatDB.getInstance(context).getReadableDatabase();
            Date date = new Date();
            String tarikh = df.format(date);
            // Matching is an exact string comparison, so the stored tarikh must use the same
            // yyyy-MM-dd layout that the two tazkirah writers produce.
            Cursor cursor = db.rawQuery("select * from tazkirah where tarikh = '" + tarikh + "'", null);
            int count = cursor.getCount();
            if (count > 0) {
                got = true;
            }
            if (cursor!= null && !cursor.isClosed()){
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return got;
    }

    /**
     * Loads the tazkirah row with this id into a TazkirahModel. It returns null when no row
     * matches or the query throws.
     */
    public static TazkirahModel getTazkirahDetail(int id, Context context) {
        TazkirahModel model = null;
        SQLiteDatabase db = null;
        try {
            db = SolatDB.getInstance(context).getReadableDatabase();
            // select * returns the columns in table order. The reads below assume that order is
            // id, title, description, tarikh.
            Cursor cursor = db.rawQuery("select * from tazkirah where id = " + id, null);
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToPosition(-1);
                // A new model is built for each row, so if several rows shared this id the one
                // returned is the last row the cursor visits.
                while (cursor.moveToNext()) {
                    model = new TazkirahModel();
                    int idTzk = cursor.getInt(0);
                    String judul = cursor.getString(1);
                    String desc = cursor.getString(2);
                    String tarikh = cursor.getString(3);
                    model.setId(idTzk);
                    model.setTitle(judul);
                    model.setDesc(desc);
                    model.setTarikh(tarikh);
                }
            }
            if (cursor!= null && !cursor.isClosed()){
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return model;
    }

    /**
     * Returns all tazkirah rows as models, newest tarikh first. An empty table or a query error
     * gives an empty list, never null.
     */
    public static ArrayList<TazkirahModel> getTazkirah(Context context) {
        ArrayList<TazkirahModel> entries = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = SolatDB.getInstance(context).getReadableDatabase();
            // SQLite's date() parses the stored yyyy-MM-dd text, so the sort is by calendar day.
            // Rows from the same day come back in no order the query guarantees.
            Cursor cursor = db.rawQuery("select * from tazkirah order by date(tarikh) desc", null);
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    TazkirahModel model = new TazkirahModel();
                    int id = cursor.getInt(0);
                    String judul = cursor.getString(1);
                    String desc = cursor.getString(2);
                    String tarikh = cursor.getString(3);
                    model.setId(id);
                    model.setTitle(judul);
                    model.setDesc(desc);
                    model.setTarikh(tarikh);
                    entries.add(model);
                }
            }
            if (cursor!= null && !cursor.isClosed()){
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return entries;
    }

    /**
     * Removes the tazkirah row with this id. A missing id deletes nothing, and errors are printed
     * and swallowed.
     */
    public static void deleteTazkirah(int id, Context context) {
        SQLiteDatabase db = null;
        try{
            db = SolatDB.getInstance(context).getReadableDatabase();
            // The delete runs through the handle returned by getReadableDatabase. The int id is
            // joined into the SQL as a number literal.
            db.execSQL("delete from tazkirah where id = " + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Deletes the gpsmapping row whose _id equals the given string. No exception is raised when no
     * row matches.
     */
    public static void deleteGpsMapping(String id, Context context) {
        SQLiteDatabase db = SolatDB.getInstance(context).getWritableDatabase();
        try{
            db.delete("gpsmapping","_id=?",new String[] {id});
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Handles a sync signal carrying a day number and a Hijri offset. It runs the same JAKIM
     * refresh check as doSyncDbResult, then stores the offset and a matching description in
     * SharedPreferences.
     */
    public static void doSyncHijriResult(String day, String hijri, Context context) {
        // A day string that is not an integer throws NumberFormatException here, before any
        // preference is read or written.
        int syncDay = Integer.parseInt(day);

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref != null) {
            // The refresh is attempted only when the selected provider equals the JAKIM key
            // string. Other providers skip straight to storing the Hijri offset.
            String provider = PrefsProvider.getProviderValue(context);
            if(provider.equals(context.getString(R.string.key_JAKIM))){
                String country = pref.getString("country", "malaysia");
                // The stored day is kept per country, e.g. under "solatdatasyncmalaysia", and
                // defaults to 0. If it holds 5, a day of "7" triggers a refresh, while "5" or "4"
                // does not.
                if(syncDay > pref.getInt("solatdatasync" + country,0)){
                    String kod_kawasan = pref.getString("kod_kawasan","");
                    if(!kod_kawasan.isEmpty() && CariMasjidConstants.isNetworkAvailable(context)){
                        DBPreferences.clearSolatData(context);
                        // The new day is saved before the request is made. A fetch that later
                        // fails therefore is not retried until a larger day number arrives.
                        pref.edit().putInt("solatdatasync" + country, syncDay).apply();
                        // This starts a new schedule download for the saved country and
                        // kod_kawasan after the local solat data has been cleared.
                        CommunicationUtil.getJadualSolat(country, kod_kawasan, context);
                    }
                }
            }
            try {
                // The raw offset is saved whatever its value. The description below is updated
                // only for -2 through 2, so any other string keeps the previous description.
                pref.edit().putString(context.getString(R.string.preference_hijri_offset), hijri).apply();

                // Maps the offset string to a label. For example "1" stores "+1 days" and "0"
                // stores "No offset".
                if (hijri.equals("-2")) {
                    pref.edit().putString("preference_hijri_offset_desc", "-2 days").apply();
                } else if (hijri.equals("-1")) {
                    pref.edit().putString("preference_hijri_offset_desc", "-1 days").apply();
                } else if (hijri.equals("0")) {
                    pref.edit().putString("preference_hijri_offset_desc","No offset").apply();
                } else if (hijri.equals("1")) {
                    pref.edit().putString("preference_hijri_offset_desc", "+1 days").apply();
                } else if (hijri.equals("2")) {
                    pref.edit().putString("preference_hijri_offset_desc", "+2 days").apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs only the refresh part of doSyncHijriResult: for the JAKIM provider, a day greater than
     * the stored one clears the solat data and fetches the schedule again, but only when a
     * kod_kawasan is saved and the network is available.
     */
    public static void doSyncDbResult(String day, Context context) {
        int syncDay = Integer.parseInt(day);

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (pref != null) {
            String provider = PrefsProvider.getProviderValue(context);
            if(provider.equals(context.getString(R.string.key_JAKIM))){
                String country = pref.getString("country", "malaysia");
                // The comparison is strict, so sending the same day twice refreshes at most once.
                // A missing key counts as 0, so any positive day triggers the first refresh.
                if(syncDay > pref.getInt("solatdatasync" + country,0)){
                    String kod_kawasan = pref.getString("kod_kawasan","");
                    if(!kod_kawasan.isEmpty() && CariMasjidConstants.isNetworkAvailable(context)){
                        DBPreferences.clearSolatData(context);
                        pref.edit().putInt("solatdatasync" + country, syncDay).apply();
                        CommunicationUtil.getJadualSolat(country, kod_kawasan, context);
                    }
                }
            }

        }
    }

    /**
     * Caps the waktusolatlog rows for one masa. Once there are more than 1000, the rows over 1000
     * with the lowest _id are deleted. For example, 1200 rows leave the newest 1000.
     */
    public static void checkTableLogLimit(Context context, String masa) {
        SQLiteDatabase db = null;
        try{
            db = SolatDB.getInstance(context).getWritableDatabase();
            int limit = 1000;
            // Only the row count matters here. The query selects _id alone for the given masa, and
            // getCount runs it to the end.
            Cursor cursor = db.rawQuery("select _id from waktusolatlog where masa = ?", new String[] {masa});
            int count = cursor.getCount();
            if (count > 0) {
                if (count > limit) {
                    // The amount to delete is computed in Java and added to the SQL as a literal.
                    // The subquery's masa filter keeps rows of other masa values untouched, and
                    // ordering by _id ascending removes the smallest ids.
                    db.execSQL("delete from waktusolatlog where _id IN (select _id from waktusolatlog where masa=? order by _id asc LIMIT " + (count - limit) + ")", new Object[] {masa});
                }
            }
            if (cursor!= null && !cursor.isClosed()){
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
    }

}
