/*
 * Declares the cart endpoints. The list, batch delete and batch pay methods return Observables
 * that run when subscribed. The others return Calls that run only on execute or enqueue.
 */
package com.pelviren.montu.api;

import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.CartListData;
import com.pelviren.montu.entity.GridAlbumColorAndBarData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * @des 购物车 url 接口函数
 */
public interface CartService {

    @FormUrlEncoded
    @POST("cartList")
    Observable<CartListData> getCartList(@Field("uid") String uid);

    /**
     * cartIds is a single string field, so several ids must already be joined by the caller; no
     * separator is fixed here.
     */
    @FormUrlEncoded
    @POST("removeSelectCart")
    Observable<BaseEntity> deleteCartItemBatch(@Field("cartIds") String cartIds);

    /**
     * The bookId argument is sent in a field named id.
     */
    @FormUrlEncoded
    @POST("getColorAndBars")
    Call<GridAlbumColorAndBarData> getGridAlbumColorsAndBars(@Field("uid") String uid, @Field("id")String bookId);

    @FormUrlEncoded
    @POST("paySelectCart")
    Observable<BaseEntity> buyCartItemBatch(@Field("uid") String uid, @Field("cartIds")String cartIds);

    /**
     * Posts to the same mobileAddToCart path as addSingleAlbumToCart, but every map entry becomes
     * a field, so the caller chooses the field names.
     */
    @FormUrlEncoded
    @POST("mobileAddToCart")
    Call<BaseEntity> addGridAlbumToCart(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("mobileAddToCart")
    Call<BaseEntity> addSingleAlbumToCart(@Field("uid") String uid, @Field("pid") String pid);

    @FormUrlEncoded
    @POST("mobileBuyAlbum")
    Call<BaseEntity> buyAlbumColletion(@Field("uid") String uid, @Field("vip") String vip,@Field("id") String id);


}
