/*
 * Builds the same kind of home wrapper as HomeDataTransFunc but with a different section set: the
 * products, alums and fullhouse sections reuse album type 0 under their own titles, books uses
 * type 3, and materials go through convertMaterial. Every section also carries a cid string passed
 * into convert, and the banner, link, demand and news lists are assigned across as they are.
 */
package com.pelviren.montu.func;

import android.text.TextUtils;

import com.pelviren.montu.entity.AlbumCover;
import com.pelviren.montu.entity.AlbumCoverData;
import com.pelviren.montu.entity.AlbumCoverListData;
import com.pelviren.montu.entity.AlbumType;
import com.pelviren.montu.entity.HomeData;
import com.pelviren.montu.entity.HomeDataWrap;
import com.pelviren.montu.home.StaticDataServer;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * 首页：信息转换器
 */
public class HomeDataTransFunc2 implements Func1<HomeData, HomeDataWrap> {
    @Override
    public HomeDataWrap call(HomeData data) {
        HomeDataWrap homeDataWrap = new HomeDataWrap();
        homeDataWrap.dataList = new ArrayList<>();
        // Three sections share index 0, so they get the same type and priority and differ only in
        // title, subtitle, cid and cover list. get(3) below needs getAlbumTypeList to hold at
        // least four entries.
        AlbumCoverData albumCoverData;

        // 衣柜移门
        albumCoverData = convert(data.getContent().products, StaticDataServer.getAlbumTypeList()
                .get(0), "衣柜移门", "新款式/下载最多的", "2");
        homeDataWrap.dataList.add(albumCoverData);

        // 铝合金门
        albumCoverData = convert(data.getContent().alums, StaticDataServer.getAlbumTypeList()
                .get(0), "铝合金门", "新款式/下载最多的", "1");
        homeDataWrap.dataList.add(albumCoverData);

        // 全屋定制
        albumCoverData = convert(data.getContent().fullhouse, StaticDataServer.getAlbumTypeList()
                .get(0), "全屋定制", "高清印刷图下载", "10");
        homeDataWrap.dataList.add(albumCoverData);


        // 通版画册批发
        albumCoverData = convert(data.getContent().books, StaticDataServer.getAlbumTypeList()
                .get(3), null, "通版画册批发", "all");
        homeDataWrap.dataList.add(albumCoverData);

        // 原材料商
        albumCoverData = convertMaterial(data.getContent().magazines, "原材料商",  "更多品牌材料最新款式");
        homeDataWrap.dataList.add(albumCoverData);

        // 广告、需求与资讯
        homeDataWrap.adUrls = data.getContent().getBanner();
        homeDataWrap.adWebUrls = data.getContent().getBanner_href();
        homeDataWrap.demandList = data.getContent().getDemand();
        homeDataWrap.newList = data.getContent().getNews();

        return homeDataWrap;
    }

    /**
     * Works like convert in HomeDataTransFunc: renameTitle replaces the type's title only when
     * non-empty, an empty subTitle leaves subTitle unset, and a null or empty productList yields
     * an empty, non-null cover list. The only addition is cid, which is stored as given, null
     * included.
     */
    private AlbumCoverData convert(List<AlbumCoverListData.AlbumCoverBean> productList, AlbumType albumType, String renameTitle, String subTitle, String cid) {
        AlbumCoverData albumCoverData = new AlbumCoverData();
        albumCoverData.title = albumType.title;
        if (!TextUtils.isEmpty(renameTitle)) {
            albumCoverData.title = renameTitle;
        }
        if (!TextUtils.isEmpty(subTitle)) {
            albumCoverData.subTitle = subTitle;
        }
        albumCoverData.type = albumType.type;
        albumCoverData.cid = cid;
        albumCoverData.priority = albumType.priority;

        albumCoverData.albumCoverList = new ArrayList<>();
        if (productList != null && productList.size() > 0) {
            for (int i = 0; i < productList.size(); i++) {
                AlbumCoverListData.AlbumCoverBean product = productList.get(i);
                AlbumCover albumCover = new AlbumCover();
                albumCover.thumbUrl = product.thumb_url;
                albumCover.fileUrl = product.file_url;
                // Keeping the source bean lets users of the cover read fields beyond the two URLs.
                albumCover.albumCoverBean = product;
                albumCoverData.albumCoverList.add(albumCover);
            }
        }
        return albumCoverData;
    }

    private AlbumCoverData convertMaterial(List<HomeData.Content.Brand> brandList, String renameTitle, String subTitle) {
        List<AlbumCoverListData.AlbumCoverBean> list = new ArrayList<>();
        // brandList must be non-null here; each brand's file URL fills both URLs and only id is
        // set besides.
        for (HomeData.Content.Brand brand : brandList) {
            AlbumCoverListData.AlbumCoverBean albumCoverBean = new AlbumCoverListData.AlbumCoverBean();
            albumCoverBean.id = brand.getId();
            albumCoverBean.thumb_url = brand.getFile_url();
            albumCoverBean.file_url = brand.getFile_url();
            list.add(albumCoverBean);
        }

        // Material covers always get cid "all", the same value the books section passes.
        return convert(list, StaticDataServer.getMaterialAlbumType(), renameTitle, subTitle, "all");
    }
}
