package com.pelsavio.tmmssuite.consumer.main.ui

/**
 * One feature of the all-features list: its name, icon and the dashboard card type it opens.
 */
data class FeatureContent(val name: String, val iconRes: Int, val cardType: Int)
