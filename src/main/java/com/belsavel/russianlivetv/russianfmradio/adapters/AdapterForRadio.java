/*
 * Binds a list of radio station records to RecyclerView rows, filling each row's text fields, a
 * favorite marker and a logo loaded from the network. The constructor casts the given Context to
 * OnListItemClick, so that context must implement it or construction throws ClassCastException.
 * RecyclerView calls onCreateViewHolder to inflate a row, and the ViewHolder finds its views and
 * sets fonts once. onBindViewHolder then fills that row for each position it shows. A tap on the
 * row or on its favorite icon goes through the holder's onClick to the context, with the adapter
 * position.
 */
package com.belsavel.russianlivetv.russianfmradio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belsavel.russianlivetv.russianfmradio.R;
import com.belsavel.russianlivetv.russianfmradio.interfaces.OnListItemClick;
import com.belsavel.russianlivetv.russianfmradio.models.RadioObject;
import com.belsavel.russianlivetv.russianfmradio.utils.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AdapterForRadio extends RecyclerView.Adapter<AdapterForRadio.ViewHolder> {

    /**
     * The list is kept by reference, so later changes to it only reach the screen once the adapter
     * is notified.
     */
    private ArrayList<RadioObject> radioArray;
    private OnListItemClick onListItemClick;
    private LayoutInflater mInflater;
    private Context context;

    // Initialize arrays and inflter and set OnListitemClick interface
    public AdapterForRadio(Context context, ArrayList<RadioObject> radioArray){
        this.mInflater = LayoutInflater.from(context);
        this.radioArray = radioArray;
        // The same object serves as the Context and as the click listener, and a Context that does
        // not implement OnListItemClick fails here.
        this.onListItemClick = (OnListItemClick) context;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return radioArray.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        RadioObject currentRadio = radioArray.get(position);
        // Set data here
        holder.txtRadioName.setText(currentRadio.getRadioName());
        holder.txtRadioType.setText(currentRadio.getRadioType());
        holder.txtRadioLanguage.setText("Language: "+currentRadio.getRadioLanguage());
        // The rate string is shown as given, so "128" shows as "Bit Rate: 128kb/s".
        holder.txtBitRate.setText("Bit Rate: "+ currentRadio.getRadioDataRate() +"kb/s");
        // Every string passed to trim here and below must be non-null, or binding throws
        // NullPointerException.
        holder.txtFrequency.setText(currentRadio.getRadioFrequency().trim());
        // Picks the address text. If both addresses match after trimming and also match the
        // country, one copy is shown. If they match but differ from the country, it shows address1
        // and the country, so "Moscow", "Moscow", "Russia" gives "Moscow, Russia". If the
        // addresses differ, it shows both, untrimmed.
        if(currentRadio.getRadioAddress1().trim().equals(currentRadio.getRadioAddress2().trim())){
            if(currentRadio.getRadioAddress1().trim().equals(currentRadio.getRadioCountry().trim())){
                holder.txtRadioAddress.setText(currentRadio.getRadioAddress1());
            }else{
                holder.txtRadioAddress.setText(currentRadio.getRadioAddress1()+", "+currentRadio.getRadioCountry());
            }
        }else{
            holder.txtRadioAddress.setText(currentRadio.getRadioAddress1()+", "+currentRadio.getRadioAddress2());
        }

        // Zero means not a favorite, and any other value shows the selected icon, so the icon is
        // set on every bind and a recycled row never keeps a stale state.
        if(currentRadio.getIsFavorite() == 0){
            holder.imgFavorites.setImageResource(R.drawable.favorite_icon);
        }else{
            holder.imgFavorites.setImageResource(R.drawable.favorite_icon_sel);
        }
        // The stored image value is appended to the base URL, and the red radio icon shows while
        // the image loads and again if loading fails.
        Picasso.get().load(Constants.RADIO_IMAGE_BASE_URL + currentRadio.getRadioImage()).placeholder(R.drawable.radio_icon_red).error(R.drawable.radio_icon_red).into(holder.imgRadioImage);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = mInflater.inflate(R.layout.radio_list_item,parent,false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtRadioLanguage;
        public TextView txtRadioAddress;
        public TextView txtRadioName;
        public TextView txtRadioType;
        public TextView txtBitRate;
        public TextView txtFrequency;
        public ImageView imgFavorites;
        public CircleImageView imgRadioImage;

        public ViewHolder(View view){
            super(view);
            txtRadioName = view.findViewById(R.id.txtRadioName);
            txtRadioType = view.findViewById(R.id.txtRadioType);
            txtRadioAddress = view.findViewById(R.id.txtRadioAddress);
            txtRadioLanguage = view.findViewById(R.id.txtRadioLanguage);
            txtBitRate = view.findViewById(R.id.txtBitRate);
            txtFrequency = view.findViewById(R.id.txtFrequency);
            imgRadioImage = view.findViewById(R.id.imgRadioImage);
            imgFavorites = view.findViewById(R.id.imgFavorites);
            // Both the icon and the whole row use one listener, and the receiver tells them apart
            // by the clicked view.
            imgFavorites.setOnClickListener(this);
            view.setOnClickListener(this);
            // Set font for this typeFace
            try {
                // Fonts are loaded for each new holder, and any failure is swallowed, which leaves
                // the layout's default typeface.
                Typeface tf = ResourcesCompat.getFont(context, R.font.roboto_condensed_regular);
                Typeface tfBold = ResourcesCompat.getFont(context, R.font.roboto_condensed_bold);
                txtRadioName.setTypeface(tfBold);
                txtRadioAddress.setTypeface(tf);
                txtRadioType.setTypeface(tf);
                txtRadioLanguage.setTypeface(tf);
                txtBitRate.setTypeface(tf);
                txtFrequency.setTypeface(tf);
            }catch (Exception e){

            }

        }

        @Override
        public void onClick(View view) {
            if(onListItemClick != null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed or a layout is pending, and it is passed on unchanged.
                onListItemClick.onItemClick(view,getAdapterPosition());
            }
        }

    }

}
