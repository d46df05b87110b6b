package com.evleto.component.push;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * description：魅族push
 */

public class MeizuReceiver extends MeizuPushReceiver {
}
