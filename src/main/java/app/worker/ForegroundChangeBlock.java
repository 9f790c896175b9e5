/*
 * A coroutine body written as a Function2: invoke does all its work synchronously and returns
 * Unit, so it never suspends. The completion argument of the constructor is not stored.
 */
package app.worker;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Run on the main thread when a tick finds an app in front: notes its package and hands the
 * change to every monitor task that takes changes.
 */
public final class ForegroundChangeBlock implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final A11yChangeInfo change;

    public ForegroundChangeBlock(A11yChangeInfo change, Continuation<? super Unit> completion) {
        this.change = change;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // A package named "none" leaves foregroundPackage as it was, but the change is still
        // delivered to the tasks.
        if (!"none".equals(change.packageName)) {
            AppFlags.foregroundPackage = change.packageName;
        }
        // Iterates a copy of the values, so tasks added or removed during delivery don't change
        // this pass; tasks that are not ResultCallback are skipped.
        for (Object task : new ArrayList<>(AppFlags.tasks.values())) {
            if (task instanceof ResultCallback) {
                try {
                    ((ResultCallback) task).deliver(change);
                } catch (Exception e) {
                    // One task's exception is printed and the remaining tasks still receive the
                    // change.
                    e.printStackTrace();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
