/*
 * Supplies paged star-baby rows to StarBabyFragment by giving ListViewModel2, built on the
 * HomeRepository instance, a StarBabiesDataSource.
 */
package com.evleto.business.home.viewmodel

import com.evleto.business.home.data.HomeRepository
import com.evleto.business.home.data.bean.StartBabyInfo
import com.evleto.business.home.data.source.datasource.StarBabiesDataSource
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.component.core.base.paging.ListViewModel2

class StarBabyListViewModel : ListViewModel2<HomeRepository, StartBabyInfo.RowsBean>(HomeRepository.getInstance()) {
    /**
     * Each call returns a new StarBabiesDataSource instance.
     */
    override fun createDataSource(): BasePageKeyedDataSource2<StartBabyInfo.RowsBean> = StarBabiesDataSource()
}
