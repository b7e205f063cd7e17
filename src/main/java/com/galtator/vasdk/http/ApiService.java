/*
 * Retrofit interface for two form-encoded POST calls, each wrapping its single string argument in
 * a "data" form field. Each returns an unexecuted Call whose body is decoded as CommonResp.
 */
package com.galtator.vasdk.http;

import com.galtator.vasdk.bean.CommonResp;
import com.galtator.vasdk.bean.PlatformConfigData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import androidx.annotation.NonNull;

public interface ApiService {

    @FormUrlEncoded
    @POST("/taskServer/sdk/getSdkScriptInfo")
    @NonNull
    Call<CommonResp<PlatformConfigData>> getSdkScriptInfo(@Field("data") @NonNull String pkg);

    @FormUrlEncoded
    @POST("/taskServer/sdk/sdkUserInfo")
    @NonNull
    Call<CommonResp<Object>> sdkUserInfo(@Field("data") @NonNull String pkg);


}
