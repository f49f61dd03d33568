/*
 * Holds one application Context in a public static field that any code may set or read.
 */
package com.tencent.wegame.opensdk;

import android.content.Context;

public class ContextHodler {

    public static Context sApplicationContext;

}
