/*
 * Base for holders of expandable parent rows. onUpdateViews stores the bound bean and its adapter
 * position. doExpandOrUnexpand reports that position to the listener as a collapse or expand
 * request, chosen by the bean's current flag. The holder never changes the flag itself and never
 * calls onExpansionToggled.
 */
package com.evleto.component.core.expandablerecycleradapter.viewholder;

import com.evleto.component.core.expandablerecycleradapter.model.IExpandableBean;

/**
 * 可展开/收起的父项：记住绑定的数据和位置，点击时通知 Adapter 展开或收起
 */
public abstract class AbsBaseExpandableHolder extends IBaseExpandHolder<Object> {

    private IExpandableBean expandableBean;
    private int position;
    private ParentListItemExpandCollapseListener mParentListItemExpandCollapseListener;

    @Override
    public void onUpdateViews(Object model, int position) {
        // A model that is not an IExpandableBean leaves the previously stored bean in place, while
        // position is still updated.
        if (model instanceof IExpandableBean) {
            this.expandableBean = (IExpandableBean) model;
        }
        this.position = position;
    }

    public IExpandableBean getExpandableBean() {
        return expandableBean;
    }

    public void setParentListItemExpandCollapseListener(ParentListItemExpandCollapseListener listener) {
        this.mParentListItemExpandCollapseListener = listener;
    }

    /**
     * 展开状态变化时回调，子类据此更新箭头等视图
     */
    public void onExpansionToggled(boolean expanded) {
    }

    /**
     * 已展开则收起，已收起则展开
     */
    public void doExpandOrUnexpand() {
        // Before the first bind, or with no listener set, a click does nothing.
        if (expandableBean == null || mParentListItemExpandCollapseListener == null) {
            return;
        }
        if (expandableBean.isExpanded()) {
            mParentListItemExpandCollapseListener.onParentListItemCollapsed(position);
        } else {
            mParentListItemExpandCollapseListener.onParentListItemExpanded(position);
        }
    }

    /**
     * Both methods receive the position stored by the last onUpdateViews.
     */
    public interface ParentListItemExpandCollapseListener {

        void onParentListItemExpanded(int position);

        void onParentListItemCollapsed(int position);
    }
}
