// Stand-in for the image loader type of youth Banner 1.4.x (the library is not served by the
// package registries). The Banner hands each entry of its image list (whatever the app put in it:
// a url, a resource, a bean) to displayImage together with the ImageView that shows it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoaderInterface {
    /**
     * Unlike the library's interface, this one is not generic and has no createImageView, so
     * Banner always makes a plain ImageView.
     */
    void displayImage(Context context, Object path, ImageView imageView);
}
