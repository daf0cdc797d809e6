package com.obvotec.mileren.mileren;

import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start command (README), not a test: starts the app from its launcher activity against the stand-in backend,
 * runs it until the home screen shows, and prints what the screen shows.
 */
@RunWith(AppTestRunner.class)
public class StartProgram {
    @Test
    public void start() throws Exception {
        HomeActivity home = AppRun.startToHome();
        System.out.println("== " + home.getClass().getSimpleName() + " shows:");
        for (String text : AppRun.visibleTexts(home.getWindow().getDecorView())) System.out.println("  " + text);
    }
}
