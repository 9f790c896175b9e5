package com.pelsavio.tmmssuite.consumer.main.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.epoxy.f0_2
import com.airbnb.epoxy.l0_2
import com.airbnb.epoxy.z_2

/**
 * Binds a FeatureContent to an AllFeaturesEntryFreeView that is built in code rather than inflated
 * from a layout.
 */
class AllFeaturesEntryFreeViewModel : f0_2(),
    l0_2 {

    var feature: FeatureContent? = null

    override fun a(
        model: Any?,
        position: Int
    ) {
        val view = model as AllFeaturesEntryFreeView
        t(
            position, "The model was changed between being added to the controller "
                + "and being bound."
        )
    }

    override fun b(
        position: Int,
        model: Any?
    ) {
        val view = model as AllFeaturesEntryFreeView
        t(
            position, "The model was changed during the bind call."
        )
        val binding = view.binding
        val title: TextView = binding.title as AppCompatTextView
        val name = view.feature?.name ?: ""
        // Reads the view's own feature, not this model's. A null feature shows an empty title.
        title.text = name

        (binding.icon as ImageView).visibility = View.VISIBLE
    }

    override fun c(controller: z_2) {
        controller.addInternal(this)
        d(controller)
    }

    /**
     * Sets the feature only when the previous model is of another type or holds a different
     * feature, so an unchanged feature is not set again.
     */
    override fun e(
        previousModel: f0_2,
        target: Any?
    ) {
        val view = target as AllFeaturesEntryFreeView
        if (previousModel !is AllFeaturesEntryFreeViewModel) {
            view.setFeature(feature)
            return
        }
        if (feature != previousModel.feature) {
            view.setFeature(feature)
            return
        }
    }

    override fun f(model: Any?) {
        val view = model as AllFeaturesEntryFreeView
        view.setFeature(feature)
    }

    override fun h(parent: ViewGroup): View {

        // The view matches the parent's width and wraps its content's height.
        val view: View = AllFeaturesEntryFreeView(parent.context, null, 0)
        view.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return view
    }

    /**
     * Equality covers the superclass state plus feature. Keep hashCode in step with it.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AllFeaturesEntryFreeViewModel) return false
        if (!super.equals(other)) return false
        if (feature != other.feature) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // The zero terms only multiply by 31. For example, a super hash of 7 and a feature hash of
        // 5 give 7·31^5 + 5 = 200404062. A null feature hashes to 0.
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + feature.hashCode()

        return result
    }

    /**
     * Always throws, because the view comes from h rather than from a layout resource.
     */
    override fun i(): Int {
        throw UnsupportedOperationException("Layout resources are unsupported for views created programmatically.")
    }

    /**
     * Returns the whole span count it is given.
     */
    override fun j(totalSpanCount: Int): Int {
        return totalSpanCount
    }

    override fun k(): Int {
        return 0
    }

    override fun l(id: Long): f0_2 {
        super.l(id)
        return this
    }

    override fun s(`object`: Any?) {
        val view = `object` as AllFeaturesEntryFreeView
    }

    override fun toString(): String {
        return "AllFeaturesEntryFreeViewModel_{feature_FeatureContent=" + feature + "}" + super.toString()
    }
}
