/*
 * Callback interface that receives install referrer details once read.
 */
package com.pririzo.tracklib.install;

public interface InstallReferrerReadListener {
    public void onInstallReferrerRead(ReferrerDetails referrerDetails);
}
