/*
 * Checks DashboardScreen by clicking its tiles and reading the intent Robolectric records as the
 * next started activity. It covers the listing screens with their favourite flag "0" or "1", the
 * share chooser, the rate link, and the radio tile's microphone request. It also checks the
 * back-key dialog while the shared RadioPlayer plays, and that an installed older package leads to
 * an uninstall intent on creation. Each test builds its own screen, and the base class's @Before
 * resets the player singleton.
 */
package com.belsavel.russianlivetv.russianfmradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belsavel.russianlivetv.russianfmradio.radioplayer.RadioPlayer;
import com.belsavel.russianlivetv.russianfmradio.screens.DashboardScreen;
import com.belsavel.russianlivetv.russianfmradio.screens.RadioListingScreen;
import com.belsavel.russianlivetv.russianfmradio.screens.TVListingScreen;
import com.belsavel.russianlivetv.russianfmradio.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTest {
    /**
     * Each test sets this before calling tap or assertOpens, which both read it.
     */
    private DashboardScreen screen;

    private Intent tap(int tile) {
        screen.findViewById(tile).performClick();
        // getNextStartedActivity also removes the intent it returns, so the next tap sees only
        // what that click started, or null.
        return shadowOf(screen).getNextStartedActivity();
    }

    private void assertOpens(int tile, Class<?> list, String extra, String value) {
        Intent intent = tap(tile);
        // Compares the target by class name because a started intent holds only the component
        // name.
        assertEquals(list.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
    }

    @Test
    public void tilesOpenTheListsAndShareTheStoreLink() {
        screen = Robolectric.buildActivity(DashboardScreen.class).setup().get();
        assertEquals(System.getProperty("stream.server") + "/images/", Constants.RADIO_IMAGE_BASE_URL);
        // "0" opens the full channel list and "1" opens only the favourites.
        assertOpens(R.id.rlForPlayTV, TVListingScreen.class, "isTelevisionFavorite", "0");
        assertOpens(R.id.rlForFavoriteTV, TVListingScreen.class, "isTelevisionFavorite", "1");
        assertOpens(R.id.rlForFavoriteRadio, RadioListingScreen.class, "isRadioFavorite", "1");
        // The share tile starts a chooser, and the text to share sits in the intent it wraps under
        // EXTRA_INTENT.
        Intent share = tap(R.id.rlForShareApp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + screen.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void playRadioNeedsTheMicrophone() {
        screen = Robolectric.buildActivity(DashboardScreen.class).setup().get();
        // Without RECORD_AUDIO granted, the tile asks for it, and Robolectric records that request
        // as an intent with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, tap(R.id.rlForPlayRadio).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // Calls the result callback directly with a denial; the screen must show the permission
        // toast and open nothing.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.permission_required), ShadowToast.getTextOfLatestToast());
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant through the same callback must open the station list with "0".
        assertEquals("0", shadowOf(screen).getNextStartedActivity().getStringExtra("isRadioFavorite"));

        // With the permission granted beforehand, the tile opens the list straight away with no
        // request.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertOpens(R.id.rlForPlayRadio, RadioListingScreen.class, "isRadioFavorite", "0");
    }

    @Test
    public void rateOpensTheMarketOrElseTheWebPage() {
        screen = Robolectric.buildActivity(DashboardScreen.class).setup().get();
        // After this, starting an intent that no registered activity resolves throws
        // ActivityNotFoundException, so the tile's fallback can be reached.
        shadowOf(screen.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + screen.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Only the web link resolves here, so the tile must fall back to it.
        assertEquals(web.getData(), tap(R.id.rlForRateApp).getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + screen.getPackageName()));
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(market, browser);
        assertEquals(market.getData(), tap(R.id.rlForRateApp).getData());
    }

    @Test
    public void backWhileTheRadioPlaysAsks() throws Exception {
        screen = Robolectric.buildActivity(DashboardScreen.class).setup().get();
        RadioPlayer radio = RadioPlayer.getRadioPlayer(screen);
        // Plays the playlist the in-process server serves at /radio/1.m3u.
        radio.playRadio(System.getProperty("stream.server") + "/radio/1.m3u");
        screen.onBackPressed();
        // Back while playing asks whether to keep the radio running in the background.
        assertEquals(screen.getString(R.string.radio_at_background), latestMessage());
        answerYes();
        // Yes sends the task to the back and keeps playing.
        assertTrue(shadowOf(screen).isTaskMovedToBack());
        assertTrue(radio.radioPlaying());

        screen.onBackPressed();
        // No stops the radio and finishes the screen.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(radio.radioPlaying());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOldPackageIsOfferedForUninstall() {
        PackageInfo old = new PackageInfo();
        old.packageName = "com.example.russiantv.russianfmradio.livetv.football.fifaworldcup";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
        screen = Robolectric.buildActivity(DashboardScreen.class).setup().get();
        // The uninstall intent is started during setup, before any click.
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + old.packageName, uninstall.getDataString());
    }
}
