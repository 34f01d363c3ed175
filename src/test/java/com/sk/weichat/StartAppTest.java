/*
 * Checks the first-run path from the manifest's launcher to AuthCodeActivity, then to MainActivity
 * once a member exists and logs in. show gives each screen a fixed 1080 by 1920 size, lays it out
 * and renders the whole window into a bitmap.
 */
package com.sk.weichat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.sk.weichat.ui.MainActivity;
import com.sk.weichat.ui.account.AuthCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: launches the manifest's LAUNCHER against the stand-in server, prints the
 * texts of the screen that shows and writes a PNG of it under target/screens/; then does the same
 * for the main screen after a member logs in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

    @Test
    public void freshInstallShowsLoginScreen() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // The class is read from the launch intent, so the test follows whatever the manifest
        // declares; asSubclass fails at once if that class is not an Activity, and setup() drives
        // it to the resumed state.
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Activity shown = next(launcher);
        assertEquals(AuthCodeActivity.class, shown.getClass());
        show(shown);
        // The member is added only after the sign-in screen is checked, so the first assertion
        // sees an install with no account.
        server.addMember("13700000001", "小芳", 0, 30.5, 114.3);
        Activity main = login("13700000001");
        assertEquals(MainActivity.class, main.getClass());
        show(main);
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + visibleTexts(root));
        // The decor view has no size until it is measured and laid out, so both steps must come
        // before draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named after the activity's simple class name, so showing the same class
        // again overwrites it; mkdirs only returns false when the folder already exists.
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
