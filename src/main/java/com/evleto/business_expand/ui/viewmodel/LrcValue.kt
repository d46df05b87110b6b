/*
 * Pairs a possibly null file with an integer position.
 */
package com.evleto.business_expand.ui.viewmodel

import java.io.File

data class LrcValue(val filePath: File?, val position: Int)
