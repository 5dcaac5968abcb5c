// Stand-in for the Ximalaya SDK's XmPlayerException (not served by the package registries).
// The error the stand-in player hands to IXmPlayerStatusListener.onError.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {

    public XmPlayerException(String message) {
        super(message);
    }
}
