/*
 * Banner entry built on the banner library's base type; every string field defaults to empty, and
 * getXBannerUrl also returns an empty string.
 */
package com.evleto.business.home.data.bean

import com.stx.xhb.androidx.entity.SimpleBannerInfo

class BannerInfo : SimpleBannerInfo() {
    var image: String = ""
    var link: String = ""
    var type: String = ""
    var relationId: String = ""
    var relationName: String = ""
    var relationType: String = ""
    override fun getXBannerUrl(): Any = ""
}
