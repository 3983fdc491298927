/*
 * Parses a raw body into a BaseModel whose data class ApiConfig.modelOf picks from the request
 * type, then calls onSuccess with it or onFail with code -1; subclasses still supply onFail.
 */
package com.elretra.manager.commonmodule.api;

import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.ws_ret;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.elretra.manager.commonmodule.response.BaseModel;

/** 把响应体解析为该请求类型的 BaseModel */
public abstract class ResponseCallback implements OkHttpRequest.Callback {

    public abstract void onSuccess(Object res);

    @Override
    public void onResponse(int type, String body) {
        Object res = null;
        try {
            // Builds the generic type at run time, e.g. type 30 gives
            // BaseModel<UpdateVersionModel>; an empty body makes Gson return null, which leads to
            // onFail.
            res = new Gson().fromJson(body, TypeToken.getParameterized(BaseModel.class, ApiConfig.modelOf(type)).getType());
        } catch (JsonParseException e) {
            // The parse error text replaces the body, so onFail carries the reason.
            body = e.getMessage();
        }
        if (res == null) {
            onFail(new ws_ret(-1, body));
        } else {
            onSuccess(res);
        }
    }
}
