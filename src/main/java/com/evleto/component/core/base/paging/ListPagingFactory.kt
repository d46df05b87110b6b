/*
 * Makes a new paging source from the given function on each paging request and posts it to a
 * LiveData for observers.
 */
package com.evleto.component.core.base.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

class ListPagingFactory<M : Any>(private var source: () -> BasePageKeyedDataSource2<M>) : DataSource.Factory<Int, M>() {

    var mutableSourceSource = MutableLiveData<BasePageKeyedDataSource2<M>>()

    override fun create(): DataSource<Int, M> {
        val dataSource = source()
        // postValue is callable off the main thread but delivers later, so observers may see the
        // source after create returns.
        mutableSourceSource.postValue(dataSource)
        return dataSource
    }
}
