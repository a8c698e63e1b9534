/*
 * Callback through which the list adapters report a tapped view and its position.
 */
package com.belsavel.russianlivetv.russianfmradio.interfaces;

import android.view.View;

public interface OnListItemClick {
    void onItemClick(View view, int position);
}
