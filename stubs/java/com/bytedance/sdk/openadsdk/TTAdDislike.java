// Stand-in for the ad SDK's dislike type (not served by the package registries; the ad service is
// not rebuilt here). Only the callback the app implements.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
