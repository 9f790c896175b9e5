/*
 * Holds one TmmsSuiteComMainEntry reference in a final field.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

public final class MainEntryHolder {
    public final TmmsSuiteComMainEntry entry;

    public MainEntryHolder(TmmsSuiteComMainEntry entry) {
        this.entry = entry;
    }
}
