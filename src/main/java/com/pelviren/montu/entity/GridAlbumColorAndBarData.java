/*
 * Grid frame style response: a status, the grid styles and the colour options, each with a name
 * and thumbnail. It has its own status field because it does not extend BaseEntity.
 */
package com.pelviren.montu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 网格相框的隔条样式和颜色 (getColorAndBars); travels in a Bundle, so all of it is Serializable.
 */
public class GridAlbumColorAndBarData implements Serializable {
    private int status;
    private List<GridItem> grids;
    private List<ColorItem> colors;

    /**
     * Unlike BaseEntity, no message comes with this status.
     */
    public int getStatus() {
        return status;
    }

    public List<GridItem> getGrids() {
        return grids;
    }

    public List<ColorItem> getColors() {
        return colors;
    }

    /**
     * Nested types must be Serializable too; otherwise serializing the outer object throws
     * NotSerializableException.
     */
    public static class GridItem implements Serializable {
        /**
         * The grid value is a string as sent.
         */
        private String grid;
        private String name;
        private String thumb_url;

        public String getGrid() {
            return grid;
        }

        public String getName() {
            return name;
        }

        public String getThumb_url() {
            return thumb_url;
        }
    }

    /**
     * Also Serializable, for the same reason as GridItem.
     */
    public static class ColorItem implements Serializable {
        private String id;
        private String name;
        private String thumb_url;
        /**
         * A string as sent; it must be parsed before any arithmetic.
         */
        private String price;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public String getPrice() {
            return price;
        }
    }
}
