/*
 * Backs a paged list of study resources, plus a list of category tabs and a list of recent
 * resources. Paging uses a ResourceDataSource built from this ViewModel's type, tag and state.
 * getStudyResourceTag posts the tabs and then calls getResource with isRecent false as a one-row
 * probe. If the probe finds rows, a second call fetches recent items into recentResource; if not,
 * the empty state is shown. A failure at any step calls showError.
 */
package com.evleto.business_expand.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evleto.business.expand.R
import com.evleto.business_expand.data.ExpandRepository
import com.evleto.business_expand.data.bean.ResourceCategoryTab
import com.evleto.business_expand.data.bean.ResourceInfo
import com.evleto.business_expand.data.bean.StudyResource
import com.evleto.business_expand.data.source.datasource.ResourceDataSource
import com.evleto.component.core.base.paging.BasePageKeyedDataSource2
import com.evleto.component.core.base.paging.ListViewModel2
import com.evleto.component.core.utils.AccountManager
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver
import com.evleto.general.network.observers.StringObserver

/**
 *  @desc 视屏资源列表viewModel
 */
class ResourceListViewModel(private val type: String, private val tag: String, private val state: Boolean = false) : ListViewModel2<ExpandRepository, StudyResource>(
    ExpandRepository.getInstance()) {

    var mTags = MutableLiveData<List<ResourceCategoryTab>>()

    var recentResource = MutableLiveData<List<StudyResource>>()

    /**
     * Every data source gets the type, tag and state this ViewModel was constructed with.
     */
    override fun createDataSource(): BasePageKeyedDataSource2<StudyResource> {
        return ResourceDataSource(type, tag, state)
    }

    /**
     * 获取视频资源分类
     */
    fun getStudyResourceTag(type: String) {
        repository.getStudyResourceTag(type)
                .compose(Transformer.autoCancelSchedulers(this))
                .subscribe(object : DataObserver<List<ResourceCategoryTab>>() {
                    override fun onSuccess(data: List<ResourceCategoryTab>) {
                        // 成功后获取最近学习或者视频资源列表
                        mTags.value = data
                        getResource(type, false)
                    }

                    override fun onError(errorMsg: String?) {
                        showError()
                    }

                })
    }

    /**
     * 获取最近播放的资源或者资源列表
     */
    fun getResource(type: String, isRecent: Boolean) {
        // The non-recent call only checks whether any resource exists, so one row is enough. The
        // recent call asks for up to 500 rows from page 1 in a single request.
        var size = if (isRecent) 500 else 1
        // type comes from the argument, but tag and state come from the constructor, so they
        // cannot differ from the paged list.
        repository.getStudyResource(1, size, true, type, tag, state, AccountManager.getInstance().token, isRecent)
                .compose(Transformer.autoCancelSchedulers(this))
                .subscribe(object : DataObserver<ResourceInfo>() {
                    override fun onSuccess(data: ResourceInfo) {
                        if (isRecent) {
                            recentResource.value = data.rows
                        } else {
                            // For example, an empty probe shows "暂无数据" and stops. A non-empty
                            // probe starts the recent request, and that one ends without recursing
                            // because isRecent is then true.
                            if (data.rows.size == 0) {
                                showEmptyData(R.drawable.core_ic_empty_no_data, "暂无数据")
                            } else {
                                getResource(type, true)
                            }
                        }
                    }

                    override fun onError(errorMsg: String?) {
                        showError()
                    }
                })
    }

    /**
     * 保存学习记录，播放进度固定传 0
     */
    fun saveStudyRecord(type: String, resourceId: Int) {
        repository.saveCurrentRecord(type, resourceId, 0)
                .compose(Transformer.autoCancelSchedulers(this))
                .subscribe(object : StringObserver() {

                    // Both outcomes are ignored, so a failed save leaves no sign in the UI.
                    override fun onSuccess(data: String) {

                    }

                    override fun onError(errorMsg: String?) {

                    }

                })
    }
}
