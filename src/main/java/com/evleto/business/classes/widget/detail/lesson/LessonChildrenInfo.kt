/*
 * Holds a View paired with a String type tag; both fields can be reassigned.
 */
package com.evleto.business.classes.widget.detail.lesson

import android.view.View

data class LessonChildrenInfo(var view: View, var type: String)
