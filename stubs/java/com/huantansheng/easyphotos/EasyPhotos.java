// Stand-in for EasyPhotos' entry point and album builder (EasyPhotos is not served by the package
// registries). Own plain code: instead of an in-app album, start() opens the system image picker
// through a headless fragment (PhotoPickFragment, no manifest entry) and hands the result to the
// SelectCallback.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;

import java.util.ArrayList;

public final class EasyPhotos {

    private EasyPhotos() {
    }

    /**
     * @param showCamera also offer the camera in the picker (needs setFileProviderAuthority)
     * @param engine     the app's image loader; the system picker does its own loading
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean showCamera, ImageEngine engine) {
        return new AlbumBuilder(activity, showCamera);
    }

    public static final class AlbumBuilder {
        final Activity activity;
        final boolean showCamera;
        String fileProviderAuthority;
        int count = 1;
        ArrayList<String> selectedPaths = new ArrayList<>();

        AlbumBuilder(Activity activity, boolean showCamera) {
            this.activity = activity;
            this.showCamera = showCamera;
        }

        /** FileProvider authority used for the camera's output file. */
        public AlbumBuilder setFileProviderAuthority(String authority) {
            this.fileProviderAuthority = authority;
            return this;
        }

        /** Most photos in the result, the already selected ones included. */
        public AlbumBuilder setCount(int count) {
            this.count = Math.max(1, count);
            return this;
        }

        /** No puzzle screen in this stand-in; kept for the chain. */
        public AlbumBuilder setPuzzleMenu(boolean show) {
            return this;
        }

        /** No clean-up menu in this stand-in; kept for the chain. */
        public AlbumBuilder setCleanMenu(boolean show) {
            return this;
        }

        /** The system picker places the camera itself; kept for the chain. */
        public AlbumBuilder setCameraLocation(int location) {
            return this;
        }

        /** Paths already chosen: they open the result, new picks are added after them. */
        public AlbumBuilder setSelectedPhotoPaths(ArrayList<String> paths) {
            // EasyPhotos' album shows these as ticked and lets the user untick them; here they
            // always stay in the result, first, cut only by count.
            this.selectedPaths = paths == null ? new ArrayList<String>() : new ArrayList<>(paths);
            return this;
        }

        /** Opens the picker; the callback is not called when the user cancels. */
        public void start(SelectCallback callback) {
            PhotoPickFragment fragment = new PhotoPickFragment();
            fragment.setRequest(this, callback);
            activity.getFragmentManager().beginTransaction()
                    .add(fragment, PhotoPickFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }
}
