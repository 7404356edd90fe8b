package cn.melvirio.chefutech;

import android.view.View;

import cn.melvirio.chefutech.server.Backend;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as README says: the backend replacement, then the launcher under Robolectric,
 * through the guide pages to the main screen, whose texts it prints and whose picture it saves.
 * Not part of the default test run (its name ends in neither Test nor Tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend.start();
        MainActivity main = StartTest.start();
        Screens.settle();
        View root = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName() + ": " + Screens.texts(root));
        Screens.shot(main, new File("target/screen-main.png"));
    }
}
