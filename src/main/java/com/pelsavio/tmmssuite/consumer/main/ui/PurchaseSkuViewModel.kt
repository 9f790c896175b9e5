/*
 * Epoxy model that renders one full-width SKU card as a PurchaseSkuView built in code. Binding
 * runs in two stages: bind copies the model's clickBus, cardWidth and skuItem onto the view, and
 * handlePostBind then reads the width and item back from the view to size the card, fill its texts
 * and wire the click. Equality and hashing use the same three fields, so Epoxy's diffing rebinds
 * when they change, with clickBus counted only by whether it is set.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.view.View
import android.view.ViewGroup
import app.ui.click2.DebouncedClickListener
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyViewHolder
import com.airbnb.epoxy.GeneratedModel
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import events.EventBus

class PurchaseSkuViewModel : EpoxyModel<PurchaseSkuView>(), GeneratedModel<PurchaseSkuView> {
    @JvmField
    var skuItem: PurchaseActivitySkuItem? = null

    @JvmField
    var cardWidth: Int? = null

    @JvmField
    var clickBus: EventBus? = null

    override fun handlePreBind(holder: EpoxyViewHolder, view: PurchaseSkuView, position: Int) {
        // Epoxy's debug validation fails if the model was mutated after being added to the
        // controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position)
    }

    override fun handlePostBind(view: PurchaseSkuView, position: Int) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position)
        val binding = view.binding
        // The listener is set on every bind, so it replaces any listener left from the card's
        // previous item.
        binding.root.setOnClickListener(DebouncedClickListener { view.onSkuClicked() })

        val width = view.cardWidth
        // Without a width the card keeps the WRAP_CONTENT params from buildView; with one, only
        // the width is replaced and the height stays as it was.
        if (width != null) {
            val root = binding.root
            val params = root.layoutParams
            params.width = width.toInt()
            root.layoutParams = params
        }

        val item = view.skuItem
        if (item != null) {
            val backgroundRes: Int
            if (item.recommended) {
                binding.recommendBadge.visibility = View.VISIBLE
                backgroundRes = R.drawable.sku_bg_green
            } else {
                // INVISIBLE, unlike GONE, still reserves the badge's space in the layout.
                binding.recommendBadge.visibility = View.INVISIBLE
                backgroundRes = R.drawable.sku_bg_blue
            }
            binding.background.setBackgroundResource(backgroundRes)
            binding.nameText.text = item.name
            binding.priceLayout.visibility = View.VISIBLE
            binding.priceText.text = item.priceString
            binding.detailText.text = item.description

            // The note line is hidden when there is no note text
            val note = item.monthlyPriceString
            binding.noteText.visibility = if (note.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.noteText.text = note
        }
    }

    override fun addTo(controller: EpoxyController) {
        super.addTo(controller)
        addWithDebugValidation(controller)
    }

    override fun bind(view: PurchaseSkuView, previousModel: EpoxyModel<*>) {
        // With no comparable previous model every field is copied; otherwise only the fields that
        // differ are reassigned.
        if (previousModel !is PurchaseSkuViewModel) {
            view.clickBus = clickBus
            view.cardWidth = cardWidth
            view.skuItem = skuItem
            return
        }
        val that = previousModel

        // clickBus is compared by nullness only, so swapping one non-null bus for another leaves
        // the view's old bus in place.
        if ((clickBus == null) != (that.clickBus == null)) {
            view.clickBus = clickBus
        }
        if (cardWidth != that.cardWidth) {
            view.cardWidth = cardWidth
        }
        if (skuItem != that.skuItem) {
            view.skuItem = skuItem
        }
    }

    override fun bind(view: PurchaseSkuView) {
        view.clickBus = clickBus
        view.cardWidth = cardWidth
        view.skuItem = skuItem
    }

    override fun buildView(parent: ViewGroup): View {
        val ctx = parent.context
        val viewInternal: View = PurchaseSkuView(ctx, null, 0)
        viewInternal.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return viewInternal
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is PurchaseSkuViewModel) {
            return false
        }
        if (!super.equals(other)) {
            return false
        }
        val that = other
        if (skuItem != that.skuItem) {
            return false
        }
        if (cardWidth != that.cardWidth) {
            return false
        }
        return (clickBus == null) == (that.clickBus == null)
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // The four zero terms only multiply the running hash; the real contributions are the three
        // fields below, with clickBus as 1 or 0 to match equals.
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + (skuItem?.hashCode() ?: 0)
        result = 31 * result + (cardWidth?.hashCode() ?: 0)
        result = 31 * result + (if (clickBus != null) 1 else 0)
        return result
    }

    override fun getDefaultLayout(): Int {
        // Views come only from buildView, so there is no layout resource to return.
        throw UnsupportedOperationException("Layout resources are unsupported for views created programmatically.")
    }

    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int): Int {
        // Returning the full span count makes each card take a whole grid row.
        return totalSpanCount
    }

    override fun getViewType(): Int {
        return 0
    }

    override fun id(id: Long): EpoxyModel<PurchaseSkuView> {
        super.id(id)
        return this
    }

    override fun unbind(view: PurchaseSkuView) {
    }

    override fun toString(): String {
        return ("PurchaseSkuViewModel_{"
                + "skuItem_PurchaseActivitySkuItem=" + skuItem
                + ", cardWidth_Integer=" + cardWidth
                + ", clickBus_TmBus2=" + clickBus
                + "}"
                + super.toString())
    }
}
