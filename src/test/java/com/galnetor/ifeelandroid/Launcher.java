/*
 * Resolves the package's launch intent the way the device does, so no test has to name the first
 * activity. start sets up that activity, then builds and sets up the activity it started, which
 * callers treat as the player. run renders that player at a fixed phone-sized screen in native
 * graphics mode.
 */
package com.galnetor.ifeelandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, left out of the test run: starts the app as Android does, prints the texts on
 * the player's screen and writes target/screen.png. The tests start the app through {@link #start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class Launcher {

    /** Starts the manifest's launcher activity, then the activity that it starts. */
    static ActivityController<CustomPlayer> start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup runs create, start and resume. MainActivity's onCreate then starts the player,
        // which Robolectric records instead of launching.
        Activity main = build(launch).setup().get();
        // The unchecked cast holds only while the launcher activity starts CustomPlayer.
        return (ActivityController<CustomPlayer>) build(shadowOf(main).getNextStartedActivity()).setup();
    }

    private static ActivityController<? extends Activity> build(Intent intent) throws Exception {
        // An implicit intent has no component and would fail here. A class that is not an Activity
        // makes asSubclass throw ClassCastException.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    @Test
    public void run() throws Exception {
        CustomPlayer player = start().get();
        // Idling runs posted work, such as layout, before the window is drawn.
        shadowOf(player.getMainLooper()).idle();
        View screen = player.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the decor view's measured size. A zero size would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
    }

    private static void printTexts(View view) {
        // Only shown, non-empty text views are printed. Every other view group is walked depth
        // first, so text appears in layout order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
