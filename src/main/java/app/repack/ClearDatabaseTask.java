/*
 * A Kotlin coroutine body that empties the repack and vulnerable-app tables of ExtraDataBase
 * through their DAOs' clearTable methods. invoke uses create to build a fresh copy holding the
 * same database and runs invokeSuspend on it. A SQLiteDiskIOException is printed and swallowed;
 * any other exception reaches the coroutine.
 */
package app.repack;

import android.database.sqlite.SQLiteDiskIOException;

import kotlin.coroutines.Continuation;

import com.pelsavio.tmmssuite.scan.internal.database.extradb.ExtraDataBase;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;


public final class ClearDatabaseTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ExtraDataBase database;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ClearDatabaseTask) create((CoroutineScope) coroutineScope, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows the exception if the coroutine was resumed with a failure result.
        kotlin.ResultKt.throwOnFailure(obj);
        ExtraDataBase extraDataBase = this.database;
        // Fails with a NullPointerException right away if database is null.
        extraDataBase.getClass();
        try {
            // If this delete throws a disk I/O error, the vulDao delete below is skipped.
            extraDataBase.repackDao().clearTable();
            extraDataBase.vulDao().clearTable();
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        }
        return Unit.INSTANCE;
    }

    public ClearDatabaseTask(ExtraDataBase extraDataBase, Continuation continuation) {
        // Arity 2 matches the Function2 contract.
        super(2, continuation);
        this.database = extraDataBase;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearDatabaseTask(this.database, continuation);
    }
}
