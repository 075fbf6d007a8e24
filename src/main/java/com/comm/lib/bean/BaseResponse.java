/*
 * Holds the common envelope of an API reply as filled by Gson: a numeric status, a message, and
 * data left as an unparsed JsonElement so each caller decodes it in its own way.
 */
package com.comm.lib.bean;

import com.google.gson.JsonElement;
import com.meldatra.tmyl.comm.GsonManager;

/**
 * 接口统一返回结构，data保持服务器原样
 */
public class BaseResponse {

    private int status;

    private String msg;

    private JsonElement data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JsonElement getData() {
        return data;
    }

    @Override
    public String toString() {
        return GsonManager.getInstance().getGson().toJson(this);
    }
}
