/*
 * Purchase contract: request one product by id, or sync a product list given as a string.
 */
package com.pririzo.interfaces;

public interface YHPaymentInterface extends YHCommonInterface {
    void RequestBuy(String sProductId);
    void SyncNetIapProducts(String sProducts);

    void ShowAdDebugger();

}
