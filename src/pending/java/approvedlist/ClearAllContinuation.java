package approvedlist;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that empties privacy_approved_list using the DAO's clearAdapter statement.
 */
public final class ClearAllContinuation extends bj.i_2 implements Function2 {
    public final PrivacyApprovedRepository repository;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearAllContinuation) create((CoroutineScope) obj, (zi.e_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ad.e_2.C(obj);
        PrivacyApprovedDao dao = this.repository.dao;
        ((RoomDatabase) dao.database).assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction begins. It is released in the
        // finally block, so it returns to the pool even if execution throws. In that case the
        // transaction rolls back.
        q1.j_2 statement = ((SharedSQLiteStatement) dao.clearAdapter).acquire();
        ((RoomDatabase) dao.database).beginTransaction();
        try {
            statement.e();
            ((RoomDatabase) dao.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) dao.database).endTransaction();
            ((SharedSQLiteStatement) dao.clearAdapter).release(statement);
        }
        return Unit.INSTANCE;
    }

    public ClearAllContinuation(PrivacyApprovedRepository privacyApprovedRepository, zi.e_2 continuation) {
        super(2, continuation);
        this.repository = privacyApprovedRepository;
    }

    @Override
    public final zi.e_2 create(Object obj, zi.e_2 continuation) {
        return new ClearAllContinuation(this.repository, continuation);
    }
}
