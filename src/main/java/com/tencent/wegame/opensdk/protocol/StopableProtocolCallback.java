/*
 * Adds a one-way stop flag to ProtocolCallback: once stop() sets it, isStop() reports true from
 * any thread because the field is volatile.
 */
package com.tencent.wegame.opensdk.protocol;

public abstract class StopableProtocolCallback implements ProtocolCallback {

    // 默认是不结束的
    private volatile boolean mStop = false;

    public boolean isStop() {
        return mStop;
    }

    /**
     * 标记为停止
     */
    public void stop() {
        mStop = true;
    }

}
