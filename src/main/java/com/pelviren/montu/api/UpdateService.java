/*
 * Declares one Call that posts a type field to getLastVersion and yields UpdateVersionData.
 */
package com.pelviren.montu.api;

import com.pelviren.montu.entity.UpdateVersionData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UpdateService {

    @FormUrlEncoded
    @POST("getLastVersion")
    Call<UpdateVersionData> getUpdateVersionData(@Field("type")String type);
}
