// Stand-in for CommonNavigatorAdapter of MagicIndicator (the library is not served by the package
// registries). Supplies the CommonNavigator with its titles and its indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * This stub lacks MagicIndicator's notifyDataSetChanged and data-set observers, so the adapter
 * cannot tell the navigator that its count or titles changed.
 */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    /** The title of that page; it must be a View. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** The indicator (a View), or null for none. */
    public abstract IPagerIndicator getIndicator(Context context);
}
