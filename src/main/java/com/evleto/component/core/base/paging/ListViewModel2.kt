/*
 * Exposes paged list data built from a data source that subclasses supply through
 * createDataSource(). A lazily created factory holds the current source in mutableSourceSource,
 * and the paging state, retry, invalidation and both paged-list LiveData objects all go through
 * it.
 */
package com.evleto.component.core.base.paging

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.evleto.general.core.base.mvvm.model.BaseRepository
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel

/**
 * 分页的 [BaseViewModel]
 */
abstract class ListViewModel2<out M : BaseRepository, V : Any>(model: M) : BaseViewModel<M>(model) {


    /**
     * 需要重写创建一个数据源
     *
     * 何谓数据源？即：数据从哪里来？
     */
    abstract fun createDataSource(): BasePageKeyedDataSource2<V>

    /**
     * 可选操作：
     * 如果你的分页需要自己手动更改列表内数据（添加，删除，修改），
     * 你需要手动将视图的数据源标记为无效，使其重新加载初始数据
     */
    fun refresh() {

        // Reads the factory's current source at call time. With none, nothing is invalidated.
        val dataSource = factory.mutableSourceSource.value
        // Invalidation makes the LivePagedListBuilder's LiveData get a new source from the factory
        // and reload from the first page.
        dataSource?.invalidate()

    }

    /**
     * 当前数据源的分页状态
     */
    val pageState: LiveData<Int>
        get() = Transformations.switchMap(factory.mutableSourceSource) { it.pageState }

    /**
     * 当前数据源设置的重试回调，没有数据源时为null
     */
    val retry: (() -> Any)?
        get() {
            // Read on every access, so it follows the newest source.
            val dataSource = factory.mutableSourceSource.value
            return dataSource?.retry
        }

    /**
     * 当你内置一个列表重试按钮,可调用该方法
     */
    fun retryAllFailed() {
        val dataSource = factory.mutableSourceSource.value
        dataSource?.retryAllFailed()
    }

    /**
     * 分页大小
     */
    open fun pageSize(): Int = 15

    /**
     * 这是分页的源数据工厂
     */
    private val factory: ListPagingFactory<V> by lazy {
        // The lambda passes createDataSource() to the factory, and lazy delays this until the
        // first access.
        ListPagingFactory { createDataSource() }
    }

    /**
     * 分页的数据(将此对象与您的视图的分页列表数据源相关联 )
     */
    val pagedList: LiveData<PagedList<V>> by lazy {
        // With the default pageSize of 15, the first load asks for 15 items, pages hold 15, and
        // prefetching starts 13 items from the end.
        val config = PagedList.Config.Builder()
            .setInitialLoadSizeHint(pageSize()) //拉取初始数据的个数，默认是页面大小的3倍
            .setPrefetchDistance(pageSize() - 2) //预取距离，默认等于 PageSize。
            .setPageSize(pageSize()) //加载的页面大小
            .setEnablePlaceholders(false) //如果设置为true的话，PagedList的size返回的是全部的数据（包括占位的）
            .build()

        LivePagedListBuilder(factory, config).build()
    }

    /**
     * 可选操作:
     * 刷新列表数据，每次调用都会构建新的分页数据
     */
    val refreshPagedList: LiveData<PagedList<V>>
        get() {
            val config = PagedList.Config.Builder()
                .setInitialLoadSizeHint(pageSize()) //拉取初始数据的个数，默认是页面大小的3倍
                .setPrefetchDistance(pageSize() - 2) //预取距离，默认等于 PageSize。
                .setPageSize(pageSize()) //加载的页面大小
                .setEnablePlaceholders(false) //如果设置为true的话，PagedList的size返回的是全部的数据（包括占位的）
                .build()
            // Every access creates new LiveData on the same factory, so observers of pagedList
            // keep the old list.
            return LivePagedListBuilder(factory, config).build()
        }
}
