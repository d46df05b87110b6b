// Stands in for com.taobao.sophix.SophixEntry (Aliyun Sophix hotfix).
// Plain stand-in: names the app's real Application class; the stand-in SophixApplication does not read it.
package com.taobao.sophix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SophixEntry {
    Class<?> value();
}
