/*
 * A stateless singleton function that builds a new RecentPlayAdapter each time it is invoked.
 */
package com.evleto.business_expand.ui.resource

import com.evleto.business_expand.data.adapter.RecentPlayAdapter

/**
 * 最近播放列表适配器创建.
 */
internal object ResourceListFragmentRecentAdapterInitializer : () -> RecentPlayAdapter {
    override fun invoke(): RecentPlayAdapter {
        return RecentPlayAdapter()
    }
}
