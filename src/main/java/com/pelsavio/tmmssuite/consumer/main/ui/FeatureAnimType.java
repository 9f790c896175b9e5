/*
 * Lists six animation kinds: scan, status, curve and three ripple stages.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

public enum FeatureAnimType {
    SCAN_ANIM,
    STATUS_ANIM,
    CURVE_ANIM,
    RIPPLE_1_ANIM,
    RIPPLE_2_ANIM,
    RIPPLE_3_ANIM
}
