// Stand-in for the AgentWeb library's CustomSettings (AgentWeb is not served by the package
// registries). The app returns it from getSettings(); it applies the same defaults as
// AgentWebSettingsImpl.
package com.just.agentweb.common;

import com.just.agentweb.core.AgentWebSettingsImpl;

public class CustomSettings extends AgentWebSettingsImpl {

    public CustomSettings() {
    }
}
