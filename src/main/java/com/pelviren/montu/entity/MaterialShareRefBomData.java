/*
 * Models the reference-style response as a bare list of RefBom entries, each holding a file URL
 * and a thumbnail URL, with no wrapper object around the list.
 */
package com.pelviren.montu.entity;

import java.util.List;

/**
 * Response of getMaterialPhoto: the reference styles of a material-share album.
 */
public class MaterialShareRefBomData {
    private List<RefBom> content;

    public List<RefBom> getContent() {
        return content;
    }

    public static class RefBom {
        private String file_url;
        private String thumb_url;

        public String getFile_url() {
            return file_url;
        }

        public String getThumb_url() {
            return thumb_url;
        }
    }
}
