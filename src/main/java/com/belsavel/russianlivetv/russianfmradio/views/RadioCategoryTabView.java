/*
 * A radio category tab that inflates radio_category_tab_item, shows its title and keeps an index,
 * so a shared click listener can tell the tabs apart through getIndex. setSelected and
 * setUnSelected only recolor the selector and the title, then request a redraw. Callers are
 * expected to keep exactly one tab selected.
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

public class RadioCategoryTabView extends LinearLayout {

    private RelativeLayout rlSelector;
    private TextView txtTabName;
    private String tabName;
    private LayoutInflater inflater;
    /**
     * Fixed at construction; there is no setter.
     */
    private int index = 0;
    public RadioCategoryTabView(Context context, String tabName, int index) {
        super(context);
        this.tabName = tabName;
        this.index = index;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initializeView();
    }

    private void initializeView() {
        // Inflated with no parent, so the item is added as a child of this layout instead of being
        // attached to it at inflate time.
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
