/*
 * Declares the recharge and purchase record endpoints, all as Calls that send nothing until
 * executed or enqueued.
 */
package com.pelviren.montu.api;

import com.pelviren.montu.entity.BuyRecordEntity;
import com.pelviren.montu.entity.PayInfoEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PayService {

    /**
     * money is a float sent in its string form, so 50f goes out as "50.0".
     */
    @FormUrlEncoded
    @POST("getRechargeInfo")
    Call<PayInfoEntity> getRechargeInfo(@Field("uid") String uid, @Field("money")float money, @Field("type")String type);

    /**
     * Yields the same BuyRecordEntity type as mobileBuyList, paged by an int page field.
     */
    @FormUrlEncoded
    @POST("mobileRechargeList")
    Call<BuyRecordEntity> mobileRechargeList(@Field("uid") String uid, @Field("page")int page);

    @FormUrlEncoded
    @POST("mobileBuyList")
    Call<BuyRecordEntity> mobileBuyList(@Field("uid") String uid, @Field("page")int page);
}
