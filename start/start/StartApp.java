/*
 * Runs the app once from the command line: main hands this class to JUnit, and its one test
 * prepares the host, builds the launcher activity through its whole start-up, then walks and draws
 * its decor view. The exit code tells a script whether that test passed, and each failure prints
 * its stack trace first.
 */
package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: plays the phone under Robolectric, starts the score-server
 * stand-in on loopback, launches the manifest's launcher activity as the host does, prints the
 * texts its screen shows and writes a PNG of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // Going through JUnitCore lets the RunWith runner and the NATIVE graphics mode from the
        // annotations apply, as they would under a test task.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exit status is 0 only when the test passed, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Must run before the activity is built: it initialises Firebase, which Robolectric would
        // not, and sets the server address property to the loopback server.
        Host.start(context);
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity;
        // the next line would then throw a NullPointerException and fail the test.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("Launching " + launcher.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // its screen is laid out before the texts are read.
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        View screen = activity.getWindow().getDecorView();
        System.out.println("The screen shows:");
        printTexts(screen);
        try {
            // createBitmap throws IllegalArgumentException for a zero width or height, which the
            // catch below reports as no screenshot.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory; if target/ does not exist,
            // FileOutputStream throws FileNotFoundException, which is not caught here and fails
            // the test.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } catch (RuntimeException | LinkageError e) {
            // Missing native graphics shows up as a runtime or linkage error; it is only reported,
            // and the test still passes with the texts printed.
            System.out.println("No screenshot: native graphics is not available here (" + e + ")");
        }
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextView subclasses, so their non-empty texts print too,
        // under their own class names.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first, in child order, so texts print in the order the view tree holds
                // them.
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
