// Stand-in for the Xiaomi push client's message (not served by the package registries; the push
// service is not rebuilt here): the content the push carried, as its receiver's callbacks get it.
package com.xiaomi.mipush.sdk;

/**
 * The real message also carries an id, title, description and extras; only the content is kept
 * here.
 */
public class MiPushMessage {

    private final String mContent;

    MiPushMessage(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }
}
