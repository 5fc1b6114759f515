/*
 * Creates and migrates the app's SQLite schema through SQLiteOpenHelper. The platform calls
 * onCreate for a new database file, and calls onUpgrade when the version given to the constructor
 * is higher than the one stored in the file. onCreate builds all eleven tables in their current
 * form. onUpgrade brings older files forward with steps that add columns or create tables. A fresh
 * install gets everything from onCreate, while an upgraded file gets only what the steps add, so
 * each schema change must appear in both places.
 */
package com.minotro.routemap;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{
    // pass the actual db name and version here...
    public DBHelper(Context context,
                    String name,
                    SQLiteDatabase.CursorFactory factory,
                    int version)
    {
        // name is the database file name, and a null name gives an in-memory database. version is
        // compared with the file's stored version to choose between onCreate, onUpgrade or
        // neither.
        super(context, name, factory, version);
    }

    // will only ever be called once, when the db is first created.
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Inserts must supply every NOT NULL column that has no default, such as remark and
        // uptodate, or SQLite rejects the row.
        db.execSQL("CREATE TABLE IF NOT EXISTS fietsroutes ( _id INTEGER PRIMARY KEY AUTOINCREMENT, rid TEXT NOT NULL, distance DOUBLE NOT NULL, ascending DOUBLE NOT NULL, performed INTEGER NOT NULL, date TEXT NOT NULL , source TEXT NOT NULL , lastused TEXT NOT NULL , uptodate INTEGER NOT NULL ,remark TEXT NOT NULL ); ");
        db.execSQL("CREATE TABLE IF NOT EXISTS smartwaypoints ( _id INTEGER PRIMARY KEY AUTOINCREMENT, rid TEXT NOT NULL, pid INTEGER NOT NULL, transport TEXT NOT NULL , label TEXT NOT NULL , inbetween_stop INTEGER DEFAULT 0 , lat DOUBLE NOT NULL , lng DOUBLE NOT NULL); ");
        db.execSQL("CREATE TABLE IF NOT EXISTS directionpoints ( _id INTEGER PRIMARY KEY AUTOINCREMENT, rid TEXT NOT NULL, sid INTEGER NOT NULL, pid INTEGER NOT NULL, lat DOUBLE NOT NULL , lng DOUBLE NOT NULL , time INTEGER NOT NULL , distance DOUBLE NOT NULL , travelmode TEXT NOT NULL, instruction TEXT NOT NULL , action TEXT NOT NULL  ); ");
        db.execSQL("CREATE TABLE IF NOT EXISTS pointsonroute ( _id INTEGER PRIMARY KEY AUTOINCREMENT, rid TEXT NOT NULL, sid INTEGER NOT NULL, pid INTEGER NOT NULL, lat DOUBLE NOT NULL , lng DOUBLE NOT NULL , speed DOUBLE NOT NULL , distance DOUBLE NOT NULL , height DOUBLE NOT NULL , heightok INTEGER NOT NULL ); ");
        // In a new file validated has no default, so inserts must set it; in a file upgraded by
        // the oldVersion < 3 step it defaults to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS places( _id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, name STRING , lat DOUBLE NOT NULL , lng DOUBLE NOT NULL , type TEXT NOT NULL , address TEXT  , phone TEXT  , ownurl TEXT , googleurl TEXT  , googlereference TEXT  , googleid TEXT , source TEXT  , lastupdated TEXT  , datacomplete INTEGER NOT NULL , validated INTEGER NOT NULL , favorite INTEGER  DEFAULT 0 , active INTEGER NOT NULL ); ");
        db.execSQL("CREATE TABLE IF NOT EXISTS significantpoints ( _id INTEGER PRIMARY KEY AUTOINCREMENT, lat DOUBLE NOT NULL , lng DOUBLE NOT NULL , angle DOUBLE NOT NULL , info STRING NOT NULL , favorite INTEGER DEFAULT 0 , score DOUBLE NOT NULL ); ");
        // The distance and accuracy columns are part of the table from the start here. Upgraded
        // files get them later, through the oldVersion < 7 step.
        db.execSQL("CREATE TABLE IF NOT EXISTS trackpoints( _id INTEGER PRIMARY KEY AUTOINCREMENT, rid TEXT NOT NULL, sid INTEGER NOT NULL, pid INTEGER NOT NULL, lat DOUBLE NOT NULL , lng DOUBLE NOT NULL , speed DOUBLE NOT NULL , accuracy DOUBLE NOT NULL ,  distance DOUBLE NOT NULL , bearing DOUBLE NOT NULL , timestamp String NOT NULL ); ");
        db.execSQL("CREATE TABLE IF NOT EXISTS searchitems( _id INTEGER PRIMARY KEY AUTOINCREMENT, searchtext STRING , name STRING , lat DOUBLE NOT NULL , lng DOUBLE NOT NULL , type TEXT NOT NULL , address TEXT  , timestamp TEXT  , googleid TEXT  ); ");
        db.execSQL("CREATE TABLE IF NOT EXISTS searchtypes( _id INTEGER PRIMARY KEY AUTOINCREMENT, searchtype STRING , timestamp STRING   ); ");
        db.execSQL("CREATE TABLE IF NOT EXISTS gridnodes ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, source TEXT NOT NULL, type TEXT NOT NULL, nid TEXT NOT NULL  , lat DOUBLE NOT NULL , lng DOUBLE NOT NULL ); ");
        // Each line stores both endpoint coordinates and two node ids, with no foreign key tying
        // nid1 and nid2 to gridnodes rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS gridlines ( _id INTEGER PRIMARY KEY AUTOINCREMENT, distance DOUBLE NOT NULL DEFAULT 0 , type TEXT NOT NULL, source TEXT NOT NULL, lat1 DOUBLE NOT NULL , lng1 DOUBLE NOT NULL ,  lat2 DOUBLE NOT NULL , lng2 DOUBLE NOT NULL , nid1 TEXT NOT NULL, nid2 TEXT NOT NULL, path TEXT NOT NULL  ); ");
    }

    // will be called every time the DatabaseHelper constructor
    // is called with a db version which is different to the
    // one specified in the db's metadata.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Both statements share one try, so if the first throws the second is skipped. The empty
        // catch lets the upgrade go on to later steps either way.
        if (oldVersion<2) {   //upgrade from oldversion 1 to new version 2
            // add new columns to database tables
            try {
                // Existing routes get 'entered' as their source.
                db.execSQL("ALTER TABLE fietsroutes ADD COLUMN source TEXT DEFAULT 'entered' ");
                db.execSQL("ALTER TABLE pointsonroute ADD COLUMN speed DOUBLE DEFAULT 0  ");
            } catch (Exception e){

            }
        }
        // Each step tests oldVersion < n and runs in ascending order, so an old file receives
        // every step above its version. A new step goes at the end with the next number, together
        // with the matching change in onCreate.
        if (oldVersion<3){
            try {
                db.execSQL("ALTER TABLE places ADD COLUMN validated INTEGER DEFAULT 0 ");
            } catch(Exception e){

            }
        }
        if (oldVersion<4){
            try {
                // This version of trackpoints lacks accuracy and distance, which the oldVersion <
                // 7 step adds. IF NOT EXISTS makes this a no-op when the table is already present.
                db.execSQL("CREATE TABLE IF NOT EXISTS trackpoints( _id INTEGER PRIMARY KEY AUTOINCREMENT, rid TEXT NOT NULL, sid INTEGER NOT NULL, pid INTEGER NOT NULL, lat DOUBLE NOT NULL , lng DOUBLE NOT NULL , speed DOUBLE NOT NULL , bearing DOUBLE NOT NULL , timestamp String NOT NULL ); ");
            } catch(Exception e){

            }
        }
        if (oldVersion<5){
            try {
                // SQLite only allows adding a NOT NULL column when it has a non-null default, so
                // the empty-string default is required.
                db.execSQL("ALTER TABLE smartwaypoints ADD COLUMN label TEXT NOT NULL DEFAULT '' ");
            } catch(Exception e){

            }
        }
        if (oldVersion<6){
            try {
                // travelmode comes before time and distance here but after them in onCreate, so a
                // column index valid for a new file is not valid for an upgraded one.
                db.execSQL("CREATE TABLE IF NOT EXISTS directionpoints ( _id INTEGER PRIMARY KEY AUTOINCREMENT, rid TEXT NOT NULL, sid INTEGER NOT NULL, pid INTEGER NOT NULL, lat DOUBLE NOT NULL , lng DOUBLE NOT NULL , travelmode TEXT NOT NULL, time INTEGER NOT NULL , distance DOUBLE NOT NULL , instruction TEXT NOT NULL , action TEXT NOT NULL  ); ");
            } catch(Exception e){

            }
        }
        if (oldVersion<7){
            try {
                // Existing track points get distance 0 and accuracy -1. Both defaults are needed
                // for ALTER to add NOT NULL columns.
                db.execSQL("ALTER TABLE trackpoints ADD COLUMN distance DOUBLE NOT NULL DEFAULT 0 ");
                db.execSQL("ALTER TABLE trackpoints ADD COLUMN accuracy DOUBLE NOT NULL DEFAULT -1 ");
            } catch(Exception e){

            }
        }
        if (oldVersion<8){
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS searchitems( _id INTEGER PRIMARY KEY AUTOINCREMENT, searchtext STRING , name STRING , lat DOUBLE NOT NULL , lng DOUBLE NOT NULL , type TEXT NOT NULL , address TEXT  , timestamp TEXT  , googleid TEXT  ); ");
            } catch(Exception e){

            }
        }
        if (oldVersion<9){
            try {
                // Existing routes all receive the same fixed lastused text.
                db.execSQL("ALTER TABLE fietsroutes ADD COLUMN lastused TEXT NOT NULL DEFAULT '2016-01-01 00:00' ");
            } catch(Exception e){

            }
        }
        if (oldVersion<10){
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS searchtypes( _id INTEGER PRIMARY KEY AUTOINCREMENT, searchtype STRING , timestamp STRING  ); ");
                // Existing rows in both tables get favorite 0, matching the default in onCreate.
                db.execSQL("ALTER TABLE significantpoints ADD COLUMN favorite  INTEGER DEFAULT 0 ");
                db.execSQL("ALTER TABLE places ADD COLUMN favorite  INTEGER DEFAULT 0 ");
            } catch(Exception e){

            }
        }
        if (oldVersion<11){
            try {

                db.execSQL("CREATE TABLE IF NOT EXISTS gridnodes ( _id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, source TEXT NOT NULL, type TEXT NOT NULL, nid TEXT NOT NULL  , lat DOUBLE NOT NULL , lng DOUBLE NOT NULL ); ");
                db.execSQL("CREATE TABLE IF NOT EXISTS gridlines ( _id INTEGER PRIMARY KEY AUTOINCREMENT, distance DOUBLE NOT NULL DEFAULT 0 , type TEXT NOT NULL, source TEXT NOT NULL, lat1 DOUBLE NOT NULL , lng1 DOUBLE NOT NULL ,  lat2 DOUBLE NOT NULL , lng2 DOUBLE NOT NULL , nid1 TEXT NOT NULL, nid2 TEXT NOT NULL, path TEXT NOT NULL  ); ");

            } catch(Exception e){

            }
        }
        if (oldVersion < 12){
            try {
                // Existing waypoints get inbetween_stop 0, the same default that onCreate
                // declares.
                db.execSQL("ALTER TABLE smartwaypoints ADD COLUMN inbetween_stop INTEGER  DEFAULT 0 ");
            } catch(Exception e){

            }
        }
    }
}
