/*
 * Click handler with two modes set by the constructor, with its inputs held in untyped fields that
 * onClick casts back. Mode 0 serves a row of SendLogsActivity: with no package name and the flag
 * set it opens an image picker, and otherwise, in selection mode, it toggles the row's checkbox
 * and the selected package set. Mode 1 serves an AlertDialog button and always dismisses the
 * dialog afterwards.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.service.PreferenceHelper
import navigation.ActivityNavigator

class SendLogsClickListener : View.OnClickListener {
    /**
     * 0 for the SendLogsActivity row constructor and 1 for the dialog constructor; the meaning of
     * target, data and extra changes with it.
     */
    val mode: Int
    val target: Any?
    val data: Any?
    val extra: Any?
    val flag: Boolean

    constructor(activity: SendLogsActivity, str: String?, z: Boolean, checkBox: CheckBox) {
        this.mode = 0
        this.target = activity
        this.flag = z
        this.data = str
        this.extra = checkBox
    }

    constructor(z: Boolean, function1: Function1<in Dialog, Unit>?, builder: AlertDialog, context: Context?) {
        this.mode = 1
        this.flag = z
        this.target = function1
        this.data = builder
        this.extra = context
    }

    override fun onClick(v: View) {
        val function1: Function1<Dialog, Unit>?
        var intent: Intent
        when (this.mode) {
            0 -> {
                val activity = this.target as SendLogsActivity
                val str = this.data as String?
                val checkBox = this.extra as CheckBox
                // A null or empty package string with the flag set makes the tap pick an image;
                // both intents use request code 1024.
                if (TextUtils.isEmpty(str) && this.flag) {
                    try {
                        intent = Intent("android.intent.action.PICK", null)
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                        activity.startActivityForResult(intent, 1024)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // If the PICK intent fails, GET_CONTENT for images is tried instead; a
                        // failure there is only logged.
                        try {
                            intent = Intent("android.intent.action.GET_CONTENT")
                            intent.putExtra("scale", true)
                            intent.putExtra("crop", true)
                            intent.type = "image/*"
                            activity.startActivityForResult(intent, 1024)
                        } catch (e2: Exception) {
                            e2.printStackTrace()
                        }
                    }
                } else if (activity.isSelectionMode) {
                    // The box is flipped first and its new state decides whether the package is
                    // added or removed; the count label then shows the set size.
                    checkBox.isChecked = !checkBox.isChecked
                    val z = checkBox.isChecked
                    val hashSet = activity.selectedPackages
                    if (z) {
                        hashSet.add(str)
                    } else if (hashSet.contains(str)) {
                        hashSet.remove(str)
                    }
                    activity.selectedCountText.text = activity.getString(R.string.evrivo_app_selected, Integer.valueOf(hashSet.size))
                }
            }
            else -> {
                function1 = target as Function1<Dialog, Unit>?
                val alertDialog = this.data as AlertDialog
                val context = this.extra as Context
                // The callback runs only when the flag is true and a callback was given; otherwise
                // ActivityNavigator opens code 127 with "sign_in" and the referrer CAID.
                if (this.flag && function1 != null) {
                    function1.invoke(alertDialog)
                } else {
                    ActivityNavigator.navigate(context, 127, null, 0, null, "sign_in", null, PreferenceHelper.getInstance(context.applicationContext).getCAIDByReferrer())
                }
                alertDialog.dismiss()
            }
        }
    }
}
