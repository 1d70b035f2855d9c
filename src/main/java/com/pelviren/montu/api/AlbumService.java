/*
 * Declares the album, magazine and material endpoints as Retrofit methods, each naming a path
 * relative to the Retrofit base URL and the query, path or form values to send. Methods returning
 * Call send nothing until execute or enqueue is called. Observable methods need an RxJava call
 * adapter on the Retrofit instance and start their request only when subscribed. Several paths are
 * reached by two methods: one takes named fields and the other takes a FieldMap, so callers can
 * send either a fixed or a free set of form fields.
 */
package com.pelviren.montu.api;

import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.AlbumCoverListData;
import com.pelviren.montu.entity.AlbumListData;
import com.pelviren.montu.entity.AlbumSubTypeData;
import com.pelviren.montu.entity.DownloadRecordEntity;
import com.pelviren.montu.entity.HomeData;
import com.pelviren.montu.entity.MaterialDetailData;
import com.pelviren.montu.entity.MaterialListData;
import com.pelviren.montu.entity.MaterialShareListData;
import com.pelviren.montu.entity.MaterialShareRefBomData;
import com.pelviren.montu.entity.NewAlbumListData;
import com.pelviren.montu.entity.SaleAlbumListData;
import com.pelviren.montu.entity.SearchKeywordData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @des 网络接口
 */
public interface AlbumService {
    //获取首页数据
    @GET("mobileIndex")
    Observable<HomeData> getIndexInfo(@Query("custom") String customName);

    //获取线装相簿列表信息
    @FormUrlEncoded
    @POST("getMobileAlbumsDetail")
    Call<AlbumListData> getAlbumList(@Field("id") String cid, @Field("aid") String albumId, @Field("fid") String fid);

    //获取线装相簿封面主页列表信息
    @FormUrlEncoded
    @POST("mobileSearch")
    Call<AlbumCoverListData> getAlbumCoverList(@Field("cid") String factoryId, @Field("type") String type,@Field("page") String page, @Field("keyword")String keyword);

    /**
     * The cid argument replaces the {cid} path segment, so "12" requests catalogLabels/12; unlike
     * most methods here it sends no form body.
     */
    @GET("catalogLabels/{cid}")
    Observable<AlbumSubTypeData> getAlbumSubTypeData(@Path("cid") String cid);

    //获取样式相簿封面主页列表信息
    @FormUrlEncoded
    @POST("mobileHollowSearch")
    Call<AlbumCoverListData> getGridAlbumCoverList(@Field("type") String type,@Field("page") String page, @Field("keyword")String keyword);

    /**
     * Yields the same AlbumSubTypeData type as getAlbumSubTypeData, but its value travels in a
     * form field named style rather than in the path.
     */
    @FormUrlEncoded
    @POST("catalogHollow")
    Observable<AlbumSubTypeData> getGridAlbumSubTypeData(@Field("style") String style);

    //获取线装杂志列表信息
    @FormUrlEncoded
    @POST("mobileMagazines")
    Call<MaterialListData> getMaterialCoverList(@Field("cid") String materialId, @Field("page") String page);

    //获取杂志主页列表信息
    @FormUrlEncoded
    @POST("mobileMagazines")
    Call<MaterialListData> getMaterialCoverList(@FieldMap Map<String, String> map);

    //获取杂志详情信息
    @FormUrlEncoded
    @POST("mobileMagazine")
    Call<MaterialDetailData> getMaterialDetail(@Field("bookId") String materialId);

    //获取相簿专辑列表信息
    @FormUrlEncoded
    @POST("mobileSearch")
    Call<AlbumCoverListData> getAlbumCoverListAll(@FieldMap Map<String, String> map);

    //获取相簿专辑列表信息
    @FormUrlEncoded
    @POST("mobileHollowSearch")
    Call<AlbumCoverListData> getGridAlbumCoverListAll(@FieldMap Map<String, String> map);

    //获取杂志书签信息
    @FormUrlEncoded
    @POST("mobileMagazineLabel")
    Observable<AlbumSubTypeData> getMagazineLabel(@Field("cid") String cid);

    //在线素材
    @FormUrlEncoded
    @POST("mobileMaterialLabel")
    Observable<AlbumSubTypeData> getMaterialLabel(@Field("cid") String cid, @Field("area")String area);

    /**
     * Every map entry becomes a form field of mobileMaterials; Retrofit throws for a null map, key
     * or value rather than skipping it.
     */
    @FormUrlEncoded
    @POST("mobileMaterials")
    Call<MaterialShareListData> getMaterialShareListData(@FieldMap Map<String, String> map);


    /**
     * Fixed-field counterpart of the map overload above; the cid argument is sent under the name
     * catalogId.
     */
    @FormUrlEncoded
    @POST("mobileMaterials")
    Call<MaterialShareListData> getMaterialShareListData(@Field("catalogId") String cid,
                @Field("label") String label,@Field("page") String page);


    @FormUrlEncoded
    @POST("mobileVipArea")
    Call<NewAlbumListData> getNewAlbumListData(@Field("cid") String cid);

    @FormUrlEncoded
    @POST("mobileOffers")
    Call<SaleAlbumListData> getSaleAlbumListData(@Field("page") String page);

    /**
     * Both values go out as plain strings, so any date format is left to the caller.
     */
    @FormUrlEncoded
    @POST("mobileRecordList")
    Call<DownloadRecordEntity> mobileRecordList(@Field("uid") String uid, @Field("date") String date);

    /**
     * Posts three ids as separate form fields and returns only the shared BaseEntity result.
     */
    @FormUrlEncoded
    @POST("mobileImportProduct")
    Call<BaseEntity> mobileImportProduct(@Field("uid") String uid,@Field("aid") String aid, @Field("pid") String pid);

    @FormUrlEncoded
    @POST("searchKeyword")
    Call<SearchKeywordData> getSearchKeyword(@Field("keyword") String keyword);

    /**
     * The id argument is sent in a field named pid.
     */
    @FormUrlEncoded
    @POST("getMaterialPhoto")
    Observable<MaterialShareRefBomData> getMaterialPhoto(@Field("pid") String id);
}
