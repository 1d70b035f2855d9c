/*
 * Wraps a new-album entry for a sectioned list, as either a titled header row or an item row.
 */
package com.pelviren.montu.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class NewAlbumSection extends SectionEntity<NewAlbumListData.Content.Album> {
    public NewAlbumSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public NewAlbumSection(NewAlbumListData.Content.Album album) {
        super(album);
    }
}
