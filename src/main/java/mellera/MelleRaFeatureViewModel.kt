/*
 * Epoxy model that creates a MelleRaFeatureView in code and copies five values onto it: position,
 * total, image resource, title and description. Epoxy calls buildView to make the view, then one
 * of the bind overloads; the overload that gets a previous model copies only the values that
 * changed. The pre- and post-bind hooks check that the model was not changed after being added to
 * a controller, and the post-bind hook then calls the view's onBind, so the view sees every value
 * already set. equals and hashCode cover the same five values plus the base model state, which is
 * what Epoxy's diffing uses to decide whether to rebind.
 */
package mellera

import android.view.View
import android.view.ViewGroup
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyViewHolder
import com.airbnb.epoxy.GeneratedModel
import com.pelsavio.tmmssuite.consumer.main.ui.onboarding.MelleRaFeatureView

class MelleRaFeatureViewModel : EpoxyModel<MelleRaFeatureView>(),
    GeneratedModel<MelleRaFeatureView> {

    @JvmField
    var position: Int = 0

    @JvmField
    var total: Int = 0

    @JvmField
    var imgRes: Int = 0

    @JvmField
    var title: String? = null

    @JvmField
    var desc: String? = null

    override fun handlePreBind(
        holder: EpoxyViewHolder,
        objectToBind: MelleRaFeatureView,
        modelPosition: Int
    ) {
        validateStateHasNotChangedSinceAdded(
            "The model was changed between being added to the controller and being bound.",
            modelPosition
        )
    }

    override fun handlePostBind(objectToBind: MelleRaFeatureView, modelPosition: Int) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", modelPosition)
        objectToBind.onBind()
    }

    override fun addTo(controller: EpoxyController) {
        super.addTo(controller)
        addWithDebugValidation(controller)
    }

    /**
     * When the previous model is another type, nothing is known about the view's state, so all
     * five values are copied as in the plain bind.
     */
    override fun bind(view: MelleRaFeatureView, previouslyBoundModel: EpoxyModel<*>) {
        if (previouslyBoundModel !is MelleRaFeatureViewModel) {
            view.total = total
            view.imgRes = imgRes
            view.title = title
            view.desc = desc
            view.position = position
        } else {
            // Only push the props that differ from the previously bound model
            if (total != previouslyBoundModel.total) {
                view.total = total
            }
            if (imgRes != previouslyBoundModel.imgRes) {
                view.imgRes = imgRes
            }
            // Kotlin's != on the nullable strings compares content, so an equal title held in a
            // new String object is not pushed again.
            if (title != previouslyBoundModel.title) {
                view.title = title
            }
            if (desc != previouslyBoundModel.desc) {
                view.desc = desc
            }
            if (position != previouslyBoundModel.position) {
                view.position = position
            }
        }
    }

    override fun bind(view: MelleRaFeatureView) {
        view.total = total
        view.imgRes = imgRes
        view.title = title
        view.desc = desc
        view.position = position
    }

    override fun buildView(parent: ViewGroup): View {
        val view = MelleRaFeatureView(parent.context, null, 0)
        view.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return view
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is MelleRaFeatureViewModel) {
            return false
        }
        // Base equality covers state such as the model id, so two models with equal fields but
        // different ids are not equal.
        if (!super.equals(other)) {
            return false
        }
        if (position != other.position) {
            return false
        }
        if (total != other.total) {
            return false
        }
        if (imgRes != other.imgRes) {
            return false
        }
        if (title != other.title) {
            return false
        }
        if (desc != other.desc) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // The four zero terms stand for the model listeners, which are never set
        val listenersHash = (((super.hashCode() * 31 + 0) * 31 + 0) * 31 + 0) * 31 + 0
        // Example: with super.hashCode() = 1, listenersHash is 31^4 = 923521, and each field after
        // it is folded in by multiplying by 31 and then adding.
        var result = ((listenersHash * 31 + position) * 31 + total) * 31 + imgRes
        result = result * 31 + (title?.hashCode() ?: 0)
        result = result * 31 + (desc?.hashCode() ?: 0)
        return result
    }

    /**
     * The view is built in buildView, so there is no layout resource, and calling this throws.
     */
    override fun getDefaultLayout(): Int {
        throw UnsupportedOperationException("Layout resources are unsupported for views created programmatically.")
    }

    /**
     * Returning the full span count makes each item fill a whole row in a grid layout.
     */
    override fun getSpanSize(totalSpanCount: Int, position: Int, itemCount: Int): Int {
        return totalSpanCount
    }

    override fun getViewType(): Int {
        return 0
    }

    override fun id(id: Long): MelleRaFeatureViewModel {
        super.id(id)
        return this
    }

    override fun unbind(view: MelleRaFeatureView) {
        // Nothing to release.
    }

    override fun toString(): String {
        return "MelleRaFeatureViewModel{position_Int=$position, total_Int=$total, imgRes_Int=$imgRes" +
            ", title_String=$title, desc_String=$desc}" + super.toString()
    }
}
