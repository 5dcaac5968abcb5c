/*
 * Runs the whole app in Robolectric as a manual launcher. It starts the backend replacement,
 * grants permissions, and launches the launcher activity or the one named by app.activity. It then
 * runs the main looper for about ten seconds and follows each activity the current one starts. At
 * the end it dumps the visible texts of the last activity and renders its window to a PNG, so a
 * run can be checked from the console output and the image.
 */
package com.jalberen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command: mvn -q test -Dtest=AppRun [-Dapp.activity=com.jalberen.activity.XActivity].
 * Plays the host's part: the backend replacement on a loopback port, the runtime permissions granted
 * as a user would on the system's dialog, the launcher (or the named) activity started, and every
 * activity it starts followed, as the system would. Prints the resumed activity and the texts on
 * its screen, and writes a PNG of its window to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AppRun {

    /**
     * Runs before the application is created, so the URL properties TestEnv sets are in place when
     * the app reads them.
     */
    @BeforeClass
    public static void startServer() {
        System.out.println("backend replacement at " + TestEnv.server().url());
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Grants every permission the manifest requests, so no runtime-permission branch stops the
        // run.
        shadowOf(app).grantPermissions(info.requestedPermissions);

        String name = System.getProperty("app.activity");
        // A null or empty property falls back to the package's launch intent; otherwise the named
        // class is started in this package.
        Intent intent = name == null || name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        Activity activity = TestEnv.launch(intent);
        // Twenty rounds of 500 ms give roughly ten seconds. Each round follows at most one newly
        // started activity, and the newest becomes the one reported; the earlier ones are not
        // closed.
        for (int i = 0; i < 20; i++) {
            TestEnv.settle(500);
            Activity next = TestEnv.follow(activity);
            if (next != null) {
                activity = next;
            }
        }
        System.out.println("resumed: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        printTexts(decor, "  ");
        System.out.println("screen: " + writePng(activity, decor));
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE cuts off its whole
     * subtree, and the indent stays the same at every depth.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static File writePng(Activity activity, View decor) throws Exception {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The window is measured and laid out at exactly the display size before drawing; an
        // unlaid-out view would draw at zero size. With w360dp-h760dp at xhdpi (density 2) that is
        // 720 by 1520 pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Named by the activity's simple class name, so a later run of the same activity
        // overwrites the file.
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
