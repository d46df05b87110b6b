/*
 * Wraps a nullable list of cards, so callers must handle null as well as an empty list.
 */
package com.evleto.business.home.data.bean

import java.util.ArrayList

data class ExperienceData(
    val cards: ArrayList<ExperienceCard>?
)
