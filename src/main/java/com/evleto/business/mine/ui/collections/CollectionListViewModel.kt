/*
 * Supplies paged collection rows of one type and records study progress through MineRepository.
 * Each page source is a CollectionsDataSource built with this view model's type and the view model
 * itself. Because the type is fixed at construction, every data source serves the same collection
 * category.
 */
package com.evleto.business.mine.ui.collections

import com.evleto.business.mine.data.MineRepository
import com.evleto.business.mine.data.bean.CollectionBean
import com.evleto.business.mine.data.source.datasource.CollectionsDataSource
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.component.core.base.paging.ListViewModel2
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.StringObserver

class CollectionListViewModel(private val type:String) : ListViewModel2<MineRepository, CollectionBean.SlidesInfoBean.RowsBean>(MineRepository.getInstance()) {


    /**
     * Every call returns a new data source, each one for the same type.
     */
    override fun createDataSource(): BasePageKeyedDataSource2<CollectionBean.SlidesInfoBean.RowsBean> {
        return CollectionsDataSource(
            type,
            this
        )
    }

    /**
     * The caller gets no feedback because the success and error callbacks are both empty. The
     * third argument is always 0.
     */
    fun saveStudyRecord(type:String,resourceId:Int){
        repository.saveCurrentRecord(type,resourceId,0)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object :StringObserver(){
                override fun onError(errorMsg: String) {

                }

                override fun onSuccess(data: String) {

                }

            })
    }

}
