/*
 * Small view, resource and storage helpers. getFinalDb caches one SQLite database in static fields
 * for the current application. find and save keep each bean class's data in a table named after
 * the class, keyed by url, and create the table on demand.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;

public class Util {

    /**
     * The cached handle is reused until it is closed or the application instance changes.
     */
    private static SQLiteDatabase finalDb;
    private static Context finalDbContext;

    /**
     * dp to pixels on this screen
     */
    public static int toDip(float dp) {
        // Uses the system display density and rounds by adding 0.5 before truncating: 3dp at
        // density 1.5 is 4.5 + 0.5 = 5 pixels.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dp) {
        return toDip(dp);
    }

    /**
     * The drawable of this name, 0 when there is none
     */
    public static int getConfigDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNumeric(String text) {
        // Allows an optional leading minus, then digits only: "-12" passes, while "+1", "1.5" and
        // "" do not. A digit string too long for an int still passes.
        return !TextUtils.isEmpty(text) && text.matches("-?\\d+");
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Sizes the compound drawable of a side (0 left, 1 top, 2 right, 3 bottom) to width x height.
     */
    public static void setCompoundDrawables(TextView textView, int width, int height, int side) {
        Drawable[] drawables = textView.getCompoundDrawables();
        // The chosen side must already have a drawable, since its bounds are set directly.
        drawables[side].setBounds(0, 0, width, height);
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public static void setTextView(TextView textView, String text) {
        setText(textView, isEmpty(text) ? "" : text);
    }

    public static Handler getHandler(Context context) {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * 应用的数据库
     */
    public static SQLiteDatabase getFinalDb() {
        BaseApplication app = BaseApplication.getInstance();
        // Reopens when nothing is cached, when the cached handle came from another application
        // instance, or when it was closed.
        if (finalDb == null || finalDbContext != app || !finalDb.isOpen()) {
            finalDb = app.openOrCreateDatabase("factory.db", Context.MODE_PRIVATE, null);
            finalDbContext = app;
        }
        return finalDb;
    }

    /**
     * @return the bean saved for this url (its data set), null when there is none
     */
    public static <T> T find(SQLiteDatabase db, Class<T> cls, String url) {
        createTable(db, cls);
        Cursor cursor = db.rawQuery("SELECT data FROM " + cls.getSimpleName() + " WHERE url = ?", new String[]{url});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The bean class needs a public no-arg constructor and a public setData(String); any
            // reflective failure returns null.
            T bean = cls.newInstance();
            cls.getMethod("setData", String.class).invoke(bean, cursor.getString(0));
            return bean;
        } catch (Exception e) {
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Keeps one row per url in the table of the bean class.
     */
    public static void save(SQLiteDatabase db, Class<?> cls, String data, String url) {
        createTable(db, cls);
        // url is the primary key, so saving again for the same url replaces the row.
        db.execSQL("INSERT OR REPLACE INTO " + cls.getSimpleName() + " (url, data) VALUES (?, ?)", new Object[]{url, data});
    }

    private static void createTable(SQLiteDatabase db, Class<?> cls) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + cls.getSimpleName() + " (url TEXT PRIMARY KEY, data TEXT)");
    }
}
