/*
 * Epoxy model that shows one FeatureContent as an AllFeaturesEntryFreeView built in code rather
 * than from a layout resource. The controller adds it through addTo, which also runs debug
 * validation. Epoxy then calls buildView to create the view and bind to push the feature into it.
 * handlePreBind and handlePostBind surround the bind and check that the model was not changed
 * after it was added. After binding, handlePostBind fills the title from the view's own feature
 * and makes the icon visible. equals and hashCode depend on feature, so a changed feature makes
 * the model differ when Epoxy diffs models.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyViewHolder
import com.airbnb.epoxy.GeneratedModel

class AllFeaturesEntryFreeViewModel : EpoxyModel<AllFeaturesEntryFreeView>(),
    GeneratedModel<AllFeaturesEntryFreeView> {

    var feature: FeatureContent? = null

    override fun handlePreBind(
        viewHolder: EpoxyViewHolder,
        model: AllFeaturesEntryFreeView,
        position: Int
    ) {
        val view = model
        validateStateHasNotChangedSinceAdded(
            "The model was changed between being added to the controller "
                + "and being bound.", position
        )
    }

    override fun handlePostBind(
        model: AllFeaturesEntryFreeView,
        position: Int
    ) {
        val view = model
        validateStateHasNotChangedSinceAdded(
            "The model was changed during the bind call.", position
        )
        val binding = view.binding
        val title: TextView = binding.title as AppCompatTextView
        // The name is read from the view's feature, not the model's, and a null feature or name
        // leaves the title empty.
        val name = view.feature?.name ?: ""
        title.text = name

        (binding.icon as ImageView).visibility = View.VISIBLE
    }

    override fun addTo(controller: EpoxyController) {
        super.addTo(controller)
        addWithDebugValidation(controller)
    }

    override fun bind(
        target: AllFeaturesEntryFreeView,
        previousModel: EpoxyModel<*>
    ) {
        val view = target
        // With a previous model of another type, the feature is always set. With the same type, it
        // is set only when the feature differs, so a rebind with an equal feature leaves the view
        // untouched.
        if (previousModel !is AllFeaturesEntryFreeViewModel) {
            view.setFeature(feature)
            return
        }
        if (feature != previousModel.feature) {
            view.setFeature(feature)
            return
        }
    }

    override fun bind(model: AllFeaturesEntryFreeView) {
        val view = model
        view.setFeature(feature)
    }

    override fun buildView(parent: ViewGroup): View {

        val view: View = AllFeaturesEntryFreeView(parent.context, null, 0)
        view.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return view
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AllFeaturesEntryFreeViewModel) return false
        if (!super.equals(other)) return false
        if (feature != other.feature) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // Each zero step only multiplies the running value by 31, so only super's hash and the
        // feature's hash affect the outcome.
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + 0
        result = 31 * result + 0
        // Kotlin's nullable hashCode gives 0 when feature is null, so no exception is thrown here.
        result = 31 * result + feature.hashCode()

        return result
    }

    /**
     * Always throws, because the view comes from buildView rather than from a layout resource.
     */
    override fun getDefaultLayout(): Int {
        throw UnsupportedOperationException("Layout resources are unsupported for views created programmatically.")
    }

    /**
     * Returning the full span count makes each entry take a whole row in a grid.
     */
    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int): Int {
        return totalSpanCount
    }

    override fun getViewType(): Int {
        return 0
    }

    override fun id(id: Long): EpoxyModel<AllFeaturesEntryFreeView> {
        super.id(id)
        return this
    }

    override fun unbind(`object`: AllFeaturesEntryFreeView) {
        val view = `object`
    }

    override fun toString(): String {
        return "AllFeaturesEntryFreeViewModel_{feature_FeatureContent=" + feature + "}" + super.toString()
    }
}
