package com.evleto.component.core.expandablerecycleradapter.viewholder;

import android.view.View;

/**
 * 列表项的视图逻辑，由 {@link CommonExpandHolder} 承载
 */
public abstract class IBaseExpandHolder<T> {

    /**
     * 列表项的布局
     */
    public abstract int getLayoutResId();

    /**
     * 布局创建后查找控件
     */
    public abstract void onBindViews(View view);

    /**
     * 控件查找后设置固定的属性或监听
     */
    public abstract void onSetViews();

    /**
     * 绑定数据
     */
    public abstract void onUpdateViews(T model, int position);
}
