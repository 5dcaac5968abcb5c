// Stand-in for the AgentWeb library's IAgentWebSettings (AgentWeb is not served by the package
// registries). Something that configures the WebView's settings before the first load.
package com.just.agentweb.core;

import android.webkit.WebView;

public interface IAgentWebSettings {

    void applyTo(WebView webView);
}
