/*
 * Reports through one boolean whether a service binding succeeded.
 */
package com.evleto.component.core.base.bean

data class BindServiceInfo(
    val isSuccess: Boolean
)
