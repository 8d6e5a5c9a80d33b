/*
 * Runs one activity of the app under Robolectric from the command line against the local API
 * server, prints every non-empty text it shows, and saves a PNG of its window. The screen name,
 * string extras, an optional main-tab index and a user token come from system properties. The
 * activity is built through to visible, then idled so replies and posted work land before it is
 * printed and drawn.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (not a test: a plain mvn test leaves it out). Runs the app in Robolectric against
 * the API stand-in:
 * mvn -q test -Dtest=Start [-Dscreen=NewsDetailStyle11Activity] [-Dextras=sign=news,id=101] [-Dtab=1] [-Dtoken=...]
 * prints the texts that the window shows and writes target/screens/<screen>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Waits.startServer();
        // The token is set before the activity is built so its first requests carry it. It
        // defaults to empty.
        Variable.SETTING_USER_TOKEN = System.getProperty("token", "");
        String screen = System.getProperty("screen", "MainActivity");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), Variable.GENERAL_PACKAGE_NAME + screen);
        // extras is a comma-separated list of key=value pairs, each split at the first =, so
        // values may themselves contain =. Pairs without = are skipped, and an unset property adds
        // nothing.
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        // The class name comes from the component set above, so an unknown screen fails in
        // Class.forName.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        // tab is a child index within main_tab_layout. That child is clicked and the activity
        // idled again.
        if (System.getProperty("tab") != null) {
            ViewGroup tabs = activity.findViewById(R.id.main_tab_layout);
            tabs.getChildAt(Integer.parseInt(System.getProperty("tab"))).performClick();
            idle();
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + screen + " shows:");
        print(decor);
        // The NATIVE graphics mode chosen on the class lets draw produce real pixels. The bitmap
        // takes the decor's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + ".png");
        // Creates target/screens if needed. The file is named after the screen.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file);
    }

    /**
     * About three seconds in total: 60 rounds, each running main-looper work due within the next
     * 50 ms and then sleeping 50 ms of real time for background threads.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first walk that prints the text of each visible TextView with text. A hidden view
     * group is skipped together with all of its children.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
