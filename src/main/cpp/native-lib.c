/*
 * native-lib: the addresses and the station list that the app keeps out of its Java code.
 * STREAM_SERVER is a build setting (the pom's stream.server property, handed to gcc as -D):
 * the stand-in TV server of stubs/tvserver by default.
 */
#include <jni.h>
#include <stdio.h>

#ifndef STREAM_SERVER
#define STREAM_SERVER "http://127.0.0.1:8089"
#endif

#define STATION(id, name, type, language, rate, frequency, address1, address2, country, category, famous) \
    "{\"radioId\":" #id ",\"radioName\":\"" name "\",\"radioStream\":\"" STREAM_SERVER "/radio/" #id ".m3u\"," \
    "\"radioImage\":\"station.png\",\"radioLanguage\":\"" language "\",\"radioDataRate\":\"" #rate "\"," \
    "\"radioFrequency\":\"" frequency "\",\"radioAddress1\":\"" address1 "\",\"radioAddress2\":\"" address2 "\"," \
    "\"radioCountry\":\"" country "\",\"radioType\":\"" type "\",\"categoryId\":" #category ",\"isFamous\":" #famous "}"

/* categoryId: the city tab's index (R.array.russian_city), or 20 + the country's position (R.array.country_array) */
static const char RADIO_DATA[] = "["
    STATION(1, "Moscow Hits", "Pop", "Russian", 128, "101.2 FM", "Moscow", "Moscow", "Russia", 1, 1) ","
    STATION(2, "Neva Classic", "Classical", "Russian", 192, "89.1 FM", "Nevsky 12", "St Petersburg", "Russia", 2, 1) ","
    STATION(3, "Moscow Talk", "News", "Russian", 64, "94.8 FM", "Moscow", "Moscow", "Russia", 1, 0) ","
    STATION(4, "Baltic Jazz", "Jazz", "Russian", 128, "102.0 FM", "St Petersburg", "St Petersburg", "Russia", 2, 0) ","
    STATION(5, "Kazan Wave", "Pop", "Tatar", 128, "105.5 FM", "Kazan", "Kazan", "Russia", 3, 0) ","
    STATION(6, "Minsk Rock", "Rock", "Belarusian", 128, "98.4 FM", "Minsk", "Minsk", "Belarus", 21, 0) ","
    STATION(7, "Almaty Dance", "Dance", "Kazakh", 96, "100.9 FM", "Almaty", "Almaty", "Kazakhstan", 22, 0) ","
    STATION(8, "Kyiv Folk", "Folk", "Ukrainian", 128, "88.0 FM", "Kyiv", "Kyiv", "Ukraine", 23, 0)
    "]";

JNIEXPORT jstring JNICALL
Java_com_belsavel_russianlivetv_russianfmradio_screens_SplashScreen_getRadioData(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, RADIO_DATA);
}

JNIEXPORT jstring JNICALL
Java_com_belsavel_russianlivetv_russianfmradio_screens_SplashScreen_getTVBaseUrl(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, STREAM_SERVER "/channels.json");
}

JNIEXPORT jstring JNICALL
Java_com_belsavel_russianlivetv_russianfmradio_screens_DashboardScreen_getRadioImageBaseUrl(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, STREAM_SERVER "/images/");
}

/* the built-in channel `index` (APIManager.loadDefaultTv) */
JNIEXPORT jstring JNICALL
Java_com_belsavel_russianlivetv_russianfmradio_screens_DashboardScreen_getTvUrlByIndex(JNIEnv *env, jclass clazz, jint index) {
    char url[256];
    snprintf(url, sizeof url, STREAM_SERVER "/tv/builtin%d.m3u8", (int) index);
    return (*env)->NewStringUTF(env, url);
}
