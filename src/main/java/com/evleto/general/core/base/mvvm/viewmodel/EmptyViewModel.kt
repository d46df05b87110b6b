package com.evleto.general.core.base.mvvm.viewmodel

import com.evleto.general.core.base.mvvm.model.BaseRepository

/**
 * 不需要数据的页面使用
 */
class EmptyViewModel : BaseViewModel<BaseRepository>(BaseRepository())
