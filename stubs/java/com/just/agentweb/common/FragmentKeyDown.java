// Stand-in for the AgentWeb library's FragmentKeyDown (AgentWeb is not served by the package
// registries). Written from the callers: a fragment that wants the host's key events.
package com.just.agentweb.common;

import android.view.KeyEvent;

public interface FragmentKeyDown {

    /** Returns true when the fragment consumed the key. */
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
