/*
 * Drives the app from a JVM test the way a user would. launch() resolves the package's launcher
 * intent, takes that activity through its lifecycle and prints what it shows. run() then clicks
 * each named view in the latest dialog and launches again. show() prints the dialog's text views
 * by resource entry name and follows one hop to any activity the screen started. ShadowDialog
 * keeps the latest dialog across calls, so launch() resets it first.
 */
package com.raltara.app.translation.trext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part, played by Robolectric: starts the manifest's MAIN/LAUNCHER activity as a phone's
 * launcher does, prints what the screen shows, taps the views named in -Dtaps (comma separated), and
 * after each tap starts the app again. Run: mvn test -Dtest=AppHost [-Dtaps=tv_xieyi_yes]
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        Activity activity = launch();
        // With taps unset, the split yields one empty string, which the check below skips, so only
        // the first launch runs.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            System.out.println("tap: " + tap);
            // Ids are looked up by resource entry name, and only views of the latest dialog can be
            // tapped, not views of the activity itself.
            ShadowDialog.getLatestDialog().findViewById(activity.getResources()
                    .getIdentifier(tap, "id", activity.getPackageName())).performClick();
            show(activity);
            System.out.println("start again");
            // The activity is replaced, so the next tap resolves its id against the new launch and
            // its dialog.
            activity = launch();
        }
    }

    private static Activity launch() throws Exception {
        ShadowDialog.reset();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(intent);
        show(activity);
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The launcher intent names an explicit component, so its class name can be loaded
        // directly.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so any dialog shown during
        // start-up already exists when show() looks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(Activity activity) throws Exception {
        System.out.println("screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView());
        }
        // getNextStartedActivity removes the recorded intent, so each started screen is printed
        // and built only once; building it runs that screen's own lifecycle too.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("opens: " + start(next).getClass().getSimpleName());
        }
    }

    private static void print(View view) {
        // Only TextViews print, and Buttons count because they are TextView subclasses; other leaf
        // views are passed over.
        if (view instanceof TextView) {
            System.out.println("  [" + view.getResources().getResourceEntryName(view.getId()) + "] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
