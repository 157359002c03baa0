package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.support.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The start command: starts the program as Android would (the manifest's launcher, loading, then
 * MainActivity), prints the texts shown on the main screen and saves a screenshot of it as
 * main-screen.png in the build directory (target/). Run it alone with
 * {@code mvn -B -ntp test -Dtest=MainScreenTour}.
 *
 * The screenshot needs Robolectric's native graphics. Where its native library is not shipped for
 * this system (Linux on Arm, for one), the tour runs without graphics and prints the texts only.
 */
@RunWith(MainScreenTour.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTour {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainScreen() throws Exception {
        // The native graphics look up their Java buffer classes on first use. Made on a worker
        // thread of the loading, that lookup failed and aborted the JVM ("JniConstants: Class not
        // found: java/nio/LongBuffer"), so the first use is made here, on the test's thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        View screen = tour();
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));

        File file = new File(buildDirectory(), "main-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** Runs only where native graphics cannot, in place of mainScreen. */
    @Test
    public void mainScreenTextsOnly() {
        tour();
        System.out.println("Screenshot: none, Robolectric's native graphics are not available on "
                + System.getProperty("os.name") + " " + System.getProperty("os.arch"));
    }

    /** Starts the game, prints what the main screen shows and returns its window's view. */
    private static View tour() {
        MainActivity main = GameTestSupport.startGame().get();
        View screen = main.getWindow().getDecorView();
        assertNotNull(main.findViewById(R.id.emptyRecView));

        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Main screen (" + screen.getWidth() + "x" + screen.getHeight() + " px) shows:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                System.out.println("Open over it: " + fragment.getClass().getSimpleName());
            }
        }
        assertTrue("the main screen shows its menu", texts.size() > 10);
        return screen;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The build directory: the parent of the test classes, target/ unless told otherwise. */
    private static File buildDirectory() throws Exception {
        URL settings = MainScreenTour.class.getClassLoader().getResource("robolectric.properties");
        return new File(settings.toURI()).getParentFile().getParentFile();
    }

    /**
     * Runs mainScreen where Robolectric ships its native graphics library for this system, and
     * mainScreenTextsOnly elsewhere.
     */
    public static class Runner extends RobolectricTestRunner {

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected boolean isIgnored(FrameworkMethod method) {
            boolean needsGraphics = method.getAnnotation(GraphicsMode.class) != null;
            return super.isIgnored(method) || needsGraphics != nativeGraphicsAvailable();
        }

        private static boolean nativeGraphicsAvailable() {
            String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
            String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);
            arch = arch.equals("amd64") ? "x86_64" : arch.equals("arm64") ? "aarch64" : arch;
            String library;
            if (os.contains("linux")) {
                library = "native/linux/" + arch + "/librobolectric-nativeruntime.so";
            } else if (os.contains("mac")) {
                library = "native/mac/" + arch + "/librobolectric-nativeruntime.dylib";
            } else if (os.contains("win")) {
                library = "native/windows/" + arch + "/robolectric-nativeruntime.dll";
            } else {
                return false;
            }
            return Runner.class.getClassLoader().getResource(library) != null;
        }
    }
}
