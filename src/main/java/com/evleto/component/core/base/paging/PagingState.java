/*
 * Defines int codes for the states of a paged list load. The codes run in sequence from 10000 to
 * 10006, so each state is told apart by plain equality and no two share a value.
 */
package com.evleto.component.core.base.paging;

public class PagingState {

    /**
     * 0x2710
     */
    public static final int LOADING_INIT = 10000;
    /**
     * 0x2711
     */
    public static final int LOADED_INIT = 10001;
    /**
     * 0x2712
     */
    public static final int LOADING_MORE = 10002;
    /**
     * 0x2713
     */
    public static final int LOADED_MORE = 10003;
    /**
     * 0x2714
     */
    public static final int NO_DATA = 10004;
    /**
     * 0x2715
     */
    public static final int NO_MORE = 10005;
    /**
     * 0x2716
     */
    public static final int NET_ERROR = 10006;

}
