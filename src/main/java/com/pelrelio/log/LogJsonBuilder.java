/*
 * Turns every row of a query cursor into one JSON object and gathers them in a JSON array text,
 * for upload. Each value's JSON type follows the SQLite type stored in that cell.
 */
package com.pelrelio.log;

import android.content.Context;
import android.database.Cursor;

import com.xmcamera.utils.log.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogJsonBuilder {

    /**
     * The cursor's rows as one JSON array, an object a row with its columns as fields; "" when
     * the cursor has no row.
     */
    public static String buildJson(Cursor cursor, Context context) {
        JSONArray rows = new JSONArray();
        try {
            // moveToFirst starts from the first row wherever the cursor stood, and gives false on
            // an empty cursor, so the loop is skipped.
            if (cursor.moveToFirst()) {
                do {
                    JSONObject row = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String name = cursor.getColumnName(i);
                        // The type is read per cell, so one column can give a number in one row
                        // and a string in another.
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_NULL:
                                row.put(name, JSONObject.NULL);
                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                // Integers go in as long, so 64-bit values such as millisecond
                                // times keep every digit.
                                row.put(name, cursor.getLong(i));
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                // JSONObject.put rejects NaN and infinite doubles with a
                                // JSONException, which sends the whole call to the catch below.
                                row.put(name, cursor.getDouble(i));
                                break;
                            default:
                                // Text and any other stored type are read with getString.
                                row.put(name, cursor.getString(i));
                        }
                    }
                    rows.put(row);
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
            AppLogger.log("UploadJsonLog", "buildJson failed: " + e);
            // A failure on any row drops every row already built; the caller gets the same "" as
            // for an empty cursor.
            return "";
        }
        // The cursor is not closed here and ends past its last row; the caller owns closing it.
        return rows.length() == 0 ? "" : rows.toString();
    }
}
