/*
 * Finds the launcher activity by asking the package manager for this package's MAIN/LAUNCHER
 * activities, then starts it and, in turn, whatever activity it started next, idling three seconds
 * after each. The second screen's visible texts come from a recursive walk of its view tree. Its
 * decor view is then measured and laid out at a fixed 480 by 800 and drawn into a bitmap, which
 * native graphics mode fills with real pixels.
 */
package com.application.game.briscola;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host (see README): launches the manifest's launcher activity under Robolectric,
 * lets it run until it has opened the next screen, prints that screen's name and visible texts and
 * writes a PNG of it to target/start-screen.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // found must hold at least one activity, since get(0) throws on an empty list; only the
        // first match is used.
        launcher.setClassName(app, found.get(0).activityInfo.name);
        Activity first = start(launcher);
        // Null means the launcher started nothing within its three idle seconds, and the run stops
        // with a message.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            System.out.println("The launcher " + first.getClass().getName() + " opened no other screen.");
            return;
        }
        Activity screen = start(next);
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // EXACTLY specs force the size to 480 by 800 whatever the layout asks for; layout then
        // places the tree in that box so draw has bounds to paint into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; quality 100 has no effect on
        // the lossless PNG format.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }

    /**
     * Loads the activity class named by the intent's component by reflection and takes it through
     * create, start and resume with setup. It then idles the main looper three seconds so delayed
     * work has run before the caller looks for the next started screen.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    private static void printTexts(View view) {
        // isShown is false for every descendant of a hidden view, so returning here skips the
        // whole subtree; views with empty text print nothing.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
