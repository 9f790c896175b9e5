/*
 * Coroutine body that deletes unknown-app rows for one package name through the repository's
 * UnknownAppDao, binding the name as the statement's single parameter. The SQL that runs depends
 * on the kind the DAO was built with. The delete runs in one transaction, failures are printed,
 * and Unit is returned.
 */
package app.billing;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import sss.ResultUtils;


public final class DeleteUnknownByPackage extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppDataRepository holder;
    public final String packageName;

    public DeleteUnknownByPackage(AppDataRepository holder, String str, Continuation continuation) {
        super(2, continuation);
        this.holder = holder;
        this.packageName = str;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((DeleteUnknownByPackage) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DeleteUnknownByPackage(holder, packageName, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.throwOnFailure(result);
        try {
            UnknownAppDao unknownAppDao = holder.unknownAppDao;
            String str = packageName;
            RoomDatabase db = unknownAppDao.database;
            // Room rejects this blocking call from inside a suspending transaction, and that error
            // is caught below like any other.
            db.assertNotSuspendingTransaction();
            SharedSQLiteStatement deleteQuery = unknownAppDao.deleteByPackageQuery;
            SupportSQLiteStatement statement = deleteQuery.acquire();
            // A null name is bound as SQL NULL, because bindString does not take null.
            if (str == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, str);
            }
            db.beginTransaction();
            try {
                statement.executeUpdateDelete();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                deleteQuery.release(statement);
            }
        } catch (Throwable e3) {
            e3.printStackTrace();
        }
        return Unit.INSTANCE;
    }
}
