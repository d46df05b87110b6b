/*
 * Keeps a flat list of rows for a RecyclerView in which each expandable parent (an
 * IExpandableBean) is followed by whichever of its children are currently shown. Expanding a
 * parent inserts its child list right after it and collapsing removes those rows again,
 * recursively collapsing nested parents first. Rows are built by wrapping a subclass-supplied
 * IBaseExpandHolder in a CommonExpandHolder, and bound parent holders call back into this adapter
 * to expand or collapse. The attached RecyclerViews are tracked so that a visible holder can be
 * toggled in place instead of rebound. An optional ExpandCollapseListener is told the index of the
 * parent among parents, not its row position.
 */
package com.evleto.component.core.expandablerecycleradapter.adapter;

import android.util.ArrayMap;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evleto.component.core.expandablerecycleradapter.model.IExpandableBean;
import com.evleto.component.core.expandablerecycleradapter.viewholder.AbsBaseExpandableHolder;
import com.evleto.component.core.expandablerecycleradapter.viewholder.AdapterItemUtil;
import com.evleto.component.core.expandablerecycleradapter.viewholder.CommonExpandHolder;
import com.evleto.component.core.expandablerecycleradapter.viewholder.IBaseExpandHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开和收起的Adapter基类
 **/
public abstract class BaseExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AbsBaseExpandableHolder.ParentListItemExpandCollapseListener {
    /*是否支持折叠其他的*/
    protected boolean isCollapsedOhter = false;

    /**
     * Rows in display order; the caller's list is kept by reference, so expand, collapse and the
     * add, modify and remove methods change it in place. It stays null when the constructor gets
     * null, and then the item count is 0 and the mutators return early.
     */
    protected List<Object> mDataList;

    /**
     * Turns the type key from getItemViewType(Object) into the int view type that getTypeHolder
     * later receives.
     */
    private final AdapterItemUtil mUtil = new AdapterItemUtil();
    private ExpandCollapseListener mExpandCollapseListener;
    /**
     * RecyclerViews this adapter is attached to; notifyItemExpandedOrCollapsed looks up holders
     * only in the first one.
     */
    private List<RecyclerView> mRecyclerViewList;

    /**
     * The list is created before the null check so that attach and detach never hit a null list; a
     * non-null data list is expanded at once for parents already flagged as expanded.
     */
    protected BaseExpandableAdapter(List<Object> dataList) {
        mRecyclerViewList = new ArrayList<>();
        if (dataList == null) {
            return;
        }
        mDataList = dataList;
        checkDefaultExpand();
    }


    public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        this.mExpandCollapseListener = expandCollapseListener;
    }

    public void setCollapsedOhter(boolean collapsedOhter) {
        isCollapsedOhter = collapsedOhter;
    }

    /**
     * Parents are collected into a map first because inserting while iterating mDataList would
     * break the loop. Each parent's index is looked up again just before its insert because
     * earlier inserts shift it. Only direct children are inserted, and a parent with a null or
     * empty child list is left alone.
     */
    private void checkDefaultExpand() {
        ArrayMap<Object, List> tem = new ArrayMap<>();
        for (Object item : mDataList) {
            if (item instanceof IExpandableBean) {
                IExpandableBean expandable = (IExpandableBean) item;
                if (expandable.isExpanded()) {
                    List childItemList = expandable.getChildItemList();
                    if (childItemList != null && !childItemList.isEmpty()) {
                        tem.put(item, childItemList);
                    }
                }
            }
        }
        final int size = tem.size();
        if (size == 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            Object key = tem.keyAt(i);
            List valueAt = tem.valueAt(i);
            int index = mDataList.indexOf(key);
            mDataList.addAll(index + 1, valueAt);
        }
    }


    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public List<?> getDataList() {
        return mDataList;
    }

    /**
     * A null list is ignored and the old data stays.
     */
    public void updateData(List<Object> dataList) {
        if (dataList == null) {
            return;
        }
        mDataList = dataList;
        checkDefaultExpand();
        notifyDataSetChanged();
    }

    /**
     * Inserts a single row without linking it to any parent's child list.
     */
    public void addItem(int position, Object item) {
        if (mDataList == null) {
            return;
        }
        if (position < 0) {
            return;
        }
        mDataList.add(position, item);
        notifyItemInserted(position);
    }

    public void addItem(Object item) {
        if (mDataList == null) {
            return;
        }

        mDataList.add(item);
        notifyItemInserted(mDataList.size() - 1);
    }

    /**
     * A position equal to the size is accepted and appends the range.
     */
    public void addRangeItem(int position, List<Object> list) {
        if (mDataList == null) {
            return;
        }
        if (position > mDataList.size() || position < 0) {
            return;
        }
        mDataList.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    /**
     * Replaces the row only; any parent's child list still holds the old object.
     */
    public void modifyItem(int position, Object newItem) {
        if (!isDataListNotEmpty()) {
            return;
        }
        if (position >= mDataList.size()) {
            return;
        }
        if (position < 0) {
            return;
        }
        mDataList.set(position, newItem);
        notifyItemChanged(position);
    }

    /**
     * Before the row is dropped, every parent above it gets the same object (matched by identity)
     * taken out of its child list, so a later collapse or expand does not bring it back.
     */
    public void removedItem(int position) {
        if (!isDataListNotEmpty()) {
            return;
        }
        if (position >= mDataList.size()) {
            return;
        }
        if (position < 0) {
            return;
        }
        Object remove = mDataList.get(position);
        int lastP = position - 1;
        for (int i = lastP; i >= 0; i--) {
            Object item = mDataList.get(i);
            if (item instanceof IExpandableBean) {
                IExpandableBean expandable = (IExpandableBean) item;
                List<?> childItemList = expandable.getChildItemList();
                int size = childItemList == null ? 0 : childItemList.size();
                for (int s = 0; s < size; s++) {
                    Object s1 = childItemList.get(s);
                    if (remove == s1) {
                        childItemList.remove(s);
                        break;
                    }
                }
            }
        }
        mDataList.remove(position);
        notifyItemRemoved(position);
        // When the removed row was not the last one, rows from the one before it onward are
        // rebound, since their positions shifted.
        if (position != mDataList.size()) {
            notifyItemRangeChanged(lastP, mDataList.size() - 1);
        }
    }

    private boolean isDataListNotEmpty() {
        return mDataList != null && !mDataList.isEmpty();
    }

    /**
     * Called by a bound parent holder. With collapse-others on, an expanded parent of the same
     * level is collapsed first, which can remove rows above this one, so the position is found
     * again. A stale position raises IndexOutOfBoundsException, which is swallowed.
     */
    @Override
    public void onParentListItemExpanded(int position) {
        try {
            Object item = mDataList.get(position);
            if (item instanceof IExpandableBean) {
                if (isCollapsedOhter) {
                    onOtherListItemExpanded(((IExpandableBean) item).level());
                    position = mDataList.indexOf(item);
                }
                expandParentListItem((IExpandableBean) item, position, true, false);
            }
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * Called by a bound parent holder; rows that are not parents are ignored.
     */
    @Override
    public void onParentListItemCollapsed(int position) {
        Object item = mDataList.get(position);
        if (item instanceof IExpandableBean) {
            collapseParentListItem((IExpandableBean) item, position, true);
        }
    }

    /**
     * Scans from the top and collapses only the first expanded parent whose level matches, then
     * stops.
     */
    private void onOtherListItemExpanded(int allItemLevel) {
        boolean collapsePosition = false;
        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            Object item = mDataList.get(i);
            if (item instanceof IExpandableBean) {
                IExpandableBean expandedListItem = (IExpandableBean) item;
                int level = expandedListItem.level();
                if (level == allItemLevel) {
                    if (expandedListItem.isExpanded()) {
                        collapsePosition = true;
                    }
                }
                if (collapsePosition) {
                    onParentListItemCollapsed(i);
                    return;
                }
            }
        }
    }

    /**
     * Collapses the given parent and removes its children (recursively) from {@link #mDataList}.
     *
     * @param mIsPos position of the {@link IExpandableBean} in {@link #mDataList}
     */

    private void collapseParentListItem(final IExpandableBean parentListItem, int mIsPos, boolean isShowAnim) {
        // Does nothing for a parent that is already collapsed.
        if (parentListItem.isExpanded()) {
            List childItemList = parentListItem.getChildItemList();
            // A parent without children has no rows to remove. Its flag is turned off only when
            // collapse-others is on, matching the way expandParentListItem sets it in that mode.
            if (childItemList == null || childItemList.isEmpty()) {
                if (isCollapsedOhter) {
                    parentListItem.setExpanded(false);
                    notifyItemExpandedOrCollapsed(mIsPos, false);
                }
                if (isShowAnim && mExpandCollapseListener != null) {
                    int expandedItemCount = getExpandedItemCount(mIsPos);
                    mExpandCollapseListener.onListItemCollapsed(mIsPos - expandedItemCount);
                }
                return;
            }
            notifyItemExpandedOrCollapsed(mIsPos, false);
            int size = childItemList.size();
            // Children are expected right after the parent in order. Going from the last child
            // back to the first means each removal leaves the positions of the children not yet
            // visited unchanged. A nested parent is collapsed first so that its own rows go before
            // it does.
            for (int i = size - 1; i >= 0; i--) {
                int is = mIsPos + i + 1;
                Object item = mDataList.get(is);
                if (item instanceof IExpandableBean) {
                    try {
                        collapseParentListItem((IExpandableBean) item, is, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mDataList.remove(is);
            }
            notifyItemRangeRemoved(mIsPos + 1, size);
            parentListItem.setExpanded(false);
            // Rows after the parent are rebound because their positions moved up by the number of
            // children.
            notifyItemRangeChanged(mIsPos + 1, mDataList.size() - mIsPos - 1);
            if (isShowAnim && mExpandCollapseListener != null) {
                // The listener gets the parent's index among parents. For example, a parent at row
                // 5 with two non-parent rows above it is reported as 3.
                int expandedItemCount = getExpandedItemCount(mIsPos);
                mExpandCollapseListener.onListItemCollapsed(mIsPos - expandedItemCount);
            }
        }
    }

    /**
     * 通知该位置的holder展开状态已改变，holder不可见时刷新该item
     */
    public void notifyItemExpandedOrCollapsed(int position, boolean isExpanded) {
        // Without an attached RecyclerView there is no holder to reach, so nothing is refreshed.
        if (mRecyclerViewList == null || mRecyclerViewList.isEmpty()) {
            return;
        }
        RecyclerView rv = mRecyclerViewList.get(0);
        // Every holder this adapter creates is a CommonExpandHolder, so the cast matches
        // onCreateViewHolder. A holder that is not laid out returns null and the row is marked
        // changed instead, so it binds with the new state later.
        CommonExpandHolder childHolder = (CommonExpandHolder) rv.findViewHolderForAdapterPosition(position);
        try {
            if (childHolder != null) {
                IBaseExpandHolder<Object> currentHolder = childHolder.getCurrentHolder();
                if (currentHolder instanceof AbsBaseExpandableHolder) {
                    ((AbsBaseExpandableHolder) currentHolder).onExpansionToggled(isExpanded);
                }
            } else {
                notifyItemChanged(position);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Collapses all {@link IExpandableBean} items that are currently expanded in {@link #mDataList}.
     */
    public void collapseAllParents() {
        // Collapses quietly and does not call the listener.
        if (mDataList == null) {
            return;
        }
        if (mDataList.isEmpty()) {
            return;
        }
        // A snapshot is taken because each collapse changes mDataList.
        ArrayList<Object> expandedListItems = getParents(true);
        if (expandedListItems == null) {
            return;
        }
        if (expandedListItems.isEmpty()) {
            return;
        }
        int size = expandedListItems.size();
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            Object expandedItem = expandedListItems.get(i);
            // The position is found again on every pass because earlier collapses shift rows. A
            // nested parent already removed by its ancestor's collapse gives -1 and is skipped.
            int indexOf = mDataList.indexOf(expandedItem);
            if (indexOf >= 0) {
                collapseParentListItem((IExpandableBean) expandedItem, indexOf, false);
            }
        }
    }

    /**
     * Returns the parents whose expanded flag equals the argument, in row order, as a new list.
     */
    private ArrayList<Object> getParents(boolean expanded) {
        int size = mDataList.size();
        ArrayList<Object> mListItems = new ArrayList<>();
        for (int z = 0; z < size; z++) {
            Object item = mDataList.get(z);
            if (item instanceof IExpandableBean) {
                IExpandableBean expandedListItem = (IExpandableBean) item;
                if (expanded) {
                    if (expandedListItem.isExpanded()) {
                        mListItems.add(item);
                    }
                } else {
                    if (!expandedListItem.isExpanded()) {
                        mListItems.add(item);
                    }
                }

            }
        }
        return mListItems;
    }

    /**
     * Expands the given parent and inserts its children into {@link #mDataList}.
     *
     * @param mPos The index of the {@link IExpandableBean} in {@link #mDataList}
     */
    protected void expandParentListItem(final IExpandableBean parentListItem, int mPos, boolean isShowAnim, boolean isExpandAll) {
        // Does nothing for a parent that is already expanded.
        if (parentListItem.isExpanded()) {
            return;
        }
        List childItemList = parentListItem.getChildItemList();
        // A childless parent changes no rows. With collapse-others on it is only marked expanded,
        // and the rows from it onward are rebound.
        if (childItemList == null || childItemList.isEmpty()) {
            if (isCollapsedOhter) {
                parentListItem.setExpanded(true);
                notifyItemRangeChanged(mPos, mDataList.size() - mPos);
            }
            if (isShowAnim && mExpandCollapseListener != null) {
                int expandedItemCount = getExpandedItemCount(mPos);
                mExpandCollapseListener.onListItemExpanded(mPos - expandedItemCount);
            }
            return;
        }

        // The flag is set before inserting, so holders bound for the new rows already see the
        // parent as expanded.
        parentListItem.setExpanded(true);
        int size = childItemList.size();
        for (int i = 0; i < size; i++) {
            Object o = childItemList.get(i);
            int nextP = mPos + i + 1;
            // In expand-all mode, earlier siblings that are parents have already been expanded by
            // the recursion below, so their child counts are added to the slot. For example, with
            // children [A with 2 children, B], A goes to mPos+1, its children to mPos+2 and
            // mPos+3, and B to mPos+2+2 = mPos+4.
            if (isExpandAll && i > 0) {
                for (int k = 0; k < i; k++) {
                    Object im = childItemList.get(k);
                    if (im instanceof IExpandableBean) {
                        List<?> mList = ((IExpandableBean) im).getChildItemList();
                        nextP += mList == null ? 0 : mList.size();
                    }
                }
            }
            mDataList.add(nextP, o);
            notifyItemInserted(nextP);
            if (isExpandAll && o instanceof IExpandableBean) {
                expandParentListItem((IExpandableBean) o, nextP, isShowAnim, isExpandAll);
            }
        }

        // Rows from the end of the inserted block onward are rebound because their positions moved
        // down.
        int i = mPos + size;
        if (mPos != mDataList.size() - 1) {
            notifyItemRangeChanged(i, mDataList.size() - i);
        }
        if (isShowAnim && mExpandCollapseListener != null) {
            int expandedItemCount = getExpandedItemCount(mPos);
            mExpandCollapseListener.onListItemExpanded(mPos - expandedItemCount);
        }
    }

    /**
     * 模拟展开父布局
     */
    public void expandParent(int parentItemPosition) {
        // Expands from code and not from a tap: no listener call and no expand-all recursion.
        if (mDataList == null) {
            return;
        }
        if (mDataList.isEmpty()) {
            return;
        }
        if (parentItemPosition < 0 || parentItemPosition >= mDataList.size()) {
            return;
        }
        Object item = mDataList.get(parentItemPosition);
        if (item instanceof IExpandableBean) {
            expandParentListItem((IExpandableBean) item, parentItemPosition, false, false);
        }
    }

    /**
     * 展开所有的Parent
     */
    public void expandAllParents() {
        if (mDataList == null) {
            return;
        }
        // Snapshot of collapsed parents. Each one's position is found again because earlier
        // expansions insert rows above it, and each is expanded recursively with isExpandAll.
        ArrayList<Object> expandedListItems = getParents(false);
        if (expandedListItems == null) {
            return;
        }
        if (expandedListItems.isEmpty()) {
            return;
        }
        int size = expandedListItems.size();
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            Object expandedItem = expandedListItems.get(i);
            int indexOf = mDataList.indexOf(expandedItem);
            if (indexOf >= 0) {
                expandParentListItem((IExpandableBean) expandedItem, indexOf, false, true);
            }
        }
    }

    /**
     * Counts the items before the given position that are not {@link IExpandableBean},
     * so the position can be mapped to the index among the parents.
     *
     * @param mPosition The index of the item in {@link #mDataList}
     * @return The number of non-parent items before {@code mPosition}
     */

    private int getExpandedItemCount(int mPosition) {
        // getListItem returns null for a position outside the list, and null counts as a
        // non-parent. For rows [P, c, c, P], position 3 gives 2.
        int expandedItemCount = 0;
        if (mPosition == 0) {
            return expandedItemCount;
        }
        for (int i = 0; i < mPosition; i++) {
            if (!(getListItem(i) instanceof IExpandableBean)) {
                expandedItemCount++;
            }
        }
        return expandedItemCount;
    }

    protected Object getListItem(int mIsPos) {
        boolean isSize = mIsPos >= 0 && mIsPos < mDataList.size();
        Object o = null;
        if (isSize) {
            o = mDataList.get(mIsPos);
        }
        return o;
    }

    /**
     * Receives the int made by mUtil from the key that getItemViewType(Object) returns.
     */
    public abstract IBaseExpandHolder<Object> getTypeHolder(int viewType);

    @Override
    public int getItemViewType(int position) {
        Object object = mDataList.get(position);
        Object itemViewType = getItemViewType(object);
        return mUtil.getIntType(itemViewType);
    }

    /**
     * Subclasses return a key per item; the base returns -1 for every item.
     */
    public Object getItemViewType(Object object) {
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row gets a CommonExpandHolder wrapping the type-specific holder, which the casts in
        // binding and in notifyItemExpandedOrCollapsed rely on.
        return new CommonExpandHolder(parent.getContext(), parent, getTypeHolder(viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommonExpandHolder expandHolder = (CommonExpandHolder) holder;
        Object data = mDataList.get(position);
        // Only parent rows shown by an expandable holder get this adapter as their expand/collapse
        // listener, which is how taps reach onParentListItemExpanded and
        // onParentListItemCollapsed.
        if (data instanceof IExpandableBean && expandHolder.getCurrentHolder() instanceof AbsBaseExpandableHolder) {
            ((AbsBaseExpandableHolder) expandHolder.getCurrentHolder()).setParentListItemExpandCollapseListener(this);
        }
        IBaseExpandHolder holdersdata = expandHolder.getCurrentHolder();
        // The current row data and position are passed on, so a holder sees its new position after
        // rows shift.
        holdersdata.onUpdateViews(mDataList.get(position), position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that notifyItemExpandedOrCollapsed can find a holder on screen.
        mRecyclerViewList.add(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removed so that a detached view is no longer searched for holders.
        mRecyclerViewList.remove(recyclerView);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so a row's id changes whenever rows are inserted or removed
        // above it.
        return position;
    }

    /**
     * Receives parent indexes counted only among parent rows, worked out by subtracting
     * getExpandedItemCount from the row position.
     */
    public interface ExpandCollapseListener {

        /**
         * Called when a parent is expanded.
         *
         * @param position The index among the parents of the one that was expanded
         */
        void onListItemExpanded(int position);

        /**
         * Called when a parent is collapsed.
         *
         * @param position The index among the parents of the one that was collapsed
         */
        void onListItemCollapsed(int position);
    }
}
