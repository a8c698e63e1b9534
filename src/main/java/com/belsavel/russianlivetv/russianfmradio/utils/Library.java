/*
 * Wraps the calling Activity so screens share four helpers: a blocking HTTP GET that returns a 200
 * body as text, a check of the active network, a message box whose button closes the Activity, and
 * one loading dialog. The loading dialog is held in a field, so showLoading and hideLoading act on
 * the same instance across calls.
 */
package com.belsavel.russianlivetv.russianfmradio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belsavel.russianlivetv.russianfmradio.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shared helpers of the screens: HTTP, the network check, the closing message and the loading
 * dialog. The context is the calling Activity.
 */
public class Library {
    /**
     * Only messageBoxFinish needs this to be an Activity, because it casts it to finish the
     * screen; the other helpers use it only as a Context.
     */
    private Context context;
    /**
     * Stays null until the first showLoading; after that the same dialog is reused, so the message
     * and cancelable flag of that first call stay for later calls.
     */
    private ProgressDialog progressDialog = null;

    public Library(Context context) {
        this.context = context;
    }

    /**
     * Returns the body of a GET request as UTF-8 text. Anything but 200 throws.
     */
    public String httpGetRequest(String url) throws IOException {
        // openConnection does not send anything yet; the first getResponseCode sends the request
        // and blocks until the answer arrives, so on Android this must run off the main thread.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any other status, for example 404, becomes an IOException with the text "HTTP 404
            // for " and the URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Copies the stream in chunks of up to 8 KB until read returns -1; an empty body ends
            // as an empty string.
            while ((read = inputStream.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            return body.toString("UTF-8");
        } finally {
            // Runs on both the return and the throw paths.
            connection.disconnect();
        }
    }

    public boolean haveNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, and that is treated as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shows the message; its only button closes the calling Activity.
     */
    public void messageBoxFinish(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getResources().getString(R.string.app_name));
        dialog.setMessage(message);
        // The back key and outside touches do not close the box, so the button is the only way
        // out, and it finishes the screen.
        dialog.setCancelable(false);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setPositiveButton(context.getResources().getString(R.string.close), (dialogInterface, which) -> ((Activity) context).finish());
        dialog.show();
    }

    public void showLoading(String message, boolean cancelable) {
        if (progressDialog == null) {
            // ProgressDialog.show builds the dialog and shows it in one step, with an empty title
            // and an indeterminate spinner.
            progressDialog = ProgressDialog.show(context, "", message, true, cancelable);
        }
        // Covers a call after hideLoading: the stored dialog is shown again instead of being
        // rebuilt.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        // Does nothing if showLoading never ran or the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
