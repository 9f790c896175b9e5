package com.pelsavio.tmmspersonal.jp.googleplayversion.databinding

import android.view.LayoutInflater
import android.view.View
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/** The call-block pattern download screen (layout activity_callblock_download_pattern). */
class ActivityCallblockDownloadPatternBinding(val root: View) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCallblockDownloadPatternBinding =
            ActivityCallblockDownloadPatternBinding(inflater.inflate(R.layout.activity_callblock_download_pattern, null, false))
    }
}
