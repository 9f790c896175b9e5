/*
 * Wraps one PurchaseActivitySkuItem in a final field that only the constructor sets, so the
 * reference cannot be replaced later.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

/**
 * Holds a single PurchaseActivitySkuItem.
 */
public final class IntroHolder {
    public final PurchaseActivitySkuItem intro;

    public IntroHolder(PurchaseActivitySkuItem purchaseSkuItem) {
        this.intro = purchaseSkuItem;
    }
}
