/*
 * Coroutine body that writes one VulRecord into the extra Room database. Each launch logs the
 * record under the Vul-DB tag and takes the vulnerability DAO from the lazily built ExtraDataBase.
 * It inserts the record through the adapter held in message, inside a transaction on the
 * RoomDatabase held in type. create copies the captured record into a fresh instance, and invoke
 * runs it at once.
 */
package app.scan3;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import app.Utils;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import com.pelsavio.tmmssuite.scan.internal.database.extradb.ExtraDataBase;
import records.VulRecord;
import app.repack.ErrorReport;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class VulDbInsertJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VulRecord record;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((VulDbInsertJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        VulRecord record = this.record;
        Utils.logSevereTagged("Vul-DB", "" + record);

        ErrorReport dao = ExtraDataBase.lazyHelper.getValue().vulDao();
        ((RoomDatabase) dao.type).assertNotSuspendingTransaction();
        ((RoomDatabase) dao.type).beginTransaction();
        // A throwing insert skips setTransactionSuccessful, so endTransaction rolls the insert
        // back and the exception propagates.
        try {
            ((EntityInsertionAdapter) dao.message).insert(record);
            ((RoomDatabase) dao.type).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) dao.type).endTransaction();
        }
        return Unit.INSTANCE;
    }

    public VulDbInsertJob(VulRecord record, Continuation continuation) {
        super(2, continuation);
        this.record = record;
    }

    @Override
    public final Continuation create(Object outerObject, Continuation completion) {
        return new VulDbInsertJob(record, completion);
    }
}
