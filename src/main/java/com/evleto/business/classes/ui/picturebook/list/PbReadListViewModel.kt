/*
 * Supplies the picture-book list, where each paging source is created for the tag and flag given
 * at construction and loads 20 items per page. It also sends study records to the repository.
 */
package com.evleto.business.classes.ui.picturebook.list

import com.evleto.business.classes.data.bean.PbListDataBean
import com.evleto.business.classes.data.repository.ClassesRepository
import com.evleto.business.classes.data.source.datasource.ClassPbListSource
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.component.core.base.paging.ListViewModel2
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.StringObserver

class PbReadListViewModel(
    var tag: String,
    var isNeedVoiceRecord: Boolean
) : ListViewModel2<ClassesRepository, PbListDataBean>(ClassesRepository.getInstance()) {

    override fun createDataSource(): BasePageKeyedDataSource2<PbListDataBean> {
        return ClassPbListSource(tag,isNeedVoiceRecord)
    }

    override fun pageSize(): Int = 20

    /**
     * Sends the record with 0 as the middle argument. Both callbacks are empty, so success and
     * failure leave no trace in the UI.
     */
    fun saveStudyRecord(type:String,slideId:Int) {
        repository.saveCurrentRecord(type,0,slideId).compose(Transformer.autoCancelSchedulers(this)).subscribe(object :
            StringObserver() {
            override fun onSuccess(data: String) {
            }

            override fun onError(errorMsg: String?) {
            }
        })
    }
}
