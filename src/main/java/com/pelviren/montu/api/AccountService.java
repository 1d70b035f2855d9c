package com.pelviren.montu.api;

import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.AccountInfo;
import com.pelviren.montu.entity.CodeEntity;
import com.pelviren.montu.entity.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * @des 账号相关 url 接口函数
 */
public interface AccountService {

    /**
     * The deviceId argument is sent as the device_id field; a null argument leaves that field out
     * of the form body, since Retrofit skips null field values.
     */
    @FormUrlEncoded
    @POST("mobileLogin")
    Call<User> login(@Field("username") String username, @Field("password") String password, @Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST("mobileRegister")
    Call<BaseEntity> register(@Field("username") String username, @Field("phone") String phone, @Field("password") String password, @Field("code") String code);

    @FormUrlEncoded
    @POST("mobileChangePassword")
    Call<BaseEntity> mobileChangePassword(@Field("phone") String phone, @Field("pwd") String password, @Field("code") String code);

    @FormUrlEncoded
    @POST("sendAppCode")
    Call<CodeEntity> sendCode(@Field("phone") String phone);

    /**
     * Returns an RxJava 1 Observable, so the Retrofit instance needs a matching call adapter.
     */
    @FormUrlEncoded
    @POST("mobileAccountInfo")
    Observable<AccountInfo> getAccountInfo(@Field("uid") String uid);

    @FormUrlEncoded
    @POST("mobileChangeInfo")
    Call<BaseEntity> mobileChangeInfo(@Field("loginName") String username, @Field("uid") String uid);
}
