// Stand-in for the Ximalaya SDK's PlayableModel (not served by the package registries).
// The common base of the things the player can hold (Track, Radio, Schedule); the callers only
// test and cast it.
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
}
