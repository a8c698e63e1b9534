/*
 * Boots the app from its launcher intent under Robolectric and lets that first screen run until it
 * finishes or about ten seconds pass. It then prints how many channels and stations are stored and
 * opens the screen the first one started. The show helper turns an intent's component name into an
 * Activity class and takes it through setup, so each screen is created, started and resumed before
 * its title is printed.
 */
package com.belsavel.russianlivetv.russianfmradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belsavel.russianlivetv.russianfmradio.models.RadioObject;
import com.belsavel.russianlivetv.russianfmradio.models.Television;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): opens the manifest's launcher activity under Robolectric, as a device
 * would, follows it to the screen it opens, and prints each screen. The stand-in TV server is to run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Registers Picasso's provider under its authority so that Picasso has a context when a
        // screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.belsavel.russianlivetv.russianfmradio.com.squareup.picasso");
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = show(intent);
        // At most 100 rounds of idling the main looper and then sleeping 100 ms, about 10 s in
        // all. This gives background threads time to post their results, and the loop stops as
        // soon as the screen calls finish.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // If the loop ended on time rather than on finish, these counts can be partial.
        System.out.println(Television.count(Television.class) + " TV channels and " + RadioObject.count(RadioObject.class) + " stations stored");
        // getNextStartedActivity gives null if nothing was started, and show then throws a
        // NullPointerException on the intent, which ends the run.
        show(shadowOf(activity).getNextStartedActivity());
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the component is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and makes the window visible, so the title
        // is read from a resumed screen.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("Showing " + screen.getSimpleName() + " (" + activity.getTitle() + ")");
        return activity;
    }
}
