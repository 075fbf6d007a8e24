/*
 * Wraps a JSON string in a single data field; toString serializes the wrapper with the shared
 * Gson.
 */
package com.meldatra.tmyl.bean.request;

import com.meldatra.tmyl.comm.GsonManager;

/**
 * 加密前的请求体，data为原请求json
 */
public class RequestWrapper {

    private String data;

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return GsonManager.getInstance().getGson().toJson(this);
    }
}
