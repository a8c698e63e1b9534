/*
 * Television channel record, stored through SugarRecord and Serializable for passing between
 * components. getStream returns the high-quality stream when one is set and falls back to the
 * plain stream otherwise. localImage 0 means no bundled logo, and the adapter then loads the logo
 * URL.
 */
package com.belsavel.russianlivetv.russianfmradio.models;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Television extends SugarRecord implements Serializable {
    private int tvId;
    /**
     * These four fields have package access, unlike the private ones.
     */
    String name;
    String logo;
    String stream;
    String stream_hq;
    /**
     * Holds a drawable resource id. The adapter uses it only when it is positive.
     */
    private int localImage = 0;
    private int isFavorite = 0;
    private int categoryId = 0;

    public int getCategoryId() {
        return categoryId;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getLocalImage() {
        return localImage;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }


    /**
     * Prefers stream_hq. Only null or "" falls back to stream, so a value made only of spaces is
     * still returned as the high-quality stream.
     */
    public String getStream() {
        if(getStream_hq() == null || getStream_hq().equals("")){
            return this.stream;
        }else{
            return getStream_hq();
        }
    }

    public String getStream_hq() {
        return stream_hq;
    }

    public int getTvId() {
        return tvId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setLocalImage(int localImage) {
        this.localImage = localImage;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets only the plain stream, so getStream keeps returning stream_hq while that is non-empty.
     */
    public void setStream(String stream) {
        this.stream = stream;
    }

    public void setStream_hq(String stream_hq) {
        this.stream_hq = stream_hq;
    }

    public void setTvId(int tvId) {
        this.tvId = tvId;
    }
}
