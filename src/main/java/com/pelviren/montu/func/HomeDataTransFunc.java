/*
 * Converts the home-page response into a home wrapper: call builds five album-cover sections in
 * fixed order, each by pairing one response list with an album type from StaticDataServer in
 * convert, while convertMaterial first maps brands to cover beans and then reuses convert. Banner,
 * banner link, demand and news lists are then assigned across as they are.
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
public class HomeDataTransFunc implements Func1<HomeData, HomeDataWrap> {
    @Override
    public HomeDataWrap call(HomeData data) {
        HomeDataWrap homeDataWrap = new HomeDataWrap();
        homeDataWrap.dataList = new ArrayList<>();
        // The variable is reassigned per section, but each add stores the object just built, so
        // earlier entries are unaffected. Types come from getAlbumTypeList indexes 0, 2, 3 and 4,
        // so that list must hold at least five entries.
        AlbumCoverData albumCoverData;

        // 图片出售
        albumCoverData = convert(data.getContent().products, StaticDataServer.getAlbumTypeList()
                .get(0), "图片出售", "新款式/下载最多的");
        homeDataWrap.dataList.add(albumCoverData);

        // 用来印刷的高清图
        albumCoverData = convert(data.getContent().printPic, StaticDataServer.getAlbumTypeList()
                .get(2), null, "用来印刷的高清图");
        // Sections two to four pass a null renameTitle, so they keep the album type's own title.
        homeDataWrap.dataList.add(albumCoverData);

        // 通版画册批发
        albumCoverData = convert(data.getContent().books, StaticDataServer.getAlbumTypeList()
                .get(3), null, "通版画册批发");
        homeDataWrap.dataList.add(albumCoverData);

        // 公司设计的画册案例
        albumCoverData = convert(data.getContent().caseX, StaticDataServer.getAlbumTypeList()
                .get(4), null, "公司设计的画册案例");
        homeDataWrap.dataList.add(albumCoverData);

        // 原材料商
        albumCoverData = convertMaterial(data.getContent().magazines, "原材料商",  "更多品牌材料最新款式");
        homeDataWrap.dataList.add(albumCoverData);

        // 广告、需求与资讯
        homeDataWrap.adUrls = data.getContent().getBanner();
        // These four fields are assigned straight from the getters, with no null check or copy
        // made here.
        homeDataWrap.adWebUrls = data.getContent().getBanner_href();
        homeDataWrap.demandList = data.getContent().getDemand();
        homeDataWrap.newList = data.getContent().getNews();

        return homeDataWrap;
    }

    /**
     * The title is albumType's unless renameTitle is non-empty, and the subtitle is left unset for an
     * empty subTitle. type and priority always come from albumType. A null or empty productList
     * gives an empty, non-null albumCoverList.
     */
    private AlbumCoverData convert(List<AlbumCoverListData.AlbumCoverBean> productList, AlbumType albumType, String renameTitle, String subTitle) {
        AlbumCoverData albumCoverData = new AlbumCoverData();
        albumCoverData.title = albumType.title;
        if (!TextUtils.isEmpty(renameTitle)) {
            albumCoverData.title = renameTitle;
        }
        if (!TextUtils.isEmpty(subTitle)) {
            albumCoverData.subTitle = subTitle;
        }
        albumCoverData.type = albumType.type;
        albumCoverData.priority = albumType.priority;

        albumCoverData.albumCoverList = new ArrayList<>();
        if (productList != null && productList.size() > 0) {
            for (int i = 0; i < productList.size(); i++) {
                AlbumCoverListData.AlbumCoverBean product = productList.get(i);
                AlbumCover albumCover = new AlbumCover();
                albumCover.thumbUrl = product.thumb_url;
                albumCover.fileUrl = product.file_url;
                // The source bean is kept on the cover along with its two URLs, so its other
                // fields stay reachable.
                albumCover.albumCoverBean = product;
                albumCoverData.albumCoverList.add(albumCover);
            }
        }
        return albumCoverData;
    }

    private AlbumCoverData convertMaterial(List<HomeData.Content.Brand> brandList, String renameTitle, String subTitle) {
        List<AlbumCoverListData.AlbumCoverBean> list = new ArrayList<>();
        // Needs a non-null brandList, unlike convert. A brand has one image URL, which fills both
        // the thumbnail and the full-size URL; id is the only other field set.
        for (HomeData.Content.Brand brand : brandList) {
            AlbumCoverListData.AlbumCoverBean albumCoverBean = new AlbumCoverListData.AlbumCoverBean();
            albumCoverBean.id = brand.getId();
            albumCoverBean.thumb_url = brand.getFile_url();
            albumCoverBean.file_url = brand.getFile_url();
            list.add(albumCoverBean);
        }

        // Type and priority for this section come from getMaterialAlbumType instead of the album
        // type list.
        return convert(list, StaticDataServer.getMaterialAlbumType(), renameTitle, subTitle);
    }
}
