/*
 * Carries a response body from HttpHelper's thread to its run on the main thread.
 */
package com.fendavan.share.net;

/**
 * Runs on the main thread once HttpHelper has the response body.
 */
public abstract class HttpTask implements Runnable {

    private byte[] mData;

    public byte[] getData() {
        return mData;
    }

    /**
     * Package-private, so only code in this package, HttpHelper here, fills it. getData is null
     * until then.
     */
    void setData(byte[] data) {
        mData = data;
    }
}
