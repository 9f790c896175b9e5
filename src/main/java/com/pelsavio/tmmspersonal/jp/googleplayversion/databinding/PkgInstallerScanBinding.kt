package com.pelsavio.tmmspersonal.jp.googleplayversion.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/** Views of the pre-install scan screen (layout pkg_installer_scan). */
class PkgInstallerScanBinding(
    val root: LinearLayout,
    val scanningIcon: ImageView,
    val tvScanApp: TextView,
    val btnSkip: Button,
) {
    companion object {
        @JvmStatic
        fun bind(view: View): PkgInstallerScanBinding = PkgInstallerScanBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.pkg_installer_scanning_icon),
            ViewCompat.requireViewById(view, R.id.tv_scan_app),
            ViewCompat.requireViewById(view, R.id.btn_skip),
        )

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): PkgInstallerScanBinding =
            bind(inflater.inflate(R.layout.pkg_installer_scan, parent, attach))
    }
}
