/*
 * Host hooks that ApiInstanceV1 uses to run javascript: URLs and close its activity.
 */
package com.tencent.wegame.opensdk.webapi;

public interface JSCallbackImplementer {
    void loadJSCallback(final String url);

    void closeActivity();
}
