/*
 * Holds app-wide static values; TELEVISION_OBJECT and RADIO_OBJECT carry the chosen item to the
 * player screens.
 */
package com.belsavel.russianlivetv.russianfmradio.utils;

import com.belsavel.russianlivetv.russianfmradio.models.RadioObject;
import com.belsavel.russianlivetv.russianfmradio.models.Television;

public class Constants {
    public static String BASE_URL = "";
    public static String RADIO_IMAGE_BASE_URL = "";

    public static final String GOOGLE_AD_INTERSTITIAL_KEY = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static Television TELEVISION_OBJECT;
    public static RadioObject RADIO_OBJECT;
    public static int DATA_VERSION = 2;

}
