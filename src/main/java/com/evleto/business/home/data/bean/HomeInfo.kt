package com.evleto.business.home.data.bean

/**
 * 首页数据 (v1/data/home)；调用方只把它当作返回类型
 */
class HomeInfo
