/*
 * Starts the app through its parent class with flag 15, the delegate and loader class names, and
 * false.
 */
package com.fenredor.cloudgame.jx3;

import com.tencent.tinker.loader.app.TinkerApplication;

public class MyApplication extends TinkerApplication {
    public MyApplication() {
        super(15, "com.fenredor.cloudgame.jx3.MyApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
