/*
 * Ks3Client.putObject calls onTaskStart first and onTaskFinish last, on success or failure.
 */
package com.ksyun.ks3.services.handler;

import com.ksyun.ks3.exception.Ks3Error;

import cz.msebera.android.httpclient.Header;

/**
 * Stand-in for the KS3 Android SDK's upload callbacks (no registry serves the SDK).
 */
public abstract class PutObjectResponseHandler {
    public abstract void onTaskStart();

    public abstract void onTaskProgress(double progress);

    public abstract void onTaskSuccess(int statusCode, Header[] responseHeaders);

    public abstract void onTaskFailure(int statusCode, Ks3Error error, Header[] responseHeaders, String response, Throwable throwable);

    public abstract void onTaskCancel();

    public abstract void onTaskFinish();
}
