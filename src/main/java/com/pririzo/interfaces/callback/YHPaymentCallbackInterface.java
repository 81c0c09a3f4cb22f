package com.pririzo.interfaces.callback;

/**
 * Purchase outcome reported back: either success with no data, or failure with an error string.
 */
public interface YHPaymentCallbackInterface {
    void completeTransaction();
    void failedTransaction(String error);
}
