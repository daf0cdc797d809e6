package com.obvotec.mileren.mileren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test: starts the app from its launcher activity against the stand-in backend,
 * runs it until the home screen shows, and prints what the screen shows (and draws it to target/home.png).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void start() throws Exception {
        HomeActivity home = AppRun.startToHome();
        System.out.println("== " + home.getClass().getSimpleName() + " shows:");
        for (String text : AppRun.visibleTexts(home.getWindow().getDecorView())) System.out.println("  " + text);
        View screen = home.getWindow().getDecorView();
        // Uses the decor view's laid-out size; createBitmap throws if the view was never measured
        // and its width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // This gives real pixels only because the class runs in Robolectric's native graphics
        // mode.
        screen.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the JVM's working directory.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== drawn to " + png.getAbsolutePath());
    }
}
