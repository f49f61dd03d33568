/*
 * Checks whether a package name appears among the installed packages.
 */
package com.quanotor.author.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {

    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        // Flags 0 asks for basic package info, which is enough to read the names.
        int flags = 0;
        List<PackageInfo> packageInfos = pm.getInstalledPackages(flags);
        List<String> packageNames = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                packageNames.add(packageInfos.get(i).packageName);
            }
        }
        // The uri argument must be an exact package name; a null package list gives false.
        if (packageNames.contains(uri)) {
            installed = true;
        } else {
            installed = false;
        }
        return installed;
    }
}
