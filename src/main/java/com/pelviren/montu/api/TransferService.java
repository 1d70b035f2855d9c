/*
 * Declares the transfer task endpoints as Observables. Publishing and commenting take free-form
 * field maps, where Retrofit throws on any null key or value.
 */
package com.pelviren.montu.api;

import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.DemandReplyEntity;
import com.pelviren.montu.entity.TransferListData;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface TransferService {

    /**
     * page and type are ints, sent as decimal strings.
     */
    @FormUrlEncoded
    @POST("mobileTaskList")
    Observable<TransferListData> getTransferList(@Field("page")int page, @Field("type")int type);

    /**
     * Posts to the same mobileCommentList path as FunctionService.mobileCommentList, sending
     * transferId as demand_id.
     */
    @FormUrlEncoded
    @POST("mobileCommentList")
    Observable<DemandReplyEntity> getCommentList(@Field("demand_id") String transferId);

    @FormUrlEncoded
    @POST("mobileAddTask")
    Observable<BaseEntity> publishTransferInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("mobileAddTaskComment")
    Observable<BaseEntity> addTransferComment(@FieldMap Map<String, String> map);
}
