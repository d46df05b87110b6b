package com.evleto.general.core.base.mvvm.model

/**
 * 数据仓库基类
 */
open class BaseRepository
