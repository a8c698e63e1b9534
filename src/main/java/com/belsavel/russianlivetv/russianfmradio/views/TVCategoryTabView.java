/*
 * A TV category tab built from the same radio_category_tab_item layout as the radio tabs. It shows
 * its title and keeps its index, and TVListingScreen uses that index both as the tab's child
 * position and as the category it loads. setSelected and setUnSelected recolor the selector and
 * the title, and the screen keeps one tab selected.
 */
package com.belsavel.russianlivetv.russianfmradio.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsavel.russianlivetv.russianfmradio.R;

public class TVCategoryTabView extends LinearLayout {

    private RelativeLayout rlSelector;
    private TextView txtTabName;
    private String tabName;
    private LayoutInflater inflater;
    /**
     * Set once in the constructor; the screen passes the loop counter used to add the tabs.
     */
    private int index = 0;
    public TVCategoryTabView(Context context, String tabName, int index) {
        super(context);
        this.tabName = tabName;
        this.index = index;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initializeView();
    }

    private void initializeView() {
        // Inflated with no parent and then added through addView, so the item's own root layout
        // parameters are not applied.
        View view = inflater.inflate(R.layout.radio_category_tab_item, null);
        txtTabName = view.findViewById(R.id.txtTabName);
        rlSelector = view.findViewById(R.id.rlSelector);
        txtTabName.setText(tabName);
        addView(view);
    }

    public int getIndex(){
        return index;
    }

    public String getTabTitle(){
        return tabName;
    }

    public void setSelected() {
        rlSelector.setBackgroundColor(Color.parseColor("#FFFFFF"));
        txtTabName.setTextColor(Color.parseColor("#FFFFFF"));
        invalidate();
    }


    public void setUnSelected() {
        rlSelector.setBackgroundColor(Color.TRANSPARENT);
        txtTabName.setTextColor(Color.parseColor("#999999"));
        invalidate();
    }
}
