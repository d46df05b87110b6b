// Stand-in for DslTabLayout's ViewPagerDelegate (com.angcyo.tablayout.ViewPagerDelegate): the link from a
// DslTabLayout to its pager. Working replacement.
package com.angcyo.tablayout;

public interface ViewPagerDelegate {

    int onGetCurrentItem();

    /** Called by the tab layout when a tab was selected. */
    void onSetCurrentItem(int fromIndex, int toIndex, boolean reselect, boolean fromUser);
}
