package com.gp7.calculator.discount.vat.converter.unit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved calculations that the calculator part of the app leaves for the converter: each row
 * holds the calculation as typed (12×3+4), its result, and whether it is pinned ("Y" or "N").
 */
public class ConversionResult extends SQLiteOpenHelper {

    static final String DATABASE = "memoria.db";
    static final String TABLE = "memoria";
    static final String ID = "_id";
    static final String CALCULATION = "calcolo";
    static final String RESULT = "risultato";
    static final String PINNED = "bloccato";

    public ConversionResult(Context context) {
        // Schema version 1; a change to the table needs a higher version here and matching work in
        // onUpgrade.
        super(context, DATABASE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows written without a pin flag get 'N'. AUTOINCREMENT keeps ids of deleted rows from
        // coming back, so an id held elsewhere never points at a newer row.
        db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CALCULATION + " TEXT, " + RESULT + " TEXT, " + PINNED + " TEXT NOT NULL DEFAULT 'N')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every saved calculation, oldest first: id, calculation, result, pin flag. */
    public Cursor queryAll(SQLiteDatabase db) {
        // Ordering by id gives insertion order, as AUTOINCREMENT ids only grow.
        return db.query(TABLE, new String[] {ID, CALCULATION, RESULT, PINNED}, null, null, null, null, ID);
    }

    /** The row's stored result, in column 0. */
    public Cursor querySavedItem(long id, SQLiteDatabase db) {
        // An unknown id gives an empty cursor, so callers must check moveToFirst before reading
        // column 0.
        return db.query(TABLE, new String[] {RESULT}, ID + " = ?", new String[] {String.valueOf(id)},
                null, null, null);
    }

    public void updatePinned(long id, String flag, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(PINNED, flag);
        // An unknown id updates no row and raises no error; the same holds for deleteItem.
        db.update(TABLE, values, ID + " = ?", new String[] {String.valueOf(id)});
    }

    public void deleteItem(long id, SQLiteDatabase db) {
        db.delete(TABLE, ID + " = ?", new String[] {String.valueOf(id)});
    }
}
