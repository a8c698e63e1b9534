/*
 * Splash activity that stores the base address returned by a native method, starts the TV data
 * request, imports the bundled radio list when the stored data version differs, and opens
 * DashboardScreen. The dashboard can be opened from two places: the API success callback
 * dataOnSuccess and a 5-second timer thread. The timer skips its start if the splash is already
 * finishing.
 */
package com.belsavel.russianlivetv.russianfmradio.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.belsavel.russianlivetv.russianfmradio.R;
import com.belsavel.russianlivetv.russianfmradio.interfaces.APIResponseLoader;
import com.belsavel.russianlivetv.russianfmradio.models.RadioObject;
import com.belsavel.russianlivetv.russianfmradio.utils.Constants;
import com.belsavel.russianlivetv.russianfmradio.webservices.APIManager;

public class SplashScreen extends AppCompatActivity implements APIResponseLoader {

    static {
        // Loads the native library behind getRadioData and getTVBaseUrl once, when the class
        // loads, before any instance can call them.
        System.loadLibrary("native-lib");
    }

    public native String getRadioData();

    public native String getTVBaseUrl();

    private void loadRadioData() {
        // Runs off the main thread. It parses the JSON array into RadioObject rows and saves each
        // one, and only then records dataVersion. If any step throws, the version stays old and
        // the import runs again on the next launch.
        new Thread(() -> {

            try {

                String radioJSON = getRadioData();

                Gson gson = new Gson();

                RadioObject[] radio = gson.fromJson(radioJSON, RadioObject[].class);

                for (int i = 0; i < radio.length; i++) {
                    radio[i].save();
                }

                // Written last and with commit, so the version is recorded only after every
                // station was saved.
                getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE).edit().putInt("dataVersion", Constants.DATA_VERSION).commit();

            } catch (Exception ignored) {
            }

        }).start();
    }

    private void splashDelay() {

        new Thread(() -> {
            try {
                // Opens the dashboard after 5 seconds whether or not the API call has answered,
                // unless dataOnSuccess has already opened it and finished the splash.
                Thread.sleep(5000);
                if (isFinishing()) return;

                Intent intent = new Intent(SplashScreen.this, DashboardScreen.class);
                startActivity(intent);
                finish();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        // Assigned first, before the TV data request starts on the next line.
        Constants.BASE_URL = getTVBaseUrl();

        new APIManager(this).loadTVDataOnSplash();

        // A missing value reads as 0, so a first launch imports the radio data unless DATA_VERSION
        // is itself 0.
        if (getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE).getInt("dataVersion", 0) != Constants.DATA_VERSION)
            loadRadioData();

        splashDelay();
    }

    @Override
    public void dataOnSuccess(Object data) {
        Intent intent = new Intent(SplashScreen.this, DashboardScreen.class);
        startActivity(intent);
        finish();
    }
}
