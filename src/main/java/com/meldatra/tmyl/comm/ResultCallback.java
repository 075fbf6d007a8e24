/*
 * Callbacks for an operation: start, success or failure with a string, then finish.
 */
package com.meldatra.tmyl.comm;

public interface ResultCallback {

    void onStart();

    void onSuccess(String param);

    void onFail(String param);

    void onFinish();
}
