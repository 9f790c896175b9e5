/*
 * Coroutine body that deletes the billing-app rows for one package name, using the delete
 * statement held by the repository's billing DAO. invoke builds a fresh copy tied to the given
 * continuation and runs it at once. invokeSuspend does the whole delete in one transaction without
 * suspending and returns Unit. Failures inside the delete are printed rather than thrown.
 */
package app.billing;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.coroutines.Continuation;
import app.torrilio.TorriLioDao;
import billing.BillingAppDao;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import sss.ResultUtils;


public final class DeleteBillingByPackage extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AppDataRepository holder;
    public final String packageName;

    public DeleteBillingByPackage(AppDataRepository holder, String packageName, Continuation cont) {
        super(2, cont);
        this.holder = holder;
        this.packageName = packageName;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The scope argument is only cast and then dropped; the copy works on the captured holder
        // and packageName.
        return ((DeleteBillingByPackage) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation cont) {
        return new DeleteBillingByPackage(holder, packageName, cont);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.throwOnFailure(result);
        try {
            BillingAppDao billingDao = holder.database;
            String str = packageName;
            // If the database field holds anything other than a TorriLioDao, this cast throws,
            // and the catch below only prints it.
            TorriLioDao torriLioDao = (TorriLioDao) billingDao;
            RoomDatabase db = torriLioDao.database;
            db.assertNotSuspendingTransaction();
            SharedSQLiteStatement deleteQuery = torriLioDao.deleteQuery;
            // acquire hands out the DAO's shared compiled statement, and the release in the
            // finally below returns it even when the delete throws.
            SupportSQLiteStatement statement = deleteQuery.acquire();
            if (str == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, str);
            }
            // setTransactionSuccessful is reached only if executeUpdateDelete returns normally, so
            // endTransaction commits a completed delete and rolls back a failed one.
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
