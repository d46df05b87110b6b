// Stand-in for XPopup's PopupAnimation enum (com.lxj.xpopup.enums.PopupAnimation): the animation kinds
// the app names. Working replacement.
package com.lxj.xpopup.enums;

/**
 * Only one kind here; XPopup's enum has many more.
 */
public enum PopupAnimation {
    TranslateFromBottom
}
