/*
 * Holds the message page title and the linkType values that the adapter routes on.
 */
package com.evleto.business.mine.ui.message

object MessageHelper {

    var MESSAGE_TITLE:String = "消息通知"

    var MESSAGE_TYPE_APP:String  = "APP"

    var MESSAGE_TYPE_WEB:String  = "WEB"

}
