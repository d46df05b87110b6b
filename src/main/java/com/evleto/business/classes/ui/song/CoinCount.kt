/*
 * Holds one process-wide, mutable coin total in the companion object, starting at zero.
 */
package com.evleto.business.classes.ui.song

class CoinCount {
    companion object{
        var totalAddCoins = 0
    }
}
