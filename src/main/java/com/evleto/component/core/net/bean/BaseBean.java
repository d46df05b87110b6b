/*
 * A base class for beans that turn themselves into JSON through GsonUtil; any exception gives an
 * empty string.
 */
package com.evleto.component.core.net.bean;

import com.evleto.general.network.utils.GsonUtil;

public class BaseBean {


    public String toJsonString(){
        try {
            return GsonUtil.toJson(this);
        } catch (Exception e) {
            return "";
        }
    }

}
