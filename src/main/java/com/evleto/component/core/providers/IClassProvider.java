/*
 * An ARouter service interface for the class module. It adds no methods of its own and holds only
 * route path strings. Every path starts with /class, which ARouter takes as the route group, so
 * each target must be registered under that exact string for navigation to resolve.
 */
package com.evleto.component.core.providers;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IClassProvider extends IProvider {

    String ROUTER_CLASS_DETAIL_PICTURE_BOOK = "/class/PbDetailActivity";
    String ROUTER_CLASS_COLLECTION_PICTURE_BOOK = "/class/PbCollectionFragment";
    String ROUTER_CLASS_READ_PICTURE_BOOK = "/class/PbReadFragment";
    String ROUTER_CLASS_PB_PAGE_NORMAL_ACTIVITY = "/class/PbPageNormalActivity";

    String ROUTER_CLASS_PUNCH_CARD = "/class/CourseDetailPunchCardFragment";
    String ROUTER_CLASS_COURSE_CHILDREN_DETAIL = "/class/CourseDetailChildrenSongFragment";
    /**
     * The only difference from the route above is the V4 suffix, so each one needs its own
     * registered target.
     */
    String ROUTER_CLASS_COURSE_CHILDREN_DETAIL_V4 = "/class/CourseDetailChildrenSongFragmentV4";
    String ROUTER_CLASS_COURSE_DETAIL = "/class/CourseDetailFragment";
    String ROUTER_CLASS_RECOMMEND_FOR_GIFT_RECOMMEND = "/class/RfgFragment";
    String ROUTER_CLASS_RECOMMEND_FOR_GIFT_SHARE = "/class/RfgGeneratePosterFragment";
    String ROUTER_CLASS_SPOKEN_FRAGMENT = "/class/ClassSpokenFragment";
    String ROUTER_CLASS_PARENT_COURSE_FRAGMENT = "/class/CourseParentCourseFragment";
    String ROUTER_CLASS_SONG_FUN_FRAGMENT = "/class/ClassSongFunFragment";
}
