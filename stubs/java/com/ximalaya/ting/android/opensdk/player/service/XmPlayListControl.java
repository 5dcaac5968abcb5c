// Stand-in for the Ximalaya SDK's play-list control (not served by the package registries).
// Only the play mode the app sets: play the list in order and stop after its last track.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayListControl {

    public enum PlayMode {
        PLAY_MODEL_LIST
    }
}
