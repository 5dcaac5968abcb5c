// Stand-in for the Ximalaya SDK's Radio model (not served by the package registries).
// A plain bean with the two values the app reads when the current sound is a radio.
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Radio extends PlayableModel {

    private String radioName;
    private String coverUrlLarge;

    public String getRadioName() {
        return radioName;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }
}
