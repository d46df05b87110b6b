/*
 * Holds the route to the main entry and the bundle key MAIN_BUNDLE_INDEX.
 */
package com.evleto.component.core.providers;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMainProvider extends IProvider {

    String ROUTER_MAIN = "/main/enter" ;
    String BUNDLE_INDEX = "MAIN_BUNDLE_INDEX";
}
