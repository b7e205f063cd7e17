/*
 * Retrofit interface for two form-encoded POST calls, each sending its one string argument as the
 * "data" field. The paths carry a "Fee" suffix that ApiService's matching methods lack.
 */
package com.galtator.vasdk.http;

import com.galtator.vasdk.bean.CommonResp;
import com.galtator.vasdk.bean.PlatformConfigData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import androidx.annotation.NonNull;

public interface Api2Service {

    @FormUrlEncoded
    @POST("/taskServer/sdk/getSdkScriptInfoFee")
    @NonNull
    Call<CommonResp<PlatformConfigData>> getSdkScriptInfo(@Field("data") @NonNull String pkg);

    @FormUrlEncoded
    @POST("/taskServer/sdk/sdkUserInfoFee")
    @NonNull
    Call<CommonResp<Object>> sdkUserInfo(@Field("data") @NonNull String pkg);


}
