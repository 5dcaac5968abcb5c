// Stand-in for OnBannerListener of youth Banner 1.4.x (the library is not served by the package
// registries). Told the index, in the list given to setImages, of the picture that was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
