/*
 * Adds an entry point that fills this word player's arguments and opens it from another fragment,
 * unless the login check stops it.
 */
package com.evleto.business_expand.ui.word

import android.os.Bundle
import com.evleto.component.core.router.checkNeedLogin
import com.evleto.component.core.router.withDefaultVerticalAnimator
import com.evleto.general.core.base.BaseFragment

/**
 * 启动单词播放页
 */
fun PlayWordFragment.start(fragment: BaseFragment, resourceId: String, name: String, cover: String) {
    //先检查是否需要登录
    if (fragment.checkNeedLogin()) {
        return
    }

    val bundle = Bundle()
    bundle.putString("resource_id", resourceId)
    bundle.putString("name", name)
    bundle.putString("cover", cover)
    // These keys match what initParam reads; slide_id and banner_slide_id stay unset, so they fall
    // back to empty strings.
    arguments = bundle
    fragment.withDefaultVerticalAnimator().start(this)
}
