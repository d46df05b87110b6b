/*
 * Callbacks the privacy popup fires for its agree and disagree buttons.
 */
package com.evleto.bobbyen.widget

interface PrivacyPolicyListener {
    fun agree()
    fun disagree()
}
