/*
 * Stateless string helpers: format checks for phone numbers and emails, weighted character
 * counting and truncation, and URL joining and query building.
 */
package com.evleto.general.core.extensions

/**
 * 判断手机号
 */
fun String.isPhone() : Boolean {
    // Matches exactly 11 digits: a 1, then 3 to 9, then nine more digits.
    val regex = "^1([3-9])\\d{9}$"
    return Regex(regex).matches(this)
}
/**
 * 判断邮箱
 */
fun String.isEmail() : Boolean{
    val regex =  "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$"
    return Regex(regex).matches(this)
}
/**
 * 替换掉字符串的\n转义符
 */
fun String.replaceWrap() : String{
    return replace("\\n","\n")
}

/**
 * 限制最大字符数量
 */
fun String.limitMaxCharacter(maxLength:Int): String {
    val sb = StringBuilder()
    var endIndex = 0
    this.forEach { char ->
        endIndex += if(char > '\u4e00'){
            2
        }else{
            1
        }
        if(endIndex <= maxLength){
            sb.append(char)
        }
    }
    return sb.toString()
}

/**
 * 字符数量统计
 */
fun String.characterCount(): Int {
    var count = 0
    this.forEach {
        // Uses the same weighting as limitMaxCharacter.
        if(it > '\u4e00'){
            count+=2
        }else{
            count++
        }
    }
    return count
}

/**
 * 链接 url
 */
fun String.urlConnect(url: String): String {
    // Leaves one slash at the seam, so "a/" + "/b" and "a" + "b" both give "a/b".
    return if(this.lastOrNull() == '/' && url.getOrNull(0) == '/'){
        this + url.subSequence(1,url.length)
    }else if(this.lastOrNull() != '/' && url.getOrNull(0) != '/'){
        "${this}/${url}"
    }else{
        this + url
    }
}

fun String.urlFormat(key: String, value: String): String {
    // When '$' is present, '&' is added only if '=' already appears.
    return if (this.indexOf('$') > -1) {
        if (this.indexOf('=') > -1) "$this&$key=$value" else "$this$key=$value"
    } else if (this.indexOf('?') > -1) {
        "$this&$key=$value"
    } else if (this.indexOf('$') == -1 && this.indexOf('?') == -1) {
        "$this?$key=$value"
    } else {
        this
    }
}
