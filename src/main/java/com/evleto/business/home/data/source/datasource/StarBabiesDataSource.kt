/*
 * Feeds star-baby rows into the paging base class, loading pages forward through HomeRepository.
 * The base class calls the init and after hooks, and both go through fetchData.
 */
package com.evleto.business.home.data.source.datasource

import com.evleto.business.home.data.HomeRepository
import com.evleto.business.home.data.bean.StartBabyInfo
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.general.network.http.HttpResult
import com.evleto.general.network.http.Transformer

import io.reactivex.Observable

/**
 * 星宝页
 */
public class StarBabiesDataSource : BasePageKeyedDataSource2<StartBabyInfo.RowsBean>() {

    override fun getBeforeResponse(page: Int, pageSize: Int): Observable<HttpResult<MutableList<StartBabyInfo.RowsBean>>>? {
        // No request is built for pages before the loaded ones.
        return null
    }

    override fun getInitResponse(page: Int, pageSize: Int): Observable<HttpResult<MutableList<StartBabyInfo.RowsBean>>> {
        // Ignores the page argument, so the first load always asks for page 1.
        return fetchData(1, pageSize)
    }

    override fun getAfterResponse(page: Int, pageSize: Int): Observable<HttpResult<MutableList<StartBabyInfo.RowsBean>>> {
        return fetchData(page, pageSize)
    }

    private fun fetchData(page: Int, pageSize: Int): Observable<HttpResult<MutableList<StartBabyInfo.RowsBean>>> {

        // Scheduler switching comes before the map, so the unwrapping runs on the switched
        // scheduler.
        return HomeRepository.getInstance().getStarBabies(page, pageSize)
            .compose(Transformer.switchSchedulers())
            .map { starBabyInfoHttpResult ->
                val rows = starBabyInfoHttpResult.data.rows

                // Copies code and message unchanged and replaces the body with its rows list,
                // which matches the list type the base class works with.
                HttpResult<MutableList<StartBabyInfo.RowsBean>>().apply {
                    code = starBabyInfoHttpResult.code
                    data = rows
                    message = starBabyInfoHttpResult.message
                }
            }
    }

}
