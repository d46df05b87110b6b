/*
 * One shared Gson instance for converting objects to and from JSON.
 */
package com.evleto.general.network.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)

    /**
     * Parse errors propagate from here; getObject below returns null instead.
     */
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = gson.fromJson(json, clazz)

    /**
     * 解析失败时返回 null
     */
    @JvmStatic
    fun <T> getObject(json: String?, clazz: Class<T>): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }

    /**
     * 对象 (或 json 字符串) 转为键值表
     */
    @JvmStatic
    fun toHashMap(any: Any?): HashMap<String, Any?> {
        // A String is taken as JSON text, and anything else is serialized first. Numbers come back
        // as Double, and JSON null gives an empty map.
        val json = any as? String ?: gson.toJson(any)
        return gson.fromJson(json, object : TypeToken<HashMap<String, Any?>>() {}.type) ?: HashMap()
    }
}
