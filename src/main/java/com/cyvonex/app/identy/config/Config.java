/*
 * Holds one compile-time boolean constant, DEBUG, fixed at false.
 */
package com.cyvonex.app.identy.config;

public class Config {

    public static final boolean DEBUG = false;

}
