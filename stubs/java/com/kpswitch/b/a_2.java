// Stand-in for the renamed keyboard/panel switch library's panel switch utility, obfuscated name
// a_2 (the library is not served by the package registries). Own plain code: trigger views switch
// between the panel (keyboard hidden) and the soft keyboard (panel keeps its space, INVISIBLE).
// Names a, b and a_3 are the ones the callers use.
package com.kpswitch.b;

import android.view.View;

public final class a_2 {

    /** Told after a trigger click: true when the panel is now shown, false for the keyboard. */
    public interface b {
        void onClickSwitch(View view, boolean switchToPanel);
    }

    /** A part of the panel and the view whose click brings it up. */
    public static class a_3 {
        final View subPanel;
        final View trigger;

        public a_3(View subPanel, View trigger) {
            this.subPanel = subPanel;
            this.trigger = trigger;
        }
    }

    private a_2() {
    }

    /**
     * Binds the triggers of the sub-panels: a click shows the panel with only that sub-panel, or
     * goes back to the keyboard when that sub-panel is already showing.
     */
    public static void a(final View panel, final View focusView, final b listener, final a_3... subPanels) {
        for (final a_3 sub : subPanels) {
            sub.trigger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean toPanel = !(panel.getVisibility() == View.VISIBLE
                            && sub.subPanel.getVisibility() == View.VISIBLE);
                    if (toPanel) {
                        for (a_3 other : subPanels) {
                            other.subPanel.setVisibility(other == sub ? View.VISIBLE : View.GONE);
                        }
                        a(panel);
                    } else {
                        toKeyboard(panel, focusView);
                    }
                    if (listener != null) {
                        listener.onClickSwitch(v, toPanel);
                    }
                }
            });
        }
    }

    /** Binds one trigger that toggles between the panel and the keyboard. */
    public static void a(final View panel, View trigger, final View focusView, final b listener) {
        trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toPanel = panel.getVisibility() != View.VISIBLE;
                if (toPanel) {
                    a(panel);
                } else {
                    toKeyboard(panel, focusView);
                }
                if (listener != null) {
                    listener.onClickSwitch(v, toPanel);
                }
            }
        });
    }

    /** Shows the panel and hides the keyboard. */
    public static void a(View panel) {
        panel.setVisibility(View.VISIBLE);
        c.hide(panel);
    }

    /** Hides both the panel and the keyboard. */
    public static void b(View panel) {
        panel.setVisibility(View.GONE);
        c.hide(panel);
    }

    private static void toKeyboard(View panel, View focusView) {
        panel.setVisibility(View.INVISIBLE);
        c.a(focusView);
    }
}
