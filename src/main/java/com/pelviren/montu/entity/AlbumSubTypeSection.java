/*
 * Wraps an AlbumSubTypeItem for a sectioned list, as either a header row built from a title or an
 * item row.
 */
package com.pelviren.montu.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class AlbumSubTypeSection extends SectionEntity<AlbumSubTypeItem> {
    public AlbumSubTypeSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public AlbumSubTypeSection(AlbumSubTypeItem albumSubTypeItem) {
        super(albumSubTypeItem);
    }
}
