/*
 * Holds shared string keys for push-message extras and flags such as privacy consent, guide
 * display, login limit and WeChat visibility.
 */
package com.evleto.component.core.constant

/**
 * description: app常量存放
 */
class AppConstant {
    /**
     * Being const, these values are inlined at each use site.
     */
    companion object {
        //推送自定义的消息内容
        const val BUNDLE_PUSH_CUSTOM_MSG = "BUNDLE_PUSH_CUSTOM_MSG"

        //是否同意隐私政策的key
        const val KEY_IS_AGREE = "is_agree_policy_cyvonex"

        //是否需要展示引导页
        const val KEY_IS_SHOW_GUIDE = "is_show_guide"

        //登录限制的标示
        const val KEY_LOGIN_LIMIT = "login_limit"

        //记录人工服务是否显示微信
        const val KEY_SHOW_WECHAT = "show_wechat"
    }
}
