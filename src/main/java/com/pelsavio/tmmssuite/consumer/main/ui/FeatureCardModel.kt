/*
 * Epoxy model for a main-screen footer card: it binds an image resource and a title, and sends
 * clicks through a debounced listener to FooterCardClickListener with the card's type. Epoxy
 * generates the concrete subclass from the @EpoxyAttribute fields.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import app.ui.click2.DebouncedClickListener
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

@EpoxyModelClass
abstract class MainFooterCardModel : EpoxyModelWithHolder<FooterCardViewHolder>() {

    @EpoxyAttribute
    var imgResId: Int = 0

    @EpoxyAttribute
    var title: String = ""

    @EpoxyAttribute
    var type: Int = 0

    override fun getDefaultLayout(): Int {
        return R.layout.holder_footer_main_ui_demo
    }

    override fun bind(holder: FooterCardViewHolder) {
        val imgResId = imgResId
        val title = title
        val type =type

        holder.image.setImageResource(imgResId)
        holder.title.text = title
        val context = holder.rootView.context
        // A new listener is built on every bind, so a recycled holder always carries this card's
        // type.
        holder.rootView.setOnClickListener(DebouncedClickListener(FooterCardClickListener(context,type)))
    }
}
