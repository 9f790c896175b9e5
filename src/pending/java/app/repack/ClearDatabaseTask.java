package app.repack;

import android.database.sqlite.SQLiteDiskIOException;

import app.coroutine.Continuation2;

import com.pelsavio.tmmssuite.scan.internal.database.extradb.ExtraDataBase;

import coroutines.SuspendLambda;

import dispatch.DispatcherHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import sss.ResultUtils;

public final class ClearDatabaseTask extends SuspendLambda implements Function2 {
    public final ExtraDataBase database;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ClearDatabaseTask) create((CoroutineScope) coroutineScope, (Continuation2) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUtils.throwOnFailure(obj);
        DispatcherHolder dispatcherHolder = ExtraDataBase.lazyHelper;
        ExtraDataBase extraDataBase = this.database;
        extraDataBase.getClass();
        try {
            extraDataBase.repackDao().clearTable();
            extraDataBase.vulDao().clearTable();
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        }
        return Unit.INSTANCE;
    }

    public ClearDatabaseTask(ExtraDataBase extraDataBase, Continuation2 continuation) {
        super(2, continuation);
        this.database = extraDataBase;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        return new ClearDatabaseTask(this.database, continuation);
    }
}
