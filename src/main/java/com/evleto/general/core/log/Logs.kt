/*
 * Short top-level function that forwards an info log to BobbyLogUtils.i.
 */
package com.evleto.general.core.log

fun i(tag: String, msg: String?) = BobbyLogUtils.i(tag, msg)
