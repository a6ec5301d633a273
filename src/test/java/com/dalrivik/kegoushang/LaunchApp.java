/*
 * Runs the app's launcher activity once under Robolectric. It resolves the launcher intent from
 * the package manager, builds that activity through its startup lifecycle, and drains the main
 * looper. It then draws the window's decor view into a bitmap, saves it as a PNG and walks the
 * view tree to print what is visible. The output gives a quick visual and textual check of the
 * start screen.
 */
package com.dalrivik.kegoushang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: App.onCreate (done by the runner), then the launcher intent's
 * activity. Writes target/screenshots/launch.png and prints the texts on screen. Run by Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and visible, so its window is
        // attached before its size is read for the bitmap.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Runs the tasks the activity posted while starting, so they show in the drawing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File("target/screenshots/launch.png");
        // Creates target/screenshots if it is absent, relative to the working directory of the
        // run.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png.toByteArray());
        System.out.println(activity.getClass().getName() + " -> " + file);
        printTexts(root);
    }

    /**
     * Depth-first, in child order. A view that is not VISIBLE hides its whole subtree, because the
     * method returns before descending. A TextView with empty text prints its hint in brackets
     * instead, and one with neither prints nothing.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText(), hint = ((TextView) v).getHint();
            if (text.length() > 0) System.out.println("  " + text);
            else if (hint != null) System.out.println("  [" + hint + "]");
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }
}
