package com.CyteTra;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * The README's start command (not part of the normal test run):
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the stand-in portal server, launches the launcher activity (ActivityLanguage) under
 * Robolectric, draws its window into target/start-screen.png and prints the texts on the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends PortalTest {

    @Test
    public void start() throws Exception {
        Activity activity = open(ActivityLanguage.class);
        File png = new File("target/start-screen.png");
        snapshot(activity, png);
        System.out.println("=== " + activity.getClass().getSimpleName() + " drawn to " + png.getAbsolutePath());
        printTexts(activity.getWindow().getDecorView());
        assertTrue(png.length() > 0);
    }

    /** Lays the window out at the screen's size and draws it into a PNG. */
    static void snapshot(Activity activity, File png) throws Exception {
        // The condition is already met, so this only lets pending startup work run before drawing.
        idleUntil("the screen", () -> true);
        View decor = activity.getWindow().getDecorView();
        // w360dp-h640dp at xhdpi (density 2.0) gives a 720 x 1280 pixel window.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // A single measure and layout pass can leave pager pages unplaced.
        for (int pass = 0; pass < 2; pass++) {  // views added while laying out (a pager's pages) settle in the second
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        // At 4 bytes a pixel, this is 720 x 1280 x 4 = 3,686,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target/ if it does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Prints every visible text (an empty field shows its hint in brackets), top to bottom. */
    static void printTexts(View v) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) System.out.println(t.getText());
            else if (t instanceof EditText && t.getHint() != null) System.out.println("[" + t.getHint() + "]");
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }
}
