/*
 * Launches SplashScreen from the launcher intent and waits for its first-run work: the stations
 * stored, the data version written to shared preferences, and the channels synced from the
 * server's channels.json. It then checks that the dashboard opens only after a delay, and that a
 * second launch leaves the station count unchanged.
 */
package com.belsavel.russianlivetv.russianfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belsavel.russianlivetv.russianfmradio.models.RadioObject;
import com.belsavel.russianlivetv.russianfmradio.models.Television;
import com.belsavel.russianlivetv.russianfmradio.screens.DashboardScreen;
import com.belsavel.russianlivetv.russianfmradio.screens.SplashScreen;
import com.belsavel.russianlivetv.russianfmradio.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {
    @Test
    public void firstLaunchSyncsChannelsImportsStationsAndOpensDashboard() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // BASE_URL is already set once setup returns, before any waiting.
        assertEquals(System.getProperty("stream.server") + "/channels.json", Constants.BASE_URL);

        // The preferences file is named after the app_name string, and a missing key reads as 0,
        // so the wait ends only once the splash has written DATA_VERSION.
        waitFor(() -> app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).getInt("dataVersion", 0) == Constants.DATA_VERSION);
        assertEquals(8, RadioObject.count(RadioObject.class));
        // The channel count gets its own wait because the sync runs in the background and can end
        // after the version is written.
        waitFor(() -> Television.count(Television.class) == 21);
        // Expects no stored row for channel 723, and channel 705 stored with category 1.
        assertEquals(0, Television.find(Television.class, "TV_ID = ?", "723").size());
        assertEquals(1, Television.find(Television.class, "TV_ID = ?", "705").get(0).getCategoryId());

        long started = System.currentTimeMillis();
        waitFor(splash::isFinishing);
        // The clock starts only after the channel waits, so this checks that more than 3 s of the
        // splash delay still remained at that point.
        assertTrue(System.currentTimeMillis() - started > 3000);
        assertEquals(DashboardScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // a second launch leaves the stations alone
        Activity second = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(second::isFinishing);
        // Still 8, so a launch after the first neither imports the stations again nor duplicates
        // them.
        assertEquals(8, RadioObject.count(RadioObject.class));
    }
}
