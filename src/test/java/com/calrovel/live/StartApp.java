/*
 * Starts the app the way a launcher would. It resolves the package's launcher activity, builds it
 * in Robolectric, then keeps building whichever activity the last one started until none starts
 * another. Each activity's class name is printed. The last window's views are walked to print
 * visible texts, hints and content descriptions, and its decor view is drawn into a PNG. Native
 * graphics mode makes that drawing produce real pixels.
 */
package com.calrovel.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The start command (README): does the host's part and no more. It starts the API stand-in,
 * launches the manifest's launcher activity in the app's own Application, follows the screens it
 * opens, prints the texts the final screen shows and saves a screenshot as target/start.png.
 * Run with `mvn verify -Pstart`; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Reading SERVER runs StandInServer's static start the first time, which sets "live.api"
        // to the server's address.
        System.out.println("API stand-in: " + StandInServer.SERVER.url());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first resolved launcher is used; an empty result makes get(0) throw.
        Intent intent = main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        Activity activity = null;
        while (intent != null) {
            System.out.println("Activity: " + intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // A condition that is already true idles the main looper once, so work posted during
            // startup can start the next activity.
            StandInServer.waitFor(() -> true);
            // null here means nothing else was started, which ends the loop with the last activity
            // kept.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        save(root, new File("target/start.png"));
    }

    private static void printTexts(View view) {
        // A view that is GONE or INVISIBLE is skipped with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A TextView's text wins over its hint; content descriptions are printed only for
            // views that are not TextViews.
            if (text != null && text.length() > 0) {
                System.out.println("  text: " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  hint: " + hint);
            }
        } else if (view.getContentDescription() != null) {
            System.out.println("  image: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws IOException {
        // createBitmap rejects a zero width or height, so a view never laid out still gets a 1 by
        // 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ if it does not exist yet, so the stream can open.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
