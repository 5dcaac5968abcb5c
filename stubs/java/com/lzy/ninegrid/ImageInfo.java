// Stand-in for ImageInfo of NineGridView (the library is not served by the package registries).
// One picture of a NineGridView: the small image shown in the grid and the big one for preview.
package com.lzy.ninegrid;

/**
 * Unlike the library's ImageInfo, this one is not Serializable and has no fields for the on-screen
 * size or position of the grid cell.
 */
public class ImageInfo {
    private String thumbnailUrl;
    private String bigImageUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
