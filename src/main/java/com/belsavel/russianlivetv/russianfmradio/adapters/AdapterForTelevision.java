/*
 * Binds a list of television channel records to RecyclerView rows, with a name, a favorite marker
 * and a logo. The logo comes from a bundled drawable when the record has one, and is loaded from
 * its URL otherwise. As in the radio adapter, the Context must implement OnListItemClick, and taps
 * on a row or its favorite icon reach it with the adapter position.
 */
package com.belsavel.russianlivetv.russianfmradio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belsavel.russianlivetv.russianfmradio.R;
import com.belsavel.russianlivetv.russianfmradio.interfaces.OnListItemClick;
import com.belsavel.russianlivetv.russianfmradio.models.Television;

import java.util.ArrayList;

public class AdapterForTelevision extends RecyclerView.Adapter<AdapterForTelevision.ViewHolder> {

    private ArrayList<Television> televisionArray;
    private OnListItemClick onListItemClick;
    private LayoutInflater mInflater;
    private Context context;

    // Initialize arrays and inflter and set OnListitemClick interface
    public AdapterForTelevision(Context context, ArrayList<Television> televisionArray){
        this.mInflater = LayoutInflater.from(context);
        this.televisionArray = televisionArray;
        // Throws ClassCastException when the Context does not implement OnListItemClick.
        this.onListItemClick = (OnListItemClick) context;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return televisionArray.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Television currentTv = televisionArray.get(position);
        // Set data here!
        holder.txtTvName.setText(currentTv.getName());
        // Zero shows the plain icon and any other value shows the selected one.
        if(currentTv.getIsFavorite() == 0){
            holder.imgFavorites.setImageResource(R.drawable.favorite_icon);
        }else{
            holder.imgFavorites.setImageResource(R.drawable.favorite_icon_sel);
        }
        // A positive value is taken as a drawable resource id. Zero, the model's default, falls
        // through to loading the logo URL, with the television icon as placeholder and error
        // image.
        if(currentTv.getLocalImage() > 0){
            holder.imgTVImage.setImageResource(currentTv.getLocalImage());
        }else{
            // Load image from api

            Picasso.get().load(currentTv.getLogo()).placeholder(R.drawable.icon_television_red).error(R.drawable.icon_television_red).into(holder.imgTVImage);
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.tv_list_item,parent,false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtTvName;
        public ImageView imgTVImage;
        public ImageView imgFavorites;


        public ViewHolder(View view){
            super(view);
            txtTvName = view.findViewById(R.id.txtTvName);
            imgTVImage = view.findViewById(R.id.imgTvImage);
            imgFavorites = view.findViewById(R.id.imgFavorites);

            view.setOnClickListener(this);
            // The favorite icon and the row share this listener, and the receiver distinguishes
            // them by the view passed in.
            imgFavorites.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // The position may be NO_POSITION (-1) during removal or before layout, and it is
            // forwarded as is.
            onListItemClick.onItemClick(view,getAdapterPosition());
        }
    }

}
