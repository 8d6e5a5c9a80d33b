/*
 * Keeps local like and favorite marks in the tables praise and favor, keyed by content id and
 * module id. isPraise and isFavor check through has, which creates the table when it is missing.
 * The writers add or delete rows.
 */
package com.zenbefen.android.factory.util.praise;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地点赞和收藏: one row per content (id, module id) in the tables praise and favor.
 */
public class CommomLocalPraiseUtil {

    public static boolean isPraise(SQLiteDatabase db, String id, String moduleId) {
        return has(db, "praise", id, moduleId);
    }

    public static void savePraise(SQLiteDatabase db, String id, String moduleId) {
        // The composite primary key makes a repeated save replace its own row. The table must
        // already exist, which an earlier isPraise call ensures.
        db.execSQL("INSERT OR REPLACE INTO praise (id, module_id) VALUES (?, ?)", new Object[]{id, moduleId});
    }

    public static boolean isFavor(SQLiteDatabase db, String id, String moduleId) {
        return has(db, "favor", id, moduleId);
    }

    public static void setFavor(SQLiteDatabase db, String id, String moduleId, boolean favor) {
        // Removing a favorite that was never set deletes nothing.
        db.execSQL(favor ? "INSERT OR REPLACE INTO favor (id, module_id) VALUES (?, ?)"
                : "DELETE FROM favor WHERE id = ? AND module_id = ?", new Object[]{id, moduleId});
    }

    private static boolean has(SQLiteDatabase db, String table, String id, String moduleId) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id TEXT, module_id TEXT, PRIMARY KEY (id, module_id))");
        Cursor cursor = db.rawQuery("SELECT 1 FROM " + table + " WHERE id = ? AND module_id = ?", new String[]{id, moduleId});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
