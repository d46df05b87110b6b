/*
 * Holds nested lists of RadioInfo together with a separate total count.
 */
package com.evleto.business.classes.ui.resource

import com.evleto.component.core.base.bean.RadioInfo

data class RadioContentInfo (val list: ArrayList<ArrayList<RadioInfo>>,val totalCount: Int )
