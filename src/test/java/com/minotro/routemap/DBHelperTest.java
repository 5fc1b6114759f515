package com.minotro.routemap;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT name FROM pragma_table_info(?)", new String[] { table });
        while (cursor.moveToNext())
            names.add(cursor.getString(0));
        cursor.close();
        return names;
    }

    static void assertNewestSchema(SQLiteDatabase db) {
        // Only the columns that the newest schema adds or relies on are listed here. The loop
        // below merely requires the remaining tables to exist.
        assertTrue(columns(db, "trackpoints").containsAll(Arrays.asList("rid", "pid", "speed", "accuracy", "distance", "timestamp")));
        assertTrue(columns(db, "smartwaypoints").containsAll(Arrays.asList("label", "inbetween_stop")));
        assertTrue(columns(db, "significantpoints").containsAll(Arrays.asList("angle", "info", "score", "favorite")));
        assertTrue(columns(db, "places").containsAll(Arrays.asList("validated", "favorite")));
        assertTrue(columns(db, "fietsroutes").contains("lastused"));
        for (String table : new String[] { "directionpoints", "searchitems", "searchtypes", "gridnodes", "gridlines" })
            assertTrue(table, columns(db, table).size() > 0);
    }

    static SQLiteDatabase oldFile() {
        // This is the same name as the one passed to DBHelper, so the helper opens this very file.
        // mkdirs is needed because the databases folder may not exist yet in a fresh test
        // application.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("myRouteMap");
        file.getParentFile().mkdirs();
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    @Test
    public void newFileGetsTheNewestSchema() {
        // With no file present, the database is created directly at version 12.
        assertNewestSchema(new DBHelper(RuntimeEnvironment.getApplication(), "myRouteMap", null, 12).getWritableDatabase());
    }

    @Test
    public void versionThreeFileIsUpgradedStepByStep() {
        SQLiteDatabase old = oldFile();
        // These statements build the version 3 layout. fietsroutes lacks lastused and source's
        // later neighbours, smartwaypoints lacks label and inbetween_stop, and significantpoints
        // and places both lack favorite. None of the other checked tables exist.
        old.execSQL("CREATE TABLE fietsroutes ( _id INTEGER PRIMARY KEY AUTOINCREMENT, rid TEXT NOT NULL, distance DOUBLE NOT NULL, ascending DOUBLE NOT NULL, performed INTEGER NOT NULL, date TEXT NOT NULL , source TEXT NOT NULL , uptodate INTEGER NOT NULL ,remark TEXT NOT NULL )");
        old.execSQL("CREATE TABLE smartwaypoints ( _id INTEGER PRIMARY KEY AUTOINCREMENT, rid TEXT NOT NULL, pid INTEGER NOT NULL, transport TEXT NOT NULL , lat DOUBLE NOT NULL , lng DOUBLE NOT NULL)");
        old.execSQL("CREATE TABLE places( _id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, name STRING , lat DOUBLE NOT NULL , lng DOUBLE NOT NULL , type TEXT NOT NULL , datacomplete INTEGER NOT NULL , validated INTEGER NOT NULL , active INTEGER NOT NULL )");
        old.execSQL("CREATE TABLE significantpoints ( _id INTEGER PRIMARY KEY AUTOINCREMENT, lat DOUBLE NOT NULL , lng DOUBLE NOT NULL , angle DOUBLE NOT NULL , info STRING NOT NULL , score DOUBLE NOT NULL )");
        old.execSQL("INSERT INTO fietsroutes (rid, distance, ascending, performed, date, source, uptodate, remark) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] { "old route", 10, 50, 0, "2015-06-01", "entered", 1, "" });
        // setVersion writes the number that DBHelper finds on opening, so the helper treats this
        // file as version 3.
        old.setVersion(3);
        old.close();

        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication(), "myRouteMap", null, 12).getWritableDatabase();

        assertNewestSchema(db);
        Cursor cursor = db.rawQuery("SELECT lastused FROM fietsroutes WHERE rid = ?", new String[] { "old route" });
        cursor.moveToFirst();
        // Rows that existed before the upgrade must get this fixed lastused value rather than stay
        // empty.
        assertEquals("2016-01-01 00:00", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void versionOneFileGetsRouteSourceAndPointSpeed() {
        SQLiteDatabase old = oldFile();
        // The version 1 layout lacks fietsroutes.source and pointsonroute.speed. Both must be
        // present afterwards, which shows that the steps starting at version 1 also run.
        old.execSQL("CREATE TABLE fietsroutes ( _id INTEGER PRIMARY KEY AUTOINCREMENT, rid TEXT NOT NULL, distance DOUBLE NOT NULL, ascending DOUBLE NOT NULL, performed INTEGER NOT NULL, date TEXT NOT NULL , uptodate INTEGER NOT NULL ,remark TEXT NOT NULL )");
        old.execSQL("CREATE TABLE pointsonroute ( _id INTEGER PRIMARY KEY AUTOINCREMENT, rid TEXT NOT NULL, sid INTEGER NOT NULL, pid INTEGER NOT NULL, lat DOUBLE NOT NULL , lng DOUBLE NOT NULL , distance DOUBLE NOT NULL , height DOUBLE NOT NULL , heightok INTEGER NOT NULL )");
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication(), "myRouteMap", null, 12).getWritableDatabase();

        assertTrue(columns(db, "fietsroutes").containsAll(Arrays.asList("source", "lastused")));
        assertTrue(columns(db, "pointsonroute").contains("speed"));
        db.close();
    }
}
