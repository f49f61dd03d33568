/*
 * ordinal() follows declaration order, DEBUG 0 through WARN 3, not severity.
 */
package com.obdetix.sdk.log;

/**
 * Which android.util.Log method KLog writes a message with.
 */
public enum LogType {
    DEBUG,
    ERROR,
    INFO,
    WARN
}
