/*
 * Supplies the message list's paging setup to the shared list view model. This means a data source
 * built with the current account token and pages of 10 rows.
 */
package com.evleto.business.mine.ui.message

import com.evleto.business.mine.data.MineRepository
import com.evleto.business.mine.data.bean.MessageBean
import com.evleto.business.mine.data.source.datasource.MessageDataSource
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.component.core.base.paging.ListViewModel2
import com.evleto.component.core.utils.AccountManager

/**
 * 消息页面
 */
class MessageViewModel : ListViewModel2<
        MineRepository,
        MessageBean.MessageRowsBean>(MineRepository.getInstance()) {

    /**
     * The token is read each time a data source is created, so a new data source uses whatever
     * token is current.
     */
    override fun createDataSource(): BasePageKeyedDataSource2<MessageBean.MessageRowsBean> {
        val token = AccountManager.getInstance().token
        return MessageDataSource(token,true)
    }

    /**
     * Each page request asks for 10 messages.
     */
    override fun pageSize(): Int = 10

}
