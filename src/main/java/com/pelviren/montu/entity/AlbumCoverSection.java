/*
 * Wraps an AlbumCover as an entry in a sectioned list. It is either a header row, built from a
 * title and a "more" flag, or an item row that carries the cover. The type, cid and subTitle
 * extras start null and are set through setters.
 */
package com.pelviren.montu.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class AlbumCoverSection extends SectionEntity<AlbumCover> {
    private boolean isMore;
    private String type;
    private String cid;
    private String subTitle;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Header rows carry the isMore flag, which records whether that section should offer a "more"
     * action.
     */
    public AlbumCoverSection(boolean isHeader, String header, boolean isMore) {
        super(isHeader, header);
        this.isMore = isMore;
    }

    /**
     * Item rows leave isMore false and type, cid and subTitle null until a setter assigns them.
     */
    public AlbumCoverSection(AlbumCover albumCover) {
        super(albumCover);

    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
