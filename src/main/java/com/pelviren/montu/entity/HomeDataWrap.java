/*
 * Collects what the home screen shows: ad image URLs and their web links, album groups, new items
 * and demands.
 */
package com.pelviren.montu.entity;

import java.util.List;

public class HomeDataWrap {
    public List<String> adUrls;
    public List<AlbumCoverData> dataList;
    public List<HomeData.Content.New> newList;
    public List<HomeData.Content.Demand> demandList;
    /**
     * adWebUrls presumably pairs with adUrls by index, but nothing here enforces equal lengths.
     */
    public List<String> adWebUrls;
}
