/*
 * Copies each file of the folder named by the videos system property into a folder of the same
 * name on the storage AppHost.device returns, then builds the package's launcher activity under
 * Robolectric. It then prints the application class, the screen class and the text of every
 * visible text view. Without the property nothing is copied and the app starts on that storage as
 * it is.
 */
package com.app.stevegates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start command (see README): Robolectric as the phone. Puts the videos of the folder named
 * by -Dvideos on external storage, starts the launcher activity the manifest names, and prints
 * what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        File storage = AppHost.device();
        String videos = System.getProperty("videos");
        if (videos != null) {
            File folder = new File(videos);
            // The copy keeps the folder's own name, so -Dvideos=/tmp/Clips puts its files in Clips
            // at the storage root.
            File target = new File(storage, folder.getName());
            target.mkdirs();
            for (File file : folder.listFiles()) {
                // Replacing existing files lets the command run again on storage that already
                // holds the copies.
                Files.copy(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry; its component names the
        // activity class, which is loaded by name and built with that intent, as a real launch
        // would pass it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Application: " + context.getClass().getName());
        System.out.println("Screen: " + home.getClass().getSimpleName());
        print(home.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree, so only
        // text a user could see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are text views too, so their text is printed; this check does
        // not exclude the ViewGroup one below.
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
