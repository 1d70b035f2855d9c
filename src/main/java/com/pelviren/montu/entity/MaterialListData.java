package com.pelviren.montu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Response of mobileMagazines: one page of material suppliers.
 */
public class MaterialListData {
    private List<MaterialInfo> content;

    public List<MaterialInfo> getContent() {
        return content;
    }

    /**
     * One supplier. Serializable because share albums carry their bound suppliers in an Intent.
     */
    public static class MaterialInfo implements Serializable {
        private String id;
        private String name;
        private String file_url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFile_url() {
            return file_url;
        }
    }
}
