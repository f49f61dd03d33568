/*
 * Holds the Application and a Context in static fields, null until some code assigns them.
 */
package com.fenredor.cloudgame.jx3.utils;

import android.app.Application;
import android.content.Context;

/**
 * Sample ApplicationContext.
 */
public class SampleApplicationContext {
    public static Application application;

    public static Context context;
}
