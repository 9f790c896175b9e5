/*
 * Coroutine body that writes one RepackRecord into the extra Room database. Each launch logs the
 * record under the Repack-DB tag and fetches the repack DAO from the lazily built ExtraDataBase.
 * It then inserts the record through the DAO's EntityInsertionAdapter inside an explicit
 * transaction on the DAO's RoomDatabase, held in owner. create copies the captured record into a
 * fresh instance, and invoke runs it straight away.
 */
package app.scan3;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import app.Utils;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import com.pelsavio.tmmssuite.scan.internal.database.extradb.ExtraDataBase;
import records.RepackRecord;
import app.repack.AlarmScheduler;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RepackDbInsertJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RepackRecord record;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((RepackDbInsertJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        RepackRecord record = this.record;
        Utils.logSevereTagged("Repack-DB", "" + record);

        AlarmScheduler dao = ExtraDataBase.lazyHelper.getValue().repackDao();
        ((RoomDatabase) dao.owner).assertNotSuspendingTransaction();
        ((RoomDatabase) dao.owner).beginTransaction();
        // If insert throws, endTransaction runs without setTransactionSuccessful, so the insert is
        // rolled back and the exception leaves the job.
        try {
            ((EntityInsertionAdapter) dao.callback).insert(record);
            ((RoomDatabase) dao.owner).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) dao.owner).endTransaction();
        }
        return Unit.INSTANCE;
    }

    public RepackDbInsertJob(RepackRecord record, Continuation continuation) {
        super(2, continuation);
        this.record = record;
    }

    @Override
    public final Continuation create(Object outerObject, Continuation completion) {
        return new RepackDbInsertJob(record, completion);
    }
}
