/*
 * Holds nine non-null strings for a level message; it does not implement Parcelable.
 */
package com.evleto.component.core.base.bean

data class LevelMsg(val type:String,val text:String,val boldText:String,val linkUrl:String,val image:String,
val imageText:String,val promoImage:String,val wechatAppId:String,val wechatAppPath:String)
