/*
 * Contract for list data that an expandable adapter can open or close: each item exposes its
 * children and an expanded flag that can be changed.
 */
package com.evleto.component.core.expandablerecycleradapter.model;

import java.util.List;

/**
 * 可展开/收起的数据项：有层级、子项列表和展开状态
 */
public interface IExpandableBean {

    /**
     * 层级，同一层级的项可互相折叠
     */
    int level();

    /**
     * 展开时插入到列表中的子项
     */
    List<?> getChildItemList();

    boolean isExpanded();

    void setExpanded(boolean isExpanded);
}
