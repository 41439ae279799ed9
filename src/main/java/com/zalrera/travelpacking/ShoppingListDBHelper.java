/*
 * Opens the TravelPacking SQLite database at version 2 and creates two tables on first open. The
 * list table holds a name, a dd/MM/yyyy text date and bought/total counters, and the item table
 * holds rows tied to a list through list_id. Callers construct a new helper for each operation.
 */
package com.zalrera.travelpacking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShoppingListDBHelper extends SQLiteOpenHelper {
    //Database helper class
    private static final String DB_NAME = "TravelPacking";
    /**
     * Passed to SQLiteOpenHelper; raising it makes existing databases go through onUpgrade.
     */
    private static final int DB_VERSION = 2;

    ShoppingListDBHelper (Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //Create the list table
        db.execSQL("CREATE TABLE list (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT, time_stamp TEXT, bought INTEGER DEFAULT 0,"
                + " total INTEGER DEFAULT 0" + ");");

        //Create Item table
        db.execSQL("CREATE TABLE item (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT, list_id INTEGER, checked_state NUMERIC DEFAULT 0, position INTEGER, "
                + " FOREIGN KEY(list_id) REFERENCES list(_id)"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
