// Stand-in for IPagerIndicator of MagicIndicator (the library is not served by the package
// registries). The mark drawn under the titles of the CommonNavigator; implementations are Views
// that the navigator lays over the whole title strip.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * MagicIndicator's interface gets the title positions as one List<PositionData> through
 * onPositionDataProvide. This stub takes two lists of Rect through onTitlePositions instead.
 */
public interface IPagerIndicator {
    /**
     * Where the titles are, in the indicator's coordinates: the whole title, and the part holding
     * its text. Called after each layout of the strip.
     */
    void onTitlePositions(List<Rect> titleBounds, List<Rect> contentBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
