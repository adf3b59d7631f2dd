/*
 * Adapts a Retrofit ResponseBody callback into onSuccess with the body text or onError with a
 * numeric code. Transport failures report -2; a null body, an empty body on a non-2xx status, or
 * any exception while reading or inside onSuccess reports -1.
 */
package com.g.is;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallback implements Callback<ResponseBody> {

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        onError(-2, t.getMessage());
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Log.e("HttpCallback", "HttpCallback =====response===>" + response.code());
        try {
            ResponseBody body = response.body();
            if (body == null) {
                onError(-1, "请求失败，请稍后再试code=-1");
                return;
            }
            String result = body.string();
            // A non-empty body reaches onSuccess even when the HTTP status is an error, and an
            // empty body on a 2xx status does too.
            if (TextUtils.isEmpty(result) && !response.isSuccessful()) {
                onError(-1, "请求失败，请稍后再试code=-2");
            } else {
                onSuccess(result);
            }
        } catch (Exception e ) {
            e.printStackTrace();
            onError(-1, "请求失败，请稍后再试code=-1");
        }
    }

    public abstract void onError(int code, String msg);

    public abstract void onSuccess(String response);
}
