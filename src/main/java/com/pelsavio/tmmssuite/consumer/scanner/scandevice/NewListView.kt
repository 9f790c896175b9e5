package com.pelsavio.tmmssuite.consumer.scanner.scandevice

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * The list of privacy risks on the scan detail screen; it sits inside the screen's scroll view.
 */
class NewListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ListView(context, attrs)
