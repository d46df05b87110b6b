// Stand-in for DslTabLayout's ViewPager2Delegate (com.angcyo.tablayout.delegate2.ViewPager2Delegate).
// Working replacement: binds a ViewPager2 and a DslTabLayout both ways (tab selected -> page shown,
// page selected -> tab selected with callbacks, fromUser false).
package com.angcyo.tablayout.delegate2;

import androidx.viewpager2.widget.ViewPager2;

import com.angcyo.tablayout.DslTabLayout;
import com.angcyo.tablayout.ViewPagerDelegate;

/**
 * Only page selections reach the tab layout here; the library's delegate also passes the pager's
 * scroll offsets and scroll state on to DslTabLayout.
 */
public class ViewPager2Delegate implements ViewPagerDelegate {
    private final ViewPager2 viewPager;
    private final DslTabLayout tabLayout;

    public ViewPager2Delegate(ViewPager2 viewPager, DslTabLayout tabLayout) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (ViewPager2Delegate.this.tabLayout != null
                        && ViewPager2Delegate.this.tabLayout.getCurrentItemIndex() != position) {
                    ViewPager2Delegate.this.tabLayout.setCurrentItem(position, true, false);
                }
            }
        });
        if (tabLayout != null) {
            tabLayout.setupViewPager(this);
        }
    }

    public static ViewPager2Delegate install(ViewPager2 viewPager, DslTabLayout tabLayout) {
        return new ViewPager2Delegate(viewPager, tabLayout);
    }

    @Override
    public int onGetCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void onSetCurrentItem(int fromIndex, int toIndex, boolean reselect, boolean fromUser) {
        if (viewPager.getCurrentItem() != toIndex) {
            viewPager.setCurrentItem(toIndex, false);
        }
    }
}
