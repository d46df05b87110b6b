// Stand-in for XBanner's SimpleBannerInfo (com.stx.xhb.androidx.entity.SimpleBannerInfo): base class of the
// app's banner beans, which override getXBannerUrl(). Working replacement.
package com.stx.xhb.androidx.entity;

public abstract class SimpleBannerInfo implements BaseBannerInfo {
}
