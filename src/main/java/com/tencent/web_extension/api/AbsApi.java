/*
 * Base class that answers IApi's lifecycle and activity-result hooks with no-ops and refuses to
 * override names that are already registered. Subclasses supply apis and invoke.
 */
package com.tencent.web_extension.api;

import android.content.Intent;

import com.tencent.web_extension.interfaces.IApi;
import com.tencent.web_extension.interfaces.ICallback;

/**
 * An api that keeps its names, takes no name already held, and ignores lifecycle and activity
 * results unless a subclass overrides them.
 */
public abstract class AbsApi implements IApi {

    @Override
    public boolean canOverrideExistingApi() {
        // Returning false keeps a subclass from replacing an api name held by another api unless
        // the subclass overrides this method.
        return false;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ICallback callback) {
    }
}
