// Stand-in for BasePopup 2.x's BasePopupWindow (BasePopup 2.x is not served by the package
// registries). Own plain code: a subclass supplies its content in onCreateContentView(), and the
// popup is shown through a real android.widget.PopupWindow placed against an anchor view.
package razerdp.basepopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private final Context context;
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * By default BasePopup dims the screen behind its popups with a translucent dark background.
     * Here the default is transparent, and any color fills only the wrap-content window around the
     * content, not the screen.
     */
    private int backgroundColor = Color.TRANSPARENT;

    public BasePopupWindow(Context context) {
        this.context = context;
    }

    /** The popup's content; called once, the first time the popup is needed. */
    public abstract View onCreateContentView();

    /** Inflates a layout for onCreateContentView(). */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    View getContentView() {
        if (contentView == null) {
            contentView = onCreateContentView();
        }
        return contentView;
    }

    void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    private PopupWindow window() {
        if (popupWindow == null) {
            View content = getContentView();
            popupWindow = new PopupWindow(content,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        return popupWindow;
    }

    /**
     * Shows the popup next to the anchor. Vertical gravity: BOTTOM below it, TOP above it,
     * CENTER_VERTICAL centred on it, none aligned with its top. Horizontal gravity: RIGHT just
     * right of it, LEFT just left of it, CENTER_HORIZONTAL centred on it, none aligned with its
     * left edge. The offsets are added in pixels.
     */
    void showNextTo(View anchor, int gravity, int offsetX, int offsetY) {
        PopupWindow window = window();
        View content = window.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int x = loc[0];
        int y = loc[1];
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.RIGHT:
                x += anchor.getWidth();
                break;
            case Gravity.LEFT:
                x -= w;
                break;
            case Gravity.CENTER_HORIZONTAL:
                x += (anchor.getWidth() - w) / 2;
                break;
            default:
                break;
        }
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                y += anchor.getHeight();
                break;
            case Gravity.TOP:
                y -= h;
                break;
            case Gravity.CENTER_VERTICAL:
                y += (anchor.getHeight() - h) / 2;
                break;
            default:
                break;
        }
        window.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x + offsetX, y + offsetY);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
