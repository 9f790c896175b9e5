/*
 * Holds a config object, a coroutine Job and a running flag; the scope is one lazy value shared by
 * every instance.
 */
package landedor;

import kotlinx.coroutines.Job;

import app.ActivityCompanion;
import coroutine.ScopeInitializers;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class LandeDorState {
    public static final Lazy scope = LazyKt.lazy(ScopeInitializers.DEFAULT);
    public final ActivityCompanion config;
    public Job job;
    public boolean running;

    public LandeDorState(ActivityCompanion config) {
        this.config = config;
    }
}
