/*
 * Builds the launcher activity, then keeps building each activity the previous one started until
 * none is started or an intent names no component, and treats the last one as the screen. After
 * three seconds of main-looper time it prints any showing dialog and clicks its privacy accept
 * button if present, then prints the screen's visible texts and draws the decor view into a PNG.
 */
package evdavik.MathGames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under the host: `mvn -q test -Dtest=StartApp`. Launches the manifest's launcher
 * activity, follows it to the main menu, prints the texts on screen and writes
 * target/start-screen.png. Kept out of the normal suite (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        Intent next;
        // An intent with no component is implicit and cannot be built as an activity class, so the
        // chain stops there.
        while ((next = shadowOf(app).getNextStartedActivity()) != null && next.getComponent() != null) {
            screen = open(next);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog gives null when no dialog was shown, and a dismissed dialog is skipped.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
            View accept = dialog.findViewById(R.id.btn_aceptar_privacidad);
            if (accept != null) {
                accept.performClick();
                // Gives the dialog's closing work time to run before the screen is printed and
                // drawn.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Texts:");
        print(root);
        // The bitmap takes the decor view's laid-out size, so layout must already have run.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    private static Activity open(Intent intent) throws Exception {
        // Throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work the activity posted during setup, which may start the next activity in the
        // chain.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void print(View view) {
        // A hidden or gone view hides its children as well, so the whole branch is skipped.
        if (view.getVisibility() != View.VISIBLE) {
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
