// Stand-in for the Ximalaya SDK's TrackList model (not served by the package registries).
// Gson fills it from the backend's "data" object: {"tracks": [ {Track}, ... ]}.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

/**
 * The real list also carries paging totals; only the tracks are kept here.
 */
public class TrackList {

    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }
}
