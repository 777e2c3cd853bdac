/*
 * Starts the app's launcher activity inside a Robolectric test. It then walks the whole view tree
 * from the window's decor view and prints every toolbar title, EditText hint and Button label it
 * finds.
 */
package com.gallalix.mathschallange;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the launcher activity named in the
 * manifest and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the activity the manifest marks as
        // launcher is started rather than a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Only these three kinds of view print a line; all other views stay silent, but their
        // children are still walked.
        if (view instanceof Toolbar) {
            System.out.println("title:  " + ((Toolbar) view).getTitle());
        } else if (view instanceof EditText) {
            System.out.println("hint:   " + ((EditText) view).getHint());
        } else if (view instanceof Button) {
            System.out.println("button: " + ((Button) view).getText());
        }
        // The walk is depth-first with each parent before its children, so lines come out in
        // layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
