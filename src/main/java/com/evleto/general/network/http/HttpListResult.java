package com.evleto.general.network.http;

import java.util.List;

/**
 * data 为列表的接口返回结构
 */
public class HttpListResult<T> extends HttpResult<List<T>> {
}
