/*
 * RecyclerView.ViewHolder that inflates the layout named by a given IBaseExpandHolder and lets
 * that holder bind its views once, at creation. getCurrentHolder returns it for later updates.
 */
package com.evleto.component.core.expandablerecycleradapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用的 ViewHolder：按 {@link IBaseExpandHolder#getLayoutResId()} 创建布局，视图逻辑交给 IBaseExpandHolder
 */
public class CommonExpandHolder extends RecyclerView.ViewHolder {

    private final IBaseExpandHolder<Object> currentHolder;

    public CommonExpandHolder(Context context, ViewGroup parent, IBaseExpandHolder<Object> holder) {
        // attachToRoot is false because RecyclerView attaches item views itself; parent only
        // supplies the layout params.
        super(LayoutInflater.from(context).inflate(holder.getLayoutResId(), parent, false));
        this.currentHolder = holder;
        currentHolder.onBindViews(itemView);
        currentHolder.onSetViews();
    }

    public IBaseExpandHolder<Object> getCurrentHolder() {
        return currentHolder;
    }
}
