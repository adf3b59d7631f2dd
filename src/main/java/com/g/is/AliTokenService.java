/*
 * Retrofit interface that POSTs a request body to /ali_t and returns the raw response body.
 */
package com.g.is;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 日志服务SLS配置
 */
public interface AliTokenService {
    @POST("/ali_t")
    Call<ResponseBody> postAliToken(@Body RequestBody jsonObject);
}
