/*
 * Declares the brand package endpoints, all returning RxJava Observables, so each request starts
 * only when subscribed and needs an RxJava call adapter on Retrofit. mobileSendPackageCode takes
 * only a phone. mobileContactPackage and mobileSaveOrder both send a code field alongside that
 * phone.
 */
package com.pelviren.montu.api;

import com.pelviren.montu.entity.BrandCaseData;
import com.pelviren.montu.entity.BrandCodeData;
import com.pelviren.montu.entity.BrandIndexData;
import com.pelviren.montu.entity.BrandPackageData;
import com.pelviren.montu.entity.MessageEntity;
import com.pelviren.montu.entity.PayInfoEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface BrandPackageService {

    /**
     * A plain GET with no parameters, so the path alone selects the data.
     */
    @GET("mobileBrandIndex")
    Observable<BrandIndexData> mobileBrandIndex();

    @FormUrlEncoded
    @POST("mobileBrandCases")
    Observable<BrandCaseData> mobileBrandCases(@Field("type")String type);

    @FormUrlEncoded
    @POST("mobileBrandPackages")
    Observable<BrandPackageData> mobileBrandPackages(@Field("type")String type);

    @FormUrlEncoded
    @POST("mobileContactUs")
    Observable<MessageEntity> mobileContactUs(@Field("company")String company, @Field("telephone")String telephone, @Field("email")String email, @Field("content")String content);

    @FormUrlEncoded
    @POST("mobileSendPackageCode")
    Observable<BrandCodeData> mobileSendPackageCode(@Field("phone")String phone);

    /**
     * The id argument is sent as the package_id field.
     */
    @FormUrlEncoded
    @POST("mobileContactPackage")
    Observable<MessageEntity> mobileContactPackage(@Field("phone")String phone, @Field("package_id")String id, @Field("code")String code);

    /**
     * Sends the same phone, package_id and code fields as mobileContactPackage plus note and uid,
     * and yields a PayInfoEntity instead of a MessageEntity.
     */
    @FormUrlEncoded
    @POST("mobileSaveOrder")
    Observable<PayInfoEntity> mobileSaveOrder(@Field("phone")String phone, @Field("package_id")String id, @Field("note")String note, @Field("uid")String uid, @Field("code")String code);


}
