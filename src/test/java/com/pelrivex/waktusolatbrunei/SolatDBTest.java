package com.pelrivex.waktusolatbrunei;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SolatDBTest {

    @Test
    public void timetableTableTakesAndReturnsADay() {
        SQLiteDatabase db = SolatDB.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals("infosolatBrunei.db", new java.io.File(db.getPath()).getName());
        ContentValues row = new ContentValues();
        row.put("kawasan", "b01");
        row.put("tarikh", "12-12-2026");
        row.put("subuh", "04:45");
        row.put("dhuha", "06:34");
        row.put("isya", "19:23");
        db.insert(SolatDB.TABLE_NAME, null, row);
        try (Cursor c = db.rawQuery("select subuh, dhuha, isya from waktusolatbrunei where kawasan = ? and tarikh = ?",
                new String[]{"b01", "12-12-2026"})) {
            c.moveToFirst();
            assertEquals("04:45", c.getString(0));
            assertEquals("06:34", c.getString(1));
            assertEquals("19:23", c.getString(2));
        }
    }
}
