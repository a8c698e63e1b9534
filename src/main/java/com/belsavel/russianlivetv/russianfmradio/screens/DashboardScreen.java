/*
 * Main menu screen that routes the user to radio and TV listings and to share and rate actions.
 * onCreate copies a value from a native method into Constants.RADIO_IMAGE_BASE_URL, wires six
 * tiles to onClick, and opens the system uninstall prompt if one fixed package is present on the
 * device. onClick opens the listing screens with a string flag, "0" for all entries and "1" for
 * favourites; the full radio listing first needs RECORD_AUDIO on Android M and later, handled by
 * initialize and onRequestPermissionsResult with request code 102. Back press checks the shared
 * RadioPlayer and, while it plays, asks whether to keep it in the background or stop it and close.
 */
package com.belsavel.russianlivetv.russianfmradio.screens;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.belsavel.russianlivetv.russianfmradio.R;
import com.belsavel.russianlivetv.russianfmradio.radioplayer.RadioPlayer;
import com.belsavel.russianlivetv.russianfmradio.utils.Constants;

public class DashboardScreen extends AppCompatActivity implements View.OnClickListener{

    /**
     * The permission set passed to requestPermissions for the radio listing.
     */
    String[] RECORD_AUDIO_PERMS = { Manifest.permission.RECORD_AUDIO, };

    public static native String getTvUrlByIndex(int index);

    public native String getRadioImageBaseUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_screen);
        // The native result is stored in a shared static field, so it is set on each creation of
        // this screen.
        Constants.RADIO_IMAGE_BASE_URL = getRadioImageBaseUrl();
        findViewById(R.id.rlForPlayTV).setOnClickListener(this);
        findViewById(R.id.rlForShareApp).setOnClickListener(this);
        findViewById(R.id.rlForRateApp).setOnClickListener(this);
        findViewById(R.id.rlForPlayRadio).setOnClickListener(this);
        findViewById(R.id.rlForFavoriteTV).setOnClickListener(this);
        findViewById(R.id.rlForFavoriteRadio).setOnClickListener(this);
        // Runs on every onCreate, so the uninstall prompt comes back at each launch while that
        // package stays installed.
        uninstallExistingApplication();
        loadBanner();
    }

    private void loadBanner() {

    }

    /**
     * Only the package lookup matters here; NameNotFoundException means it is absent, and the
     * GET_ACTIVITIES flag does not change the result.
     */
    private boolean appInstalledOrNot() {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("com.example.russiantv.russianfmradio.livetv.football.fifaworldcup", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    private void uninstallExistingApplication() {
        // Any exception, for example no activity handling ACTION_DELETE, is swallowed and the
        // screen carries on.
        try {
            boolean isAppInstalled = appInstalledOrNot();
            if (isAppInstalled) {

                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:com.example.russiantv.russianfmradio.livetv.football.fifaworldcup"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);


            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlForPlayRadio:
                initialize();
                break;
            case R.id.rlForPlayTV:
                // "0" asks the TV listing for all channels and "1" for favourites only; the value
                // travels as a string extra.
                startTelevisionListScreen("0");
                break;
            case R.id.rlForFavoriteTV:
                startTelevisionListScreen("1");
                break;
            case R.id.rlForFavoriteRadio:
                startRadioListScreen("1");
                break;
            case R.id.rlForShareApp:
                Intent intentShareApp = new Intent(Intent.ACTION_SEND);
                intentShareApp.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                intentShareApp.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(
                        intentShareApp, "Share " + getResources().getString(R.string.app_name) + " using !"));
                break;
            case R.id.rlForRateApp:
                try {
                    // The market scheme opens the installed store app; if none handles it,
                    // ActivityNotFoundException leads to the web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
        }
    }

    private void initialize() {
        // Before Android M permissions are granted at install time, so the listing opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(RECORD_AUDIO_PERMS, 102);
        } else {
            startRadioListScreen("0");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 102:
                // An empty grantResults array, as from a cancelled request, also reaches the else
                // branch and opens the listing; only an explicit denial shows the toast.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.permission_required), Toast.LENGTH_LONG).show();
                } else {
                    startRadioListScreen("0");
                }
            // Reaching default after case 102 only breaks, so it changes nothing.
            default:
                break;
        }
    }

    private void startRadioListScreen(String isRadioFavorite) {
        Intent i = new Intent(DashboardScreen.this, RadioListingScreen.class);
        // RadioListingScreen reads this extra at once in onCreate, so it must always be set.
        i.putExtra("isRadioFavorite", isRadioFavorite);
        startActivity(i);
    }

    private void startTelevisionListScreen(String isTelevisionFavorite) {
        Intent i = new Intent(DashboardScreen.this, TVListingScreen.class);
        i.putExtra("isTelevisionFavorite", isTelevisionFavorite);
        startActivity(i);
    }

    public void messageBoxFinish(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.setIcon(R.mipmap.ic_launcher);
        // Yes moves the task to the background and keeps the shared player running; Close stops it
        // and finishes this screen.
        dialog.setPositiveButton(getResources().getString(R.string.yes), (dialogInterface, which) -> moveTaskToBack(true));
        dialog.setNegativeButton(getResources().getString(R.string.close), (dialogInterface, which) -> {
            RadioPlayer.getRadioPlayer(DashboardScreen.this).stopRadio();
            finish();
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // If this is the first request for the player, this activity becomes the Context the
        // singleton keeps.
        if (RadioPlayer.getRadioPlayer(this).radioPlaying()) {
            messageBoxFinish(getResources().getString(R.string.radio_at_background));
        } else {
            super.onBackPressed();
        }
    }

}
