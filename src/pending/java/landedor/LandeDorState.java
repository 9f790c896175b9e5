package landedor;

import kotlinx.coroutines.Job;

import app.ActivityCompanion;
import coroutine.ScopeInitializers;
import lazy.DispatcherHolder;
import lazy.LazyFactory;

/**
 * scope is shared by all instances. job starts null and running starts false.
 */
public final class LandeDorState {
    public static final DispatcherHolder scope = LazyFactory.create(ScopeInitializers.DEFAULT);
    public final ActivityCompanion config;
    public Job job;
    public boolean running;

    public LandeDorState(ActivityCompanion config) {
        this.config = config;
    }
}
