package com.pelsavio.tmmspersonal.jp.googleplayversion.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/** The scam-alert contact introduction screen (layout activity_callblock_add_contact_intro). */
class ActivityCallblockAddContactIntroBinding(
    val root: View,
    val tvTitle: TextView,
    val tvDesc: TextView,
    val ivKeyImage: ImageView,
    val btnAdd: Button,
    val btnReview: Button,
    val btnLater: Button,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCallblockAddContactIntroBinding {
            val view = inflater.inflate(R.layout.activity_callblock_add_contact_intro, null, false)
            return ActivityCallblockAddContactIntroBinding(
                view,
                ViewCompat.requireViewById(view, R.id.tv_title),
                ViewCompat.requireViewById(view, R.id.tv_desc),
                ViewCompat.requireViewById(view, R.id.iv_key_image),
                ViewCompat.requireViewById(view, R.id.btn_add),
                ViewCompat.requireViewById(view, R.id.btn_review),
                ViewCompat.requireViewById(view, R.id.btn_later),
            )
        }
    }
}
