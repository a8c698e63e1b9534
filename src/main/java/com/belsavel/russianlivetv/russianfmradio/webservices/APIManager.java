/*
 * Loads radio and TV channel lists on background threads and hands them to the owning activity
 * through its APIResponseLoader callback. Radio lists come only from the local database. TV lists
 * also come from the database, but an empty category triggers a download of the server's channel
 * feed. That feed is parsed, merged with a fixed set of built-in channels and written to the
 * database before the category is read again. The splash loader runs the same download-and-store
 * step with no dialog and no callback, while the radio and TV loaders share one lazily created
 * progress dialog shown before and hidden after each query.
 */
package com.belsavel.russianlivetv.russianfmradio.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsavel.russianlivetv.russianfmradio.R;
import com.belsavel.russianlivetv.russianfmradio.interfaces.APIResponseLoader;
import com.belsavel.russianlivetv.russianfmradio.models.RadioObject;
import com.belsavel.russianlivetv.russianfmradio.models.Television;
import com.belsavel.russianlivetv.russianfmradio.screens.DashboardScreen;
import com.belsavel.russianlivetv.russianfmradio.utils.Constants;
import com.belsavel.russianlivetv.russianfmradio.utils.Library;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Create one per activity, because that activity both hosts the dialog and receives the radio and
 * TV results.
 */
public class APIManager {
    /**
     * On API 17 and above this must be an Activity, because the task callbacks cast it to Activity
     * to check isDestroyed.
     */
    private Context context;
    /**
     * This is the same object as context, seen through the callback interface, and its
     * dataOnSuccess receives each radio or TV list.
     */
    private APIResponseLoader responseLoader;
    /**
     * The dialog is created on the first showLoading and reused afterwards, so every task shows
     * and hides this single dialog.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Performs the blocking HTTP GET for the server channel feed.
     */
    private Library library;

    /**
     * this is a APIManager constructor; the context must also implement APIResponseLoader
     *
     * @param context the calling activity
     */
    public APIManager(Context context) {
        this.context = context;
        // Throws ClassCastException here if the context does not implement APIResponseLoader.
        this.responseLoader = (APIResponseLoader) context;
        this.library = new Library(context);
    }

    /**
     * Show the loading dialog
     */
    public void showLoading() {
        if (progressDialog == null) {
            // ProgressDialog.show creates and displays the dialog at once. The cancelable true
            // passed here is overridden on the next line, so the back key cannot dismiss it.
            progressDialog = ProgressDialog.show(context, "", "Loading...", true, true);
            progressDialog.setCancelable(false);
        }
        // Covers later calls that reuse the dialog after hideLoading dismissed it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Hide the loading dialog
     */
    public void hideLoading() {
        // Does nothing when no dialog was ever created or it is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fire-and-forget: refreshes the stored TV channels, with no dialog and nothing delivered to
     * the activity.
     */
    public void loadTVDataOnSplash() {
        new AsyncTaskToTVDataOnSplash().execute();
    }

    /**
     * Load Radio data from the local database, by category or favorites
     */
    public void loadRadioData(String isFavorite, int cat_id) {
        // The category id travels as a string because AsyncTask takes a single varargs type, and
        // doInBackground parses it back. Any isFavorite string containing the character 0 selects
        // category mode, and anything else selects favorites.
        new AsyncTaskRadioData().execute(isFavorite, "" + cat_id);
    }

    public void loadTVData(String isFavorite, int catID) {
        // Uses the same argument convention as loadRadioData, but an empty category here may
        // trigger a server download.
        new AsyncTaskToTVData().execute(isFavorite, "" + catID);
    }

    /**
     * loading Radio category data from the local database, and show the
     * processDialog while loading
     */
    private class AsyncTaskRadioData extends AsyncTask<String, ArrayList<RadioObject>, ArrayList<RadioObject>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Activity.isDestroyed exists only from API 17, so older versions show the dialog
            // unconditionally. On newer versions the check avoids attaching a dialog to an
            // activity whose window is gone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!((Activity) context).isDestroyed()) {
                    showLoading();
                }
            } else {
                showLoading();
            }
        }

        @Override
        protected ArrayList<RadioObject> doInBackground(String... strings) {
            String isFavorite = strings[0];
            int cat_id = Integer.parseInt(strings[1]);
            ArrayList<RadioObject> list;
            try {
                if (isFavorite.contains("0")) {
                    if (cat_id == 0) {
                        list = (ArrayList<RadioObject>) RadioObject.find(RadioObject.class, "IS_FAMOUS = ?", "1");
                    } else {
                        list = (ArrayList<RadioObject>) RadioObject.find(RadioObject.class, "CATEGORY_ID = ?", "" + cat_id);
                    }
                } else {
                    list = (ArrayList<RadioObject>) RadioObject.find(RadioObject.class, "IS_FAVORITE= ?", "1");
                }
            } catch (Exception e) {
                e.printStackTrace();
                list = new ArrayList<>();
            }

            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<RadioObject> arrayList) {
            super.onPostExecute(arrayList);
            // Uses the same API 17 guard as onPreExecute, but the callback below still runs even
            // when the activity is destroyed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!((Activity) context).isDestroyed()) {
                    hideLoading();
                }
            } else {
                hideLoading();
            }
            // Runs on the UI thread, after the dialog has been hidden.
            responseLoader.dataOnSuccess(arrayList);
        }
    }

    /**
     * loading TV category data from the local database, fetching it from the server
     * first when the category is empty, and show the processDialog while loading
     */
    private class AsyncTaskToTVData extends AsyncTask<String, ArrayList<Television>, ArrayList<Television>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!((Activity) context).isDestroyed()) {
                    showLoading();
                }
            } else {
                showLoading();
            }
        }

        @Override
        protected ArrayList<Television> doInBackground(String... strings) {
            String isFavorite = strings[0];
            int cat_id = Integer.parseInt(strings[1]);
            ArrayList<Television> list = new ArrayList<>();

            if (isFavorite.contains("0")) {
                list = (ArrayList<Television>) Television.find(Television.class, "CATEGORY_ID = ?", "" + cat_id);
            } else {
                list = (ArrayList<Television>) Television.find(Television.class, "IS_FAVORITE= ?", "1");
            }
            // set once the server data has been stored, so the category is read again
            boolean isAdded = false;
            // Only an empty category list triggers the download, so an empty favorites list is
            // returned as is. Example: the first open of category 2 on a fresh database finds no
            // rows, fetches and stores the feed, then rereads category 2 below.
            if (list != null && list.size() == 0 && isFavorite.contains("0")) {
                try {
                    // Blocks this worker thread until the response arrives. The body must parse as
                    // a JSON object whose channels member holds the channel array text.
                    String data = library.httpGetRequest(Constants.BASE_URL);
                    JSONObject mainJson = new JSONObject(data);
                    Type listType = new TypeToken<ArrayList<Television>>() {
                    }.getType();
                    Gson gson = new Gson();
                    String locData = mainJson.getString("channels");
                    // The feed uses the key id while Television exposes tvId, so every quoted id
                    // token in the array text is rewritten before Gson maps it.
                    locData = locData.replaceAll("\"id\"", "\"tvId\"");
                    // If Gson yields null here, the addAll below throws and the catch block takes
                    // over.
                    list = gson.fromJson(locData, listType);
                    if (list != null && !list.isEmpty()) {
                        // Sorts into ascending tvId order, so ids 40, 12, 25 become 12, 25, 40,
                        // which fixes the order in which new rows are inserted.
                        Collections.sort(list, (o1, o2) -> {
                            if (o1.getTvId() < o2.getTvId()) {
                                return -1;
                            } else if (o1.getTvId() > o2.getTvId()) {
                                return 1;
                            } else return 0;
                        });
                    }

                    // Built-in channels with negative ids are appended after the sorted feed
                    // entries and go through the same store loop.
                    list.addAll(loadDefaultTv());

                    for (Television television : list) {
                        // Entries with these ids are neither inserted nor updated by this loop.
                        if ((television.getTvId() == 681) || (television.getTvId() == 659) || (television.getTvId() == 577) || (television.getTvId() == 677) || (television.getTvId() == 455) || (television.getTvId() == 765) || (television.getTvId() == 723) || (television.getTvId() == 764))
                            continue;
                        // If the lookup throws, this stays empty and the channel is inserted as a
                        // new row.
                        List<Television> indexedTV = new ArrayList<>();
                        try {
                            indexedTV = Television.find(Television.class, "TV_ID = ?", "" + television.getTvId());
                        } catch (Exception e) {
                            Log.d("Exception", e.getMessage());
                        }
                        // An existing row keeps its category, favorite flag and other stored
                        // fields, and only its two stream URLs are refreshed from the incoming
                        // entry.
                        if (indexedTV.size() > 0) {
                            String stream = television.getStream();
                            String stream_hq = television.getStream_hq();
                            indexedTV.get(0).setStream(stream);
                            indexedTV.get(0).setStream_hq(stream_hq);
                            indexedTV.get(0).save();
                        } else {
                            // Category overrides are applied only when a channel is first
                            // inserted.
                            if ((television.getTvId() == 577) || (television.getTvId() == 705) || (television.getTvId() == 723))
                                television.setCategoryId(1);

                            if ((television.getTvId() == 481) || (television.getTvId() == 681))
                                television.setCategoryId(2);

                            television.save();
                        }
                    }
                    // Reached only when the whole loop ran without an exception.
                    isAdded = true;

                } catch (Exception e) {
                    e.printStackTrace();
                    isAdded = false;
                    // Nothing parsed is returned, so the screen reports the failure instead of
                    // showing every category's channels.
                    list = new ArrayList<>();
                    try {
                        // Holds the worker for three seconds before returning, which keeps the
                        // loading dialog on screen that long.
                        Thread.sleep(3000);
                    } catch (Exception ignore) {
                    }
                }
            }

            // Rereads the category from the database, so the result reflects the stored rows,
            // including inserted built-in channels and category overrides, rather than the raw
            // feed.
            if (isAdded) {
                list = (ArrayList<Television>) Television.find(Television.class, "CATEGORY_ID = ?", "" + cat_id);
            }

            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Television> arrayList) {
            super.onPostExecute(arrayList);
            // Uses the same API 17 guard as onPreExecute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!((Activity) context).isDestroyed()) {
                    hideLoading();
                }
            } else {
                hideLoading();
            }
            // Receives an empty list when the download or parsing failed.
            responseLoader.dataOnSuccess(arrayList);
        }
    }


    /**
     * fetches the TV channels from the server and stores them in the local database
     */
    private class AsyncTaskToTVDataOnSplash extends AsyncTask<String, ArrayList<Television>, ArrayList<Television>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Television> doInBackground(String... strings) {
            ArrayList<Television> list = new ArrayList<>();
            try {
                String data = library.httpGetRequest(Constants.BASE_URL);
                JSONObject mainJson = new JSONObject(data);
                Type listType = new TypeToken<ArrayList<Television>>() {
                }.getType();
                Gson gson = new Gson();
                String locData = mainJson.getString("channels");
                locData = locData.replaceAll("\"id\"", "\"tvId\"");
                list = gson.fromJson(locData, listType);
                if (list != null && !list.isEmpty()) {
                    Collections.sort(list, (o1, o2) -> {
                        if (o1.getTvId() < o2.getTvId()) {
                            return -1;
                        } else if (o1.getTvId() > o2.getTvId()) {
                            return 1;
                        } else return 0;
                    });
                }

                list.addAll(loadDefaultTv());


                for (Television television : list) {
                    if ((television.getTvId() == 681) || (television.getTvId() == 659) || (television.getTvId() == 577) || (television.getTvId() == 677) || (television.getTvId() == 455) || (television.getTvId() == 765) || (television.getTvId() == 723) || (television.getTvId() == 764))
                        continue;

                    List<Television> indexedTV = new ArrayList<>();
                    try {
                        indexedTV = Television.find(Television.class, "TV_ID = ?", "" + television.getTvId());
                    } catch (Exception e) {
                        Log.d("Exception", e.getMessage());
                    }
                    if (indexedTV.size() > 0) {
                        String stream = television.getStream();
                        String stream_hq = television.getStream_hq();
                        indexedTV.get(0).setStream(stream);
                        indexedTV.get(0).setStream_hq(stream_hq);
                        indexedTV.get(0).save();
                    } else {
                        if ((television.getTvId() == 577) || (television.getTvId() == 705) || (television.getTvId() == 723))
                            television.setCategoryId(1);

                        if ((television.getTvId() == 481) || (television.getTvId() == 681))
                            television.setCategoryId(2);

                        television.save();
                    }
                }
            } catch (Exception e) {
                // A failure stops the loop, and rows saved before it stay in the database.
                e.printStackTrace();
            }
            // The list goes to onPostExecute, which does nothing with it.
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Television> arrayList) {
            super.onPostExecute(arrayList);
        }
    }

    /**
     * Builds sixteen built-in channels, ten in category 1 and six in category 2. Each id is the
     * negative of the index passed to DashboardScreen.getTvUrlByIndex, so id -17 takes the URL at
     * index 17. The store loop matches these ids by TV_ID like feed ids, so after the first insert
     * only their stream URLs are refreshed.
     */
    private ArrayList<Television> loadDefaultTv() {
        ArrayList<Television> list = new ArrayList<>();
        Television default_tv = new Television();
        default_tv.setTvId(-2);
        default_tv.setCategoryId(1);
        // Some names come from string resources and others are literals, and each entry carries a
        // local drawable for its image.
        default_tv.setName(context.getResources().getString(R.string.geo_super));
        default_tv.setStream(DashboardScreen.getTvUrlByIndex(2));
        default_tv.setLocalImage(R.drawable.geo_super);
        list.add(default_tv);

        default_tv = new Television();
        default_tv.setTvId(-1);
        default_tv.setCategoryId(1);
        default_tv.setName(context.getResources().getString(R.string.ptv_spurts));
        default_tv.setStream(DashboardScreen.getTvUrlByIndex(1));
        default_tv.setLocalImage(R.drawable.ptv_sports);
        list.add(default_tv);

        default_tv = new Television();
        default_tv.setTvId(-17);
        default_tv.setName("DSports");
        default_tv.setCategoryId(1);
        default_tv.setStream(DashboardScreen.getTvUrlByIndex(17));
        default_tv.setLocalImage(R.drawable.dsport);
        list.add(default_tv);

        default_tv = new Television();
        default_tv.setTvId(-10);
        default_tv.setName("DD Sports");
        default_tv.setCategoryId(1);
        default_tv.setStream(DashboardScreen.getTvUrlByIndex(10));
        default_tv.setLocalImage(R.drawable.dd_sports);
        list.add(default_tv);

        default_tv = new Television();
        default_tv.setTvId(-9);
        default_tv.setName("NEO Prime");
        default_tv.setCategoryId(1);
        default_tv.setStream(DashboardScreen.getTvUrlByIndex(9));
        default_tv.setLocalImage(R.drawable.neo_prime);
        list.add(default_tv);

        default_tv = new Television();
        default_tv.setTvId(-8);
        default_tv.setName("NEO Sports");
        default_tv.setCategoryId(1);
        default_tv.setStream(DashboardScreen.getTvUrlByIndex(8));
        default_tv.setLocalImage(R.drawable.neo_sports);
        list.add(default_tv);

        default_tv = new Television();
        default_tv.setTvId(-6);
        default_tv.setName("Sony Six");
        default_tv.setCategoryId(1);
        default_tv.setStream(DashboardScreen.getTvUrlByIndex(6));
        default_tv.setLocalImage(R.drawable.sony_six);
        list.add(default_tv);

        default_tv = new Television();
        default_tv.setTvId(-5);
        default_tv.setName(context.getResources().getString(R.string.sony_10_3));
        default_tv.setCategoryId(1);
        default_tv.setStream(DashboardScreen.getTvUrlByIndex(5));
        default_tv.setLocalImage(R.drawable.sony_ten_3);
        list.add(default_tv);

        default_tv = new Television();
        default_tv.setTvId(-4);
        default_tv.setName(context.getResources().getString(R.string.sony_10_2));
        default_tv.setCategoryId(1);
        default_tv.setStream(DashboardScreen.getTvUrlByIndex(4));
        default_tv.setLocalImage(R.drawable.sony_ten_2);
        list.add(default_tv);

        default_tv = new Television();
        default_tv.setTvId(-3);
        default_tv.setName(context.getResources().getString(R.string.sony_10_1));
        default_tv.setStream(DashboardScreen.getTvUrlByIndex(3));
        default_tv.setCategoryId(1);
        default_tv.setLocalImage(R.drawable.sony_ten_1);
        list.add(default_tv);

        default_tv = new Television();
        default_tv.setTvId(-16);
        default_tv.setName("Net Geo Wild");
        default_tv.setStream(DashboardScreen.getTvUrlByIndex(16));
        // From this entry on, the built-in channels go to category 2.
        default_tv.setCategoryId(2);
        default_tv.setLocalImage(R.drawable.netgeowild_icon);
        list.add(default_tv);

        default_tv = new Television();
        default_tv.setTvId(-15);
        default_tv.setName("Animal Planet");
        default_tv.setStream(DashboardScreen.getTvUrlByIndex(15));
        default_tv.setCategoryId(2);
        default_tv.setLocalImage(R.drawable.animal_planet_icon);
        list.add(default_tv);

        default_tv = new Television();
        default_tv.setTvId(-14);
        default_tv.setName("Disney Channel");
        default_tv.setStream(DashboardScreen.getTvUrlByIndex(14));
        default_tv.setCategoryId(2);
        default_tv.setLocalImage(R.drawable.disney_channel_icon);
        list.add(default_tv);

        default_tv = new Television();
        default_tv.setTvId(-13);
        default_tv.setName("TiJi");
        default_tv.setStream(DashboardScreen.getTvUrlByIndex(13));
        default_tv.setCategoryId(2);
        default_tv.setLocalImage(R.drawable.tigi_tv_icon);
        list.add(default_tv);

        default_tv = new Television();
        default_tv.setTvId(-12);
        default_tv.setName("Мульт");
        default_tv.setStream(DashboardScreen.getTvUrlByIndex(12));
        default_tv.setCategoryId(2);
        default_tv.setLocalImage(R.drawable.mynbt_tv_icon);
        list.add(default_tv);

        default_tv = new Television();
        default_tv.setTvId(-11);
        default_tv.setName("Мама");
        default_tv.setStream(DashboardScreen.getTvUrlByIndex(11));
        default_tv.setCategoryId(2);
        default_tv.setLocalImage(R.drawable.mama_tv_icon);
        list.add(default_tv);
        return list;
    }
}
