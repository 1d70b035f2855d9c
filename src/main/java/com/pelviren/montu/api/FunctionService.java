/*
 * Declares the demand endpoints for listing, reading, creating, deleting, replying to and
 * commenting on demands. Page numbers and demand ids are ints, which the default string conversion
 * sends in decimal, so page 2 goes out as "2". Every method except getDemandTags returns a Call
 * that runs only on execute or enqueue.
 */
package com.pelviren.montu.api;

import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.DemandEntity;
import com.pelviren.montu.entity.DemandReplyEntity;
import com.pelviren.montu.entity.DemandTagResult;
import com.pelviren.montu.entity.SingleDemandEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface FunctionService {

    @POST("mobileDemandTag")
    Observable<DemandTagResult> getDemandTags();

    /**
     * price and is_urgent are primitives sent in their string form, so 9.5f goes as "9.5" and 1 as
     * "1"; a null String argument leaves that field out of the body.
     */
    @FormUrlEncoded
    @POST("mobileAddDemand")
    Call<BaseEntity> mobileAddDemand(@Field("uid") String uid,
                                     @Field("name") String name,
                                     @Field("price") float price,
                                     @Field("note") String note,
                                     @Field("file_url") String file_url,
                                     @Field("thumb_url") String thumb_url,
                                     @Field("is_urgent") int is_urgent,
                                     @Field("time") String time,
                                     @Field("rar_url") String rar_url);

    @FormUrlEncoded
    @POST("mobileDemandList")
    Call<DemandEntity> mobileDemandList(@Field("page") int page, @Field("status")String status);

    /**
     * Same path as the two-argument overload, with an extra uid field.
     */
    @FormUrlEncoded
    @POST("mobileDemandList")
    Call<DemandEntity> mobileDemandList(@Field("page") int page, @Field("status")String status, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("mobileMyDemandList")
    Call<DemandEntity> mobileMyDemandList(@Field("uid") String uid, @Field("status") String status, @Field("page") int page);

    @FormUrlEncoded
    @POST("mobileMyReplyList")
    Call<DemandEntity> mobileMyReplyList(@Field("uid") String uid, @Field("status") String status, @Field("page") int page);

    /**
     * TransferService.getCommentList posts to this same path, passing a String instead of an int
     * under demand_id.
     */
    @FormUrlEncoded
    @POST("mobileCommentList")
    Call<DemandReplyEntity> mobileCommentList(@Field("demand_id") int id);

    @FormUrlEncoded
    @POST("mobileAddComment")
    Call<BaseEntity> mobileAddComment(@Field("uid") String uid, @Field("demand_id") int id, @Field("username") String name, @Field("note") String note);

    @FormUrlEncoded
    @POST("mobileDemand")
    Call<SingleDemandEntity> mobileDemand(@Field("demand_id") int id);

    /**
     * Unlike the other demand methods, this one sends the demand id in a field named id, not
     * demand_id.
     */
    @FormUrlEncoded
    @POST("mobileDeleteDemand")
    Call<BaseEntity> mobileDeleteDemand(@Field("id") int id, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("mobileSaveReply")
    Call<BaseEntity> mobileSaveReply(@Field("uid") String uid, @Field("demand_id") int id);

}
