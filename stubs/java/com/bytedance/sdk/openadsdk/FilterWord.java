// Stand-in for the ad SDK's FilterWord (not served by the package registries; the ad service is
// not rebuilt here). A dislike reason with the name the app shows.
package com.bytedance.sdk.openadsdk;

public class FilterWord {

    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
