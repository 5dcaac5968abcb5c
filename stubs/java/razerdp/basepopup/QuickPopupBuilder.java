// Stand-in for BasePopup 2.x's QuickPopupBuilder (BasePopup 2.x is not served by the package
// registries). Builds a popup from a layout id and a QuickPopupConfig and shows it at an anchor.
package razerdp.basepopup;

import android.content.Context;
import android.view.View;

public class QuickPopupBuilder {

    private final Context context;
    private int layoutId;
    private QuickPopupConfig config = new QuickPopupConfig();

    private QuickPopupBuilder(Context context) {
        this.context = context;
    }

    public static QuickPopupBuilder with(Context context) {
        return new QuickPopupBuilder(context);
    }

    public QuickPopupBuilder contentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public QuickPopupBuilder config(QuickPopupConfig config) {
        this.config = config == null ? new QuickPopupConfig() : config;
        return this;
    }

    /** Builds the popup, binds the configured clicks and shows it against the anchor. */
    public BasePopupWindow show(View anchor) {
        // BasePopup's QuickPopupBuilder.show returns a QuickPopup. This stub returns an anonymous
        // BasePopupWindow.
        final int layout = layoutId;
        final BasePopupWindow popup = new BasePopupWindow(context) {
            @Override
            public View onCreateContentView() {
                return createPopupById(layout);
            }
        };
        View content = popup.getContentView();
        for (QuickPopupConfig.Click click : config.clicks) {
            View target = content.findViewById(click.viewId);
            if (target == null) {
                continue;
            }
            final View.OnClickListener listener = click.listener;
            final boolean dismiss = click.dismiss;
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    if (dismiss) {
                        popup.dismiss();
                    }
                }
            });
        }
        popup.setBackgroundColor(config.backgroundColor);
        popup.showNextTo(anchor, config.gravity, config.offsetX, config.offsetY);
        return popup;
    }
}
