// Stand-in for IPagerTitleView of MagicIndicator (the library is not served by the package
// registries). A title of the CommonNavigator; implementations are Views. The navigator tells
// each title how far it is from being the selected one while the pager moves.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * MagicIndicator's onEnter and onLeave also take a boolean leftToRight for the scroll direction.
 * This stub's versions do not, so implementations cannot tell which way the pager moves.
 */
public interface IPagerTitleView {
    /** This title's page is now the selected page. */
    void onSelected(int index, int totalCount);

    /** Another page is now selected. */
    void onDeselected(int index, int totalCount);

    /** This title's page is coming in; enterPercent goes from 0 to 1. */
    void onEnter(int index, int totalCount, float enterPercent);

    /** This title's page is going out; leavePercent goes from 0 to 1. */
    void onLeave(int index, int totalCount, float leavePercent);
}
