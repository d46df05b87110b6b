/*
 * Gson model of an update response: a resource entry and an app package entry, each with forced
 * flag, version, url and creation time.
 */
package com.evleto.component.core.update;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {

    public ResourceBean resource;
    /**
     * The JSON key package is a Java keyword, so the field is renamed.
     */
    @SerializedName("package")
    public PackageBean packageX;

    public static class ResourceBean {
        public boolean forced;
        public String version;
        public String url;
        public String createdAt;
    }

    public static class PackageBean {
        public boolean forced;
        public String version;
        public String url;
        public String updatedExplain;
        public String createdAt;
    }
}
