// Stand-in for the ad SDK's template (express) ad (not served by the package registries; the ad
// service is not rebuilt here). Only the type the app codes against: the stand-in never loads
// one. A custom dislike dialog is any android.app.Dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.util.List;

public interface TTNativeExpressAd {

    void setSlideIntervalTime(int intervalMs);

    void render();

    void destroy();

    int getInteractionType();

    List<FilterWord> getFilterWords();

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void setDislikeDialog(Dialog dialog);

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
