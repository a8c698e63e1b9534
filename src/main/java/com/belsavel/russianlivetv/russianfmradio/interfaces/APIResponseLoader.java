/*
 * Callback that hands over a loaded response as an untyped Object, which receivers must cast.
 */
package com.belsavel.russianlivetv.russianfmradio.interfaces;

public interface APIResponseLoader {
    void dataOnSuccess(Object response);
}
