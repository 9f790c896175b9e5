package com.pelsavio.tmmspersonal.jp.googleplayversion.databinding

import android.view.LayoutInflater
import android.view.View
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/** The call-block introduction screen (layout activity_callblock_intro). */
class ActivityCallblockIntroBinding(val root: View) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCallblockIntroBinding =
            ActivityCallblockIntroBinding(inflater.inflate(R.layout.activity_callblock_intro, null, false))
    }
}
