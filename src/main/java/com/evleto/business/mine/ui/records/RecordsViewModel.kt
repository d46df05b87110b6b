/*
 * Supplies a paged list of record items to the list base class through one data source that is
 * kept for the view model's lifetime; its comment-status filter is changed in place rather than by
 * building a new source.
 */
package com.evleto.business.mine.ui.records

import com.evleto.business.mine.data.MineRepository
import com.evleto.business.mine.data.bean.RecordBean
import com.evleto.business.mine.data.source.datasource.RecordsDataSource
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.component.core.base.paging.ListViewModel2

class RecordsViewModel:
    ListViewModel2<MineRepository, RecordBean.RowsBean.ListBean>(
        MineRepository.getInstance()
    ){

    private var commentStatus:String?=null
    /**
     * Built during construction while commentStatus is still null, so any filter has to arrive
     * later through setRequestParam.
     */
    var dataSource =
        RecordsDataSource(
            commentStatus
        )

    /**
     * Writes into the existing source, which is also what createDataSource returns, so both always
     * carry the same filter.
     */
    fun setRequestParam(commentStatus :String?){
        this.commentStatus = commentStatus
        this.dataSource.commentStatus = commentStatus
    }

    override fun createDataSource(): BasePageKeyedDataSource2<RecordBean.RowsBean.ListBean> {
        return dataSource
    }
}
