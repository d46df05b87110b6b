/*
 * Bundles banner ads, a paid flag, parent resources, radio set slides and star babies; only
 * giftCourseClassId may be null, and radioSetSlides alone is mutable.
 */
package com.evleto.business.home.data.bean

data class ExpandData(
    val ads: List<BannerInfo>,
    val isPaid: Boolean,
    val radioSetId: String,
    val giftCourseClassId: String?,
    val parentResources: List<ParentResource>,
    val radioSetSlides: MutableList<RadioSetSlide>,
    val startBabys: List<StarBaby>
)
