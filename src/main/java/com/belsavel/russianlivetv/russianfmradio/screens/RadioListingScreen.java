/*
 * Lists radio stations in a one-column RecyclerView, either the full listing chosen by city tab
 * and country spinner or the user's favourites. onChangeTab asks APIManager.loadRadioData for the
 * flag and selectedPosition; the result arrives in dataOnSuccess, which replaces the static
 * lstForRadio, and loadSearchedData filters that by name into searchRadioArray, the list the
 * adapter shows. Adapter positions therefore index searchRadioArray, not lstForRadio. Tapping a
 * row puts the station in Constants.RADIO_OBJECT and opens RadioPlayerScreen; tapping the
 * favourite icon confirms and saves the new flag. onResume reloads the current selection each time
 * the screen comes back.
 */
package com.belsavel.russianlivetv.russianfmradio.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.belsavel.russianlivetv.russianfmradio.R;
import com.belsavel.russianlivetv.russianfmradio.adapters.AdapterForRadio;
import com.belsavel.russianlivetv.russianfmradio.interfaces.APIResponseLoader;
import com.belsavel.russianlivetv.russianfmradio.interfaces.OnListItemClick;
import com.belsavel.russianlivetv.russianfmradio.models.RadioObject;
import com.belsavel.russianlivetv.russianfmradio.utils.Constants;
import com.belsavel.russianlivetv.russianfmradio.utils.Library;
import com.belsavel.russianlivetv.russianfmradio.views.RadioCategoryTabView;
import com.belsavel.russianlivetv.russianfmradio.webservices.APIManager;

import java.util.ArrayList;

public class RadioListingScreen extends Activity implements View.OnClickListener, OnListItemClick, APIResponseLoader {

    /**
     * Static, so the last loaded result is shared by every instance of this screen; dataOnSuccess
     * replaces it on each load.
     */
    public static ArrayList<RadioObject> lstForRadio = new ArrayList<>();
    public Library library;
    /**
     * The adapter keeps this same list object, so it is only cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<RadioObject> searchRadioArray = new ArrayList<>();
    private APIManager apiManager;
    private TextView txtTitleOfRadio;
    private RelativeLayout rlSearchHeader;
    private EditText edtSearch;
    private LinearLayout llTabIndicator;
    private InterstitialAd interstitialAd;
    private RecyclerView rvRadio;
    private String[] cityTabs;
    private Spinner countrySpinner;
    /**
     * Stays -1 until a row is tapped; startPlayer does nothing while it is -1.
     */
    private int position = -1;
    /**
     * Counts taps while an ad is loaded; the third tap resets it to 0 without starting the player.
     */
    private int adCounter = 0;
    /**
     * Index sent with the data request: 0 to cityTabs.length - 1 for city tabs, or the spinner
     * position plus 20 for other countries, so spinner item 2 gives 22.
     */
    private int selectedPosition = 0;
    private HorizontalScrollView tabScroll;
    /**
     * Filled in onCreate with the screen size; setTabSelected uses its width to center the chosen
     * tab.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * "0" means the full listing and "1" favourites; onCreate overwrites it from the launching
     * intent and uses it at once.
     */
    private String isRadioFavorite = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio_listing_screen);
        library = new Library(this);
        apiManager = new APIManager(this);
        cityTabs = getResources().getStringArray(R.array.russian_city);
        rvRadio = findViewById(R.id.rlRadio);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvRadio.setLayoutManager(gridLayoutManager);
        txtTitleOfRadio = findViewById(R.id.txtTitleOfRadio);
        rlSearchHeader = findViewById(R.id.rlSearchHeader);
        edtSearch = findViewById(R.id.edtSearch);
        llTabIndicator = findViewById(R.id.llTabIndicator);
        tabScroll = findViewById(R.id.tabScroll);
        txtTitleOfRadio.setOnClickListener(v -> {
            // countrySpinner is only set up in the full listing, so in favourites mode a title tap
            // does nothing.
            if (countrySpinner != null) {
                countrySpinner.performClick();
            }
        });
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        findViewById(R.id.rlBackArrow).setOnClickListener(v -> {
                    finish();
                }
        );
        findViewById(R.id.rlSearch).setOnClickListener(v -> {
                    searchOpenCloseAnimation();
                }
        );
        findViewById(R.id.rlSearchClose).setOnClickListener(v -> {
            hideKeyboard();
            searchOpenCloseAnimation();
            // Clearing the text fires afterTextChanged, which refills the list with every loaded
            // station.
            edtSearch.setText("");
        });
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if ( actionId == EditorInfo.IME_ACTION_DONE){
                hideKeyboard();
                return true;
            }
            return false;
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-filters lstForRadio with the trimmed text.
                loadSearchedData(s.toString().trim());
            }
        });
        // The adapter is attached before any data arrives, so later notifyAdapter calls always
        // find it.
        setAdapter();
        loadBanner();
        if(getIntent() != null) {
            isRadioFavorite = getIntent().getStringExtra("isRadioFavorite");
        }
        if(isRadioFavorite.contains("0")) {
            findViewById(R.id.relativeSubHeader).setVisibility(View.VISIBLE);
            for (int index = 0; index < cityTabs.length; index++) {
                RadioCategoryTabView radioCategoryTabView = new RadioCategoryTabView(this, cityTabs[index], index);
                radioCategoryTabView.setOnClickListener(this);
                // selectedPosition already starts at 0, so marking the first tab matches the first
                // load done in onResume.
                if (index == 0) {
                    radioCategoryTabView.setSelected();
                }
                llTabIndicator.addView(radioCategoryTabView);
            }
            countrySpinner = findViewById(R.id.countrySpinner);
            final String[] countries = getResources().getStringArray(R.array.country_array);
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>
                    (RadioListingScreen.this, R.layout.spinner_layout, R.id.text, countries);
            countrySpinner.setAdapter(spinnerArrayAdapter);
            countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    txtTitleOfRadio.setText(countries[position]);
                    // Item 0 brings the city tabs back and reselects the first tab through
                    // onClick, which loads tab 0; any other item hides the tabs and loads with the
                    // offset of 20.
                    if(position == 0){
                        findViewById(R.id.relativeSubHeader).setVisibility(View.VISIBLE);
                        selectedPosition = 0;
                        onClick(llTabIndicator.getChildAt(0));
                    } else {
                        findViewById(R.id.relativeSubHeader).setVisibility(View.GONE);
                        selectedPosition = position + 20;
                        onChangeTab();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        } else {
            txtTitleOfRadio.setText(getResources().getString(R.string.favorite_radio_str));
            findViewById(R.id.imgDropDown).setVisibility(View.GONE);
        }
        loadInterstitialAd();
    }

    private void loadBanner() {

    }

    private void loadSearchedData(String search) {
        // An empty query copies every station; otherwise a station stays when its lowercased name
        // contains the lowercased query, with the name lowered by the configured locale and the
        // query by the default locale.
        if (lstForRadio != null) {
            searchRadioArray.clear();
            if (search.equals("")) {
                for (RadioObject item : lstForRadio) {
                    searchRadioArray.add(item);
                }
            } else {
                for (RadioObject item : lstForRadio) {
                    if (item.getRadioName().toLowerCase(getResources().getConfiguration().locale).contains(search.toLowerCase())) {
                        searchRadioArray.add(item);
                    }
                }
            }
            notifyAdapter();
        }
    }

    private void notifyAdapter() {
        if (rvRadio.getAdapter() != null) {
            rvRadio.getAdapter().notifyDataSetChanged();
        }
    }

    private void onChangeTab() {
        // The only place that requests data; the reply is handled in dataOnSuccess.
        apiManager.loadRadioData(isRadioFavorite, selectedPosition);
    }

    private void searchOpenCloseAnimation() {
        if (rlSearchHeader.getVisibility() == View.GONE) {
            rlSearchHeader.setVisibility(View.VISIBLE);
        } else {
            rlSearchHeader.setVisibility(View.GONE);
        }
    }

    private void setAdapter() {
        AdapterForRadio adapterForRadio = new AdapterForRadio(RadioListingScreen.this, searchRadioArray);
        rvRadio.setAdapter(adapterForRadio);
    }

    final void loadInterstitialAd() {

    }

    private void setTabSelected(RadioCategoryTabView radioCategoryTabView) {
        for (int index = 0; index < llTabIndicator.getChildCount(); index++) {
            ((RadioCategoryTabView) llTabIndicator.getChildAt(index)).setUnSelected();
        }
        radioCategoryTabView.setSelected();
        // Puts the tab's center at the screen's center: with left 900, width 200 and a screen 1080
        // wide, 900 - 540 + 100 scrolls to 460.
        int scrollToValue = radioCategoryTabView.getLeft() - displayMetrics.widthPixels / 2 + radioCategoryTabView.getWidth() / 2;
        tabScroll.smoothScrollTo(scrollToValue, 0);
        // The tab's index becomes the request index that onChangeTab sends.
        selectedPosition = radioCategoryTabView.getIndex();
        onChangeTab();
    }


    @Override
    public void onClick(View view) {
        if (view instanceof RadioCategoryTabView) {
            // An open search is closed and cleared first, so the new tab's data is shown
            // unfiltered.
            if (rlSearchHeader.getVisibility() == View.VISIBLE) {
                hideKeyboard();
                searchOpenCloseAnimation();
                edtSearch.setText("");
            }
            setTabSelected((RadioCategoryTabView) view);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.imgFavorites) {
            // position is an index into the filtered list, so it names the station the user
            // actually sees.
            if (searchRadioArray.get(position).getIsFavorite() == 0) {
                messageBoxFinish(getString(R.string.add_favorites_title) ,
                        getString(R.string.add_favorites1) + " " + searchRadioArray.get(position).getRadioName() + " " +
                                getString(R.string.add_favorites2), position, true);
            } else {
                messageBoxFinish(getString(R.string.remove_favorites_title),
                        getString(R.string.remove_favorites1) + " " + searchRadioArray.get(position).getRadioName() + " "
                                + getString(R.string.remove_favorites2), position, false);
            }
        } else {
            // Kept for startPlayer, which reads the station from searchRadioArray at this index.
            this.position = position;
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    adCounter++;
                    // With a loaded ad, taps one and two start the player and tap three only
                    // resets the counter.
                    if (adCounter == 3) {
                        adCounter = 0;
                    } else {
                        startPlayer();
                    }
                } else {
                    startPlayer();
                }
            } else {
                startPlayer();
            }
        }
    }

    final void startPlayer() {
        // Without a connection the toast is shown and nothing opens.
        if (library.haveNetworkConnection()) {
            if (position > -1) {
                Intent i = new Intent(RadioListingScreen.this, RadioPlayerScreen.class);
                // The chosen station is handed over through the static Constants.RADIO_OBJECT, not
                // through the intent.
                Constants.RADIO_OBJECT = searchRadioArray.get(position);
                startActivity(i);
            }
        } else {
            Toast.makeText(RadioListingScreen.this, "Please connect to internet and try again!", Toast.LENGTH_LONG).show();
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so it works whether or not that field has focus.
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
    }

    @Override
    public void dataOnSuccess(Object data) {
        // The loader must deliver an ArrayList of RadioObject, since the cast is unchecked. An
        // empty listing is shown as it is; an empty favourites result shows the no-favourites
        // message. The search box's query is kept.
        lstForRadio = (ArrayList<RadioObject>) data;
        if(lstForRadio != null && (lstForRadio.size() > 0 || isRadioFavorite.contains("0"))) {
            loadSearchedData(edtSearch.getText().toString().trim());
        } else {
            library.messageBoxFinish( getResources().getString(R.string.no_favorite_radio));
        }
    }

    /**
     * Yes persists the new flag with save(). In favourites mode the station also leaves the
     * visible list and lstForRadio, and the screen closes once no favourite is left.
     */
    public void messageBoxFinish(String title, String msg, final int position, final boolean isAddToFavorites){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setPositiveButton(getResources().getString(R.string.yes),
                (dialogInterface, which) -> {
                    if (isAddToFavorites) {
                        searchRadioArray.get(position).setIsFavorite(1);
                    } else {
                        searchRadioArray.get(position).setIsFavorite(0);
                    }
                    searchRadioArray.get(position).save();
                    if (isRadioFavorite.contains("1")) {
                        // remove(position) returns the station, which is then removed from
                        // lstForRadio too, so clearing the search later does not bring it back.
                        lstForRadio.remove(searchRadioArray.remove(position));
                    }
                    notifyAdapter();
                    // In the full listing nothing is removed, so this closes the screen only if
                    // the loaded list was already empty.
                    if(lstForRadio.isEmpty()){
                        finish();
                    }
                });
        dialog.setNegativeButton(getResources().getString(R.string.no),
                (dialogInterface, which) -> { });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the first load happens here; returning from the
        // player screen reloads the list and its favourite flags.
        onChangeTab();
    }

}
