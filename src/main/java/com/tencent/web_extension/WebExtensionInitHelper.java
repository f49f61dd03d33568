/*
 * Static setup point: init stores the file provider authority that getAuthority returns, and
 * addGlobalApi forwards handler classes to ApisManager, before any manager is built.
 */
package com.tencent.web_extension;

import android.app.Application;

import com.tencent.web_extension.api.BaseApi;

public class WebExtensionInitHelper {
    private static String authority;
    public static void init(Application app, String fileProviderAuthority) {
        authority = fileProviderAuthority;
    }

    public static void addGlobalApi(Class<? extends BaseApi> clz) {
        ApisManager.addGlobalApi(clz);
    }

    public static String getAuthority() {
        return authority;
    }
}
