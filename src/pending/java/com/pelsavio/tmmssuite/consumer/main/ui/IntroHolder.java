package com.pelsavio.tmmssuite.consumer.main.ui;

/**
 * Holds a single PurchaseSkuItem.
 */
public final class IntroHolder {
    public final PurchaseSkuItem intro;

    public IntroHolder(PurchaseSkuItem purchaseSkuItem) {
        this.intro = purchaseSkuItem;
    }
}
