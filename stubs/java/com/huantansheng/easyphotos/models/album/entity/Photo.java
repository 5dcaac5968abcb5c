// Stand-in for EasyPhotos' Photo model (EasyPhotos is not served by the package registries).
// One picked image: its content or file Uri, a readable file path, name, MIME type and size.
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;

public class Photo {

    public Uri uri;
    public String path;
    public String name;
    public String type;
    public long size;

    public Photo(Uri uri, String path, String name, String type, long size) {
        this.uri = uri;
        this.path = path;
        this.name = name;
        this.type = type;
        this.size = size;
    }

    @Override
    public String toString() {
        return "Photo{" + path + ", " + uri + "}";
    }
}
