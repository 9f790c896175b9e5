/*
 * Epoxy model that renders the remote-config actions layout through a DebugMenuHolder. It has no
 * attributes of its own, so equality and hashing depend only on the base model's state. Its bind
 * hooks make Epoxy check that the model was not changed after it was added to a controller.
 */
package app.debug;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class RemoteConfigActionsModel extends EpoxyModelWithHolder<DebugMenuHolder> implements GeneratedModel<DebugMenuHolder> {
    @Override

    protected DebugMenuHolder createNewHolder(ViewParent parent) {
        return new DebugMenuHolder();
    }

    @Override
    public void unbind(DebugMenuHolder obj) {
        DebugMenuHolder debugMenuHolder = (DebugMenuHolder) obj;
    }

    @Override
    public void handlePostBind(DebugMenuHolder obj, int i) {
        // Epoxy raises an error here if the model was modified while it was being bound.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, DebugMenuHolder obj, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.holder_remote_config_actions;
    }

    public String toString() {
        return "RemoteConfigActionsModel_{}" + super.toString();
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RemoteConfigActionsModel)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        ((RemoteConfigActionsModel) obj).getClass();
        return true;
    }

    public int hashCode() {
        // With no fields to mix in, each step adds 0, so the result is super.hashCode() times 31
        // to the fourth power; a base hash of 1 gives 923521, and larger values wrap on int
        // overflow.
        return (((((((super.hashCode() * 31) + 0) * 31) + 0) * 31) + 0) * 31) + 0;
    }

    @Override
    public EpoxyModel<DebugMenuHolder> id(long j) {
        super.id(j);
        return this;
    }


    @Override
    public void addTo(EpoxyController z2Var) {
        super.addTo(z2Var);
        // Epoxy's debug validation runs only after the base class has added the model.
        addWithDebugValidation(z2Var);
    }

    // Uses 0 as the model id
    public void setDefaultId() {
        super.id(0L);
    }

}
