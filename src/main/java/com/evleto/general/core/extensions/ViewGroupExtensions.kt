/*
 * Helpers that inflate layouts into a ViewGroup and find, remove or locate children, searching
 * nested groups recursively by tag.
 */
package com.evleto.general.core.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * 视图填充
 */
@JvmOverloads
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    // Passing this as the parent gives the view matching layout params even when it is not
    // attached.
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

fun ViewGroup.setView(@LayoutRes layoutRes:Int) {
    removeAllViews()
    addViewByInflate(layoutRes)
}

fun ViewGroup.addViewByInflate(inflateResId: Int) {
    try {
        // Inflation errors are swallowed, so setView can leave the group empty.
        val view = inflate(inflateResId)
        addView(view)
    } catch (e: Exception) {

    }
}

fun ViewGroup.getViewsByTag(tag: String): ArrayList<View> {
    val result=arrayListOf<View>()
    for (i in 0 until childCount){
        val child = getChildAt(i)
        // Matches inside a child are collected before the child itself.
        if (child is ViewGroup)
            result.addAll(child.getViewsByTag(tag))
        if(child.tag==tag)
            result.add(child)
    }
    return result
}

fun ViewGroup.removeViewsByTag(tag: String){
    // 倒序遍历，移除子 View 后索引不会错位
    for (i in childCount - 1 downTo 0){
        val child = getChildAt(i)
        if (child is ViewGroup)
            // Nested matches are removed first, and a matching group is then removed whole.
            child.removeViewsByTag(tag)
        if (child.tag==tag)
            removeView(child)
    }
}

fun ViewGroup.findChildIndex(child: View) : Int{
    for (i in 0 until childCount){
        if (getChildAt(i) == child)
            return i
    }
    return -1
}
