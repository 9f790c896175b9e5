package app.debug;

import com.airbnb.epoxy.c0_2;
import com.airbnb.epoxy.f0_2;
import com.airbnb.epoxy.g0_2;
import com.airbnb.epoxy.l0_2;
import com.airbnb.epoxy.z_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class RemoteConfigActionsModel extends g0_2 implements l0_2 {
    @Override

    public c0_2 v() {
        // Creates the holder type that this model binds.
        return new DebugMenuHolder();
    }

    @Override
    public void s(Object obj) {
        DebugMenuHolder debugMenuHolder = (DebugMenuHolder) obj;
    }

    @Override
    public void b(int i, Object obj) {
        t(i, "The model was changed during the bind call.");
    }

    @Override
    public void a(Object obj, int i) {
        t(i, "The model was changed between being added to the controller and being bound.");
    }

    @Override
    public int i() {
        return R.layout.holder_remote_config_actions;
    }

    public String toString() {
        return "RemoteConfigActionsModel_{}" + super.toString();
    }

    /**
     * The model has no fields of its own, so it equals any other instance of this class that the
     * superclass deems equal.
     */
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
        // Each "* 31 + 0" step adds nothing, so the result is super.hashCode() times 31^4. For
        // example, 1 gives 923521.
        return (((((((super.hashCode() * 31) + 0) * 31) + 0) * 31) + 0) * 31) + 0;
    }

    @Override
    public f0_2 l(long j) {
        // Returns this so that calls can be chained.
        super.l(j);
        return this;
    }


    @Override
    public void c(z_2 z2Var) {
        z2Var.addInternal(this);
        d(z2Var);
    }

    // Uses 0 as the model id
    public void setDefaultId() {
        super.l(0L);
    }

}
