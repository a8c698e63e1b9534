/*
 * Radio station record, stored through SugarRecord and Serializable so it can be passed between
 * components. The radio adapter reads most of the string fields and calls trim on the address,
 * country and frequency fields, so those must not be null when a record is displayed. The int
 * flags start at 0, and the adapter treats isFavorite 0 as not a favorite.
 */
package com.belsavel.russianlivetv.russianfmradio.models;

import com.orm.SugarRecord;

import java.io.Serializable;

public class RadioObject extends SugarRecord implements Serializable {
    /**
     * A separate value from the database id that SugarRecord manages for the record.
     */
    private int radioId;
    private String radioLanguage;
    /**
     * Stored as text, and the adapter shows it followed by "kb/s".
     */
    private String radioDataRate;
    /**
     * Not a full URL, because the adapter prefixes it with Constants.RADIO_IMAGE_BASE_URL.
     */
    private String radioImage;
    /**
     * The adapter compares this with radioAddress1 and radioCountry after trimming to decide what
     * address to show.
     */
    private String radioAddress2;
    private String radioStream;
    private String radioCountry;
    private String radioName;
    private String radioAddress1;
    private String radioType;
    /**
     * Zero means not a favorite, and any other value is shown as a favorite.
     */
    private int isFavorite = 0;
    /**
     * Stays 0 unless set.
     */
    private int categoryId = 0;
    /**
     * Stays 0 unless set.
     */
    private int isFamous = 0;
    /**
     * Trimmed before display, so it must be non-null when the record is bound.
     */
    private String radioFrequency;

    public int getCategoryId() {
        return categoryId;
    }

    public int getIsFamous() {
        return isFamous;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public String getRadioAddress1() {
        return radioAddress1;
    }

    public String getRadioAddress2() {
        return radioAddress2;
    }

    public String getRadioCountry() {
        return radioCountry;
    }

    public String getRadioDataRate() {
        return radioDataRate;
    }

    public String getRadioFrequency() {
        return radioFrequency;
    }

    public int getRadioId() {
        return radioId;
    }

    public String getRadioImage() {
        return radioImage;
    }

    public String getRadioLanguage() {
        return radioLanguage;
    }

    public String getRadioName() {
        return radioName;
    }

    public String getRadioStream() {
        return radioStream;
    }

    public String getRadioType() {
        return radioType;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setIsFamous(int isFamous) {
        this.isFamous = isFamous;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setRadioAddress1(String radioAddress1) {
        this.radioAddress1 = radioAddress1;
    }

    public void setRadioAddress2(String radioAddress2) {
        this.radioAddress2 = radioAddress2;
    }

    public void setRadioCountry(String radioCountry) {
        this.radioCountry = radioCountry;
    }

    public void setRadioDataRate(String radioDataRate) {
        this.radioDataRate = radioDataRate;
    }

    public void setRadioFrequency(String radioFrequency) {
        this.radioFrequency = radioFrequency;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }

    public void setRadioImage(String radioImage) {
        this.radioImage = radioImage;
    }

    public void setRadioLanguage(String radioLanguage) {
        this.radioLanguage = radioLanguage;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public void setRadioStream(String radioStream) {
        this.radioStream = radioStream;
    }

    public void setRadioType(String radioType) {
        this.radioType = radioType;
    }
}
