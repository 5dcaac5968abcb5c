// Stand-in for BasePopup 2.x's QuickPopupConfig (BasePopup 2.x is not served by the package
// registries). Placement, background and click bindings for a QuickPopupBuilder popup.
package razerdp.basepopup;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class QuickPopupConfig {

    int gravity = Gravity.BOTTOM;
    int offsetX;
    int offsetY;
    int backgroundColor = Color.TRANSPARENT;
    final List<Click> clicks = new ArrayList<>();

    public QuickPopupConfig() {
    }

    /** Where the popup goes relative to the anchor; see BasePopupWindow.showNextTo. */
    public QuickPopupConfig gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public QuickPopupConfig offsetX(int px) {
        this.offsetX = px;
        return this;
    }

    public QuickPopupConfig offsetY(int px) {
        this.offsetY = px;
        return this;
    }

    /** Background of the popup window. */
    public QuickPopupConfig backgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** Binds a click on a view of the content; dismiss closes the popup after the listener ran. */
    public QuickPopupConfig withClick(int viewId, View.OnClickListener listener, boolean dismiss) {
        clicks.add(new Click(viewId, listener, dismiss));
        return this;
    }

    static final class Click {
        final int viewId;
        final View.OnClickListener listener;
        final boolean dismiss;

        Click(int viewId, View.OnClickListener listener, boolean dismiss) {
            this.viewId = viewId;
            this.listener = listener;
            this.dismiss = dismiss;
        }
    }
}
