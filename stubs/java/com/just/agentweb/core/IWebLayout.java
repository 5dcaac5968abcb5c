// Stand-in for the AgentWeb library's IWebLayout (AgentWeb is not served by the package
// registries). The callers only declare it as a return type and return null.
package com.just.agentweb.core;

/**
 * Empty in this stub, unlike AgentWeb, whose IWebLayout declares layout and WebView getters.
 */
public interface IWebLayout {
}
