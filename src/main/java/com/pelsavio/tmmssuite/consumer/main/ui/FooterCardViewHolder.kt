/*
 * Epoxy holder for a footer card: bindView caches the card's image, title and root view for later
 * binding, and gives the background image rounded top corners once per bind.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import app.config.AppUtils

class FooterCardViewHolder : EpoxyHolder() {
    lateinit var image: ImageView
    lateinit var title: TextView
    lateinit var rootView: View

    public override fun bindView(itemView: View) {
        this.rootView = itemView
        // The findViewById results are forced non-null, so a layout lacking any of these ids
        // throws here at bind time.
        image = itemView.findViewById<ImageView>(R.id.main_ui_footer_card_image)!!
        title = itemView.findViewById<TextView>(R.id.main_ui_footer_card_title)!!
        itemView.findViewById<ShapeableImageView>(R.id.main_ui_footer_card_image_bg)!!.run {
            val cornerDip = 3f
            val cornerRadius = AppUtils.dpToPxFloat(itemView.context, cornerDip)
            // Only the two top corners are rounded; the bottom corners keep whatever the existing
            // shape model already sets.
            shapeAppearanceModel = shapeAppearanceModel.toBuilder()
                .setTopRightCorner(CornerFamily.ROUNDED, cornerRadius)
                .setTopLeftCorner(CornerFamily.ROUNDED, cornerRadius)
                .build()
            setImageResource(R.drawable.img_features_guide_card_bg)
        }
    }
}
