package com.dorvalia.battery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorvalia.battery.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's start here (not part of the default test run): mvn -B test -Dtest=AppStart
 * Starts the stand-in servers (content, switch model) on this machine, launches the app as a tap on its icon, accepts the agreement,
 * waits for the splash to end and prints the main screen's visible texts; the screen goes to
 * target/app-start.png. Texts the app's code builds from its hidden tables are counted, not printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppTestSupport.App.class, qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTestSupport.battery(45, 310, true);
        MainActivity main = AppTestSupport.launch().get();
        AppTestSupport.idle(3000);

        View decor = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        AppTestSupport.visibleTexts(decor, texts);
        Set<String> known = resourceTexts();
        System.out.println("Screen: " + main.getClass().getSimpleName() + ", tab " + main.getCurrentTab().getmFragment().getClass().getSimpleName());
        for (String text : texts) {
            boolean plain = known.contains(text) || text.matches("[0-9 .,:-]+");
            System.out.println("  " + (plain ? text : "(text from the app's code, " + text.length() + " chars)"));
        }

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + png.getAbsolutePath());
    }

    /**
     * Every string and string-array item of the app's resources.
     */
    private static Set<String> resourceTexts() throws IllegalAccessException {
        Set<String> texts = new HashSet<>();
        for (Field field : R.string.class.getFields()) {
            texts.add(RuntimeEnvironment.getApplication().getString(field.getInt(null)));
        }
        for (Field field : R.array.class.getFields()) {
            texts.addAll(Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(field.getInt(null))));
        }
        return texts;
    }
}
