package com.pelsavio.tmmssuite.consumer.main.ui.permissions

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/** Views of activity_combo_permissions. */
class ComboPermissionsBinding(val rootView: FrameLayout) : ViewBinding {
    val icon: ImageView = rootView.findViewById(R.id.combo_permissions_icon)!!
    val permissionTitle: TextView = rootView.findViewById(R.id.combo_permissions_title)!!
    val permissionDesc: TextView = rootView.findViewById(R.id.combo_permissions_desc)!!
    val list: RecyclerView = rootView.findViewById(R.id.combo_permissions_list)!!
    val fallbackButton: Button = rootView.findViewById(R.id.combo_permissions_fallback)!!
    /** Holds a permission page fragment (fraud_buster_frag_container) over the list. */
    val container: FrameLayout = rootView.findViewById(R.id.combo_permissions_container)!!
    val background: View = rootView.findViewById(R.id.combo_permissions_background)!!
    val lottie: LottieAnimationView = rootView.findViewById(R.id.combo_permissions_lottie)!!

    override fun getRoot(): View = rootView
}
