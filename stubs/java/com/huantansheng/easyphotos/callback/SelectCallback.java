// Stand-in for EasyPhotos' SelectCallback (EasyPhotos is not served by the package registries).
// Called on the main thread with the whole selection once the user has picked images.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class SelectCallback {

    public abstract void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal);
}
