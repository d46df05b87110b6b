/*
 * Holds a poster response: a qualification flag, single-image strings and three nullable lists.
 */
package com.evleto.business.classes.data.bean

class RfgPosterResponseBean(
    var isQualified: Boolean = false,
    var qrcode: String = "",
    var poster: String = "",
    var imageTemplate: String = "",
    var posters: List<String>?,
    var bgImages: List<String>?,
    var qrcodes: List<String>?
)
