// Stands in for com.hpplay.sdk.source.browse.api.LelinkServiceInfo (Lebo screen-casting SDK).
// Plain stand-in: a cast receiver found on the network, as the app lists it (name, ip). The stand-in SDK discovers
// no devices, so none is ever created by it.
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
    private final String name;
    private final String ip;

    public LelinkServiceInfo(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }
}
