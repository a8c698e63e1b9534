/*
 * Callback that reports a radio player's preparation result as an int, or an error.
 */
package com.belsavel.russianlivetv.russianfmradio.interfaces;

public interface OnRadioPlayerPrepared {
    void onRadioPlay(int result);
    void onRadioError();
}
