package com.pelviren.montu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Describes one album grouping: its library, title, type, category id and covers. Instances sort
 * by ascending priority.
 */
public class AlbumCoverData implements Comparable<AlbumCoverData>,Serializable {
    public int priority;

    public String libTitle;
    public String title;
    public String subTitle;
    public String url;
    public String type;
    public String cid;

    public List<AlbumCover> albumCoverList;

    @Override
    public int compareTo(AlbumCoverData albumCoverData) {
        // Subtracting the priorities gives the sign compareTo needs. For example, 2 compared with
        // 5 returns -3, so the priority 2 entry sorts first.
        return priority - albumCoverData.priority;
    }
}
