// Stand-in for XBanner's BaseBannerInfo (com.stx.xhb.androidx.entity.BaseBannerInfo): a banner data entry.
// Working replacement.
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();
}
