/*
 * One collection type with its item count, held as a String.
 */
package com.evleto.business.mine.data.bean;

public class CollectionCountBean {
    /**
     * type : IMAGE_TEXT
     * count : 10
     */

    public String type;
    public String count;

}
