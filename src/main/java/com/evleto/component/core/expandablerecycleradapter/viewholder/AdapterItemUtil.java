/*
 * Assigns int view types in order of first request, using the map's size as the next number. For
 * example, "a" gets 0, "b" gets 1, and "a" again returns 0; keys are matched by equals and
 * hashCode.
 */
package com.evleto.component.core.expandablerecycleradapter.viewholder;

import java.util.HashMap;

/**
 * 把任意类型标识映射为 RecyclerView 需要的 int 类型，同一标识得到同一个值
 */
public class AdapterItemUtil {

    private final HashMap<Object, Integer> typeMap = new HashMap<>();

    public int getIntType(Object type) {
        Integer intType = typeMap.get(type);
        if (intType == null) {
            intType = typeMap.size();
            typeMap.put(type, intType);
        }
        return intType;
    }
}
