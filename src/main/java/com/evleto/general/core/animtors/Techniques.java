/*
 * Lists the preset animations, each tied to a BaseViewAnimator subclass. getAnimator creates a new
 * instance on every call through that class's public no-argument constructor.
 */
package com.evleto.general.core.animtors;

import com.evleto.general.core.animtors.attention.ShakeAnimator;

/**
 * 预置的动画
 */
public enum Techniques {
    Shake(ShakeAnimator.class);

    private final Class<? extends BaseViewAnimator> animatorClazz;

    Techniques(Class<? extends BaseViewAnimator> clazz) {
        animatorClazz = clazz;
    }

    public BaseViewAnimator getAnimator() {
        try {
            return animatorClazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            // Creation failures become an unchecked IllegalStateException, so callers need no try
            // block.
            throw new IllegalStateException("can not create animator " + animatorClazz, e);
        }
    }
}
