/*
 * Lists TV channels in a one-column grid, either sorted into three category tabs or as the user's
 * favorites, depending on the "isTelevisionFavorite" intent extra. onResume and tab changes call
 * onChangeTab, which asks APIManager for data; the answer comes back through dataOnSuccess, which
 * stores the full list and filters it by the search box into searchTvArray, the list the adapter
 * shows. Row taps either open a favorite confirmation dialog or start the player, handing the
 * chosen channel over through the static Constants.TELEVISION_OBJECT.
 */
package com.belsavel.russianlivetv.russianfmradio.screens;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.belsavel.russianlivetv.russianfmradio.R;
import com.belsavel.russianlivetv.russianfmradio.adapters.AdapterForTelevision;
import com.belsavel.russianlivetv.russianfmradio.interfaces.APIResponseLoader;
import com.belsavel.russianlivetv.russianfmradio.interfaces.OnListItemClick;
import com.belsavel.russianlivetv.russianfmradio.models.Television;
import com.belsavel.russianlivetv.russianfmradio.utils.Constants;
import com.belsavel.russianlivetv.russianfmradio.utils.Library;
import com.belsavel.russianlivetv.russianfmradio.views.TVCategoryTabView;
import com.belsavel.russianlivetv.russianfmradio.webservices.APIManager;

import java.util.ArrayList;

public class TVListingScreen extends AppCompatActivity implements View.OnClickListener, APIResponseLoader, OnListItemClick {

    private RecyclerView rvTelevision;
    private RelativeLayout rlSearchHeader;
    private LinearLayout llTabIndicator;
    private EditText edtSearch;
    private String[] categoryTabs = new String[3];
    private APIManager apiManager;
    /**
     * Full result of the last load; it stays null until dataOnSuccess runs, and loadSearchedData
     * does nothing while it is null.
     */
    private ArrayList<Television> televisionArray;
    /**
     * The same list instance is handed to the adapter in onCreate and is only cleared and refilled
     * in place, so notifyAdapter is enough for the grid to show changes.
     */
    private ArrayList<Television> searchTvArray = new ArrayList<Television>();
    private TextView txtScreenTitle;
    /**
     * Mode flag read with contains: a value holding "0" means category tabs, and one holding "1"
     * means the favorites list, where rows are removed when they are unfavorited.
     */
    private String isTelevisionFavorite = "0";
    private Library library;
    /**
     * Index into searchTvArray of the last tapped row; -1 means none yet, and startPlayer does
     * nothing in that case.
     */
    private int position = -1;
    private int adCounter = 0;
    private InterstitialAd interstitialAd;
    /**
     * Index of the selected tab, used both as the child index in llTabIndicator and as the
     * category passed to loadTVData; it starts at 0 to match the tab marked selected in onCreate.
     */
    private int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvlisting_screen);
        apiManager = new APIManager(this);
        categoryTabs[0] = getResources().getString(R.string.tv_channels);
        categoryTabs[1] = getResources().getString(R.string.sports);
        categoryTabs[2] = getResources().getString(R.string.cartoon);
        library = new Library(this);
        rvTelevision = findViewById(R.id.rlTelevision);
        rlSearchHeader = findViewById(R.id.rlSearchHeader);
        llTabIndicator = findViewById(R.id.llTabIndicator);
        edtSearch = findViewById(R.id.edtSearch);
        txtScreenTitle = findViewById(R.id.textView);
        findViewById(R.id.rlBackArrow).setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.rlSearch).setOnClickListener(view -> {
            searchOpenCloseAnimation();
        });

        Intent intent = getIntent();
        if (intent != null) {
            isTelevisionFavorite = intent.getStringExtra("isTelevisionFavorite");
        }
        findViewById(R.id.rlSearchClose).setOnClickListener(view -> {
            hideKeyboard();
            searchOpenCloseAnimation();
            edtSearch.setText("");
        });
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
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
                // Every edit refilters the loaded list, including the edit made when the close
                // button or a tab change clears the text.
                loadSearchedData(s.toString().trim());
            }
        });

        rvTelevision.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvTelevision.setLayoutManager(layoutManager);
        rvTelevision.setAdapter(new AdapterForTelevision(this, searchTvArray));
        loadBanner();
        loadInterstitialAd();

        // Only the category mode builds tabs; the favorites mode keeps the sub header hidden and
        // only retitles the screen.
        if (isTelevisionFavorite.contains("0")) {
            findViewById(R.id.relativeSubHeader).setVisibility(View.VISIBLE);
            for (int i = 0; i < categoryTabs.length; i++) {
                TVCategoryTabView categoryTabView = new TVCategoryTabView(this, categoryTabs[i], i);
                categoryTabView.setOnClickListener(this);
                if (i == 0) {
                    categoryTabView.setSelected();
                } else {
                    categoryTabView.setUnSelected();
                }
                // Width 0 with weight 1 gives each of the three tabs an equal share of the row.
                LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                categoryTabView.setLayoutParams(parameters);
                llTabIndicator.addView(categoryTabView);

            }
        } else {
            txtScreenTitle.setText(getResources().getString(R.string.favorite_tv_str));
        }
    }

    /**
     * Rebuilds searchTvArray from televisionArray: an empty query copies every row, otherwise a
     * row is kept when its lowercased name contains the lowercased query. For example, with "Sport
     * 1" and "News" loaded, the query "SP" keeps only "Sport 1". The name is lowercased with the
     * configuration locale and the query with the default locale.
     */
    private void loadSearchedData(String search) {
        if (televisionArray != null) {
            searchTvArray.clear();
            if (search.equals("")) {
                for (Television television : televisionArray) {
                    searchTvArray.add(television);
                }
            } else {
                for (Television television : televisionArray) {
                    if (television.getName().toLowerCase(getResources().getConfiguration().locale).contains(search.toLowerCase())) {
                        searchTvArray.add(television);
                    }
                }
            }
            notifyAdapter();
        }
    }

    private void notifyAdapter() {
        if (rvTelevision.getAdapter() != null) {
            rvTelevision.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * A null or empty result closes the screen with a message that depends on the mode; otherwise
     * the list is shown filtered by the search box's query.
     */
    @Override
    public void dataOnSuccess(Object object) {
        // Unchecked cast; the object is taken to be a list of Television rows.
        televisionArray = (ArrayList<Television>) object;
        if (televisionArray != null && televisionArray.size() > 0) {
            loadSearchedData(edtSearch.getText().toString().trim());
        } else {
            // An empty category load is reported as a network error, while an empty favorites load
            // reports that there are no favorites.
            if (isTelevisionFavorite.contains("0")) {
                library.messageBoxFinish(getResources().getString(R.string.network_error));
            } else {
                library.messageBoxFinish(getResources().getString(R.string.no_favorite_television));
            }
        }
    }

    /**
     * Reloads for the current mode and tab; the result arrives later through dataOnSuccess.
     */
    private void onChangeTab() {
        apiManager.loadTVData(isTelevisionFavorite, selectedPosition);
    }

    /**
     * Only toggles visibility; callers hide the keyboard and clear the text themselves.
     */
    private void searchOpenCloseAnimation() {
        if (rlSearchHeader.getVisibility() == View.GONE) {
            rlSearchHeader.setVisibility(View.VISIBLE);
        } else {
            rlSearchHeader.setVisibility(View.GONE);
        }
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
    }

    // Banner ads are not shown on this screen.
    private void loadBanner() {
    }

    // Interstitial ads are not loaded on this screen.
    final void loadInterstitialAd() {
    }

    /**
     * No extras go into the intent, so the player screen has to read the channel from
     * Constants.TELEVISION_OBJECT, which is set here just before the start.
     */
    final void startPlayer() {
        if (position > -1) {
            Intent intent = new Intent(this, TVExoPlayerScreen.class);
            Constants.TELEVISION_OBJECT = searchTvArray.get(position);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap on the star asks to add or remove the favorite, depending on the row's current
        // flag.
        if (view.getId() == R.id.imgFavorites) {
            if (searchTvArray.get(position).getIsFavorite() == 0) {
                messageBoxFinish(getString(R.string.add_favorites_title), getString(R.string.add_favorites1) + " " +
                        searchTvArray.get(position).getName() + " " + getString(R.string.add_favorites2), position, true);
            } else {
                messageBoxFinish(getString(R.string.remove_favorites_title), getString(R.string.remove_favorites1) + " " +
                        searchTvArray.get(position).getName() + " " + getString(R.string.remove_favorites2), position, false);
            }
        } else {
            // Stored for startPlayer, which reads it rather than taking a parameter.
            this.position = position;
            // loadInterstitialAd loads no ad here, so interstitialAd stays null and the player
            // always starts directly.
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    adCounter++;
                    // With a loaded ad the counter goes 1 and 2, starting the player each time,
                    // and on 3 it is reset to 1 without starting the player in this method.
                    if (adCounter == 3) {
                        adCounter = 1;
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

    /**
     * Shows a cancelable yes/no dialog. Yes sets the row's favorite flag from isFavorite, calls
     * save() on the row and refreshes the grid. No does nothing. The position is the index in
     * searchTvArray at the moment of the tap.
     */
    public void messageBoxFinish(String title, String message, final int position, final boolean isFavorite) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(true);
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
            if (isFavorite) {
                searchTvArray.get(position).setIsFavorite(1);
            } else {
                searchTvArray.get(position).setIsFavorite(0);
            }
            searchTvArray.get(position).save();
            if (isTelevisionFavorite.contains("1")) {
                // The row leaves both the displayed list and televisionArray. Removing the last
                // favorite closes the screen.
                televisionArray.remove(searchTvArray.remove(position));
                notifyAdapter();
                if (televisionArray.isEmpty()) {
                    finish();
                }
            } else {
                notifyAdapter();
            }
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> {
        });
        alertDialog.show();
    }

    @Override
    public void onClick(View view) {
        // An open search box is closed and cleared before a tab switch, so the new tab's data is
        // not filtered by the old query.
        if (view instanceof TVCategoryTabView) {
            if (rlSearchHeader.getVisibility() == View.VISIBLE) {
                hideKeyboard();
                searchOpenCloseAnimation();
                edtSearch.setText("");
            }
            TVCategoryTabView tvCategoryTabView = (TVCategoryTabView) view;
            // Tapping the tab that is already selected does not reload.
            if (selectedPosition != tvCategoryTabView.getIndex()) {
                setTabSelected(tvCategoryTabView);
            }
        }
    }

    /**
     * The old tab is found by using selectedPosition as a child index, which holds because tabs
     * are added to llTabIndicator in index order.
     */
    private void setTabSelected(TVCategoryTabView tvCategoryTabView) {
        tvCategoryTabView.setSelected();
        if (selectedPosition >= 0) {
            ((TVCategoryTabView) llTabIndicator.getChildAt(selectedPosition)).setUnSelected();
        }
        selectedPosition = tvCategoryTabView.getIndex();
        onChangeTab();
    }

    /**
     * Loads on every resume, which also covers the first load after onCreate, so coming back from
     * the player refreshes the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onChangeTab();
    }
}
