/*
 * Two group codes, BABY and PARENT, for grouping class detail content.
 */
package com.evleto.component.core.net;

public class WordGroup {
    public static final String CLASSES_DETAIL_GROUP_BABY = "BABY";
    public static final String CLASSES_DETAIL_GROUP_PARENT = "PARENT";
}
