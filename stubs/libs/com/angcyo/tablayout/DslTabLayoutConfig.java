// Stand-in for DslTabLayout's DslTabLayoutConfig (com.angcyo.tablayout.DslTabLayoutConfig, angcyo): the
// selection callbacks of a DslTabLayout, set as Kotlin function properties. Working replacement.
package com.angcyo.tablayout;

import android.view.View;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public class DslTabLayoutConfig {
    /** (previously selected view or null, selected views, reselect, fromUser). */
    private Function4<View, List<View>, Boolean, Boolean, Unit> onSelectViewChange;
    /** (previously selected index or -1, selected indexes, reselect, fromUser). */
    private Function4<Integer, List<Integer>, Boolean, Boolean, Unit> onSelectIndexChange;

    public Function4<View, List<View>, Boolean, Boolean, Unit> getOnSelectViewChange() {
        return onSelectViewChange;
    }

    public void setOnSelectViewChange(Function4<View, List<View>, Boolean, Boolean, Unit> onSelectViewChange) {
        this.onSelectViewChange = onSelectViewChange;
    }

    public Function4<Integer, List<Integer>, Boolean, Boolean, Unit> getOnSelectIndexChange() {
        return onSelectIndexChange;
    }

    public void setOnSelectIndexChange(Function4<Integer, List<Integer>, Boolean, Boolean, Unit> onSelectIndexChange) {
        this.onSelectIndexChange = onSelectIndexChange;
    }
}
