package approvedlist;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that deletes the rows matching one FileLocate. It uses the DAO's queryAdapter,
 * which is the kind 1 statement of PrivacyApprovedDeleteQuery.
 */
public final class DeleteByFileLocateContinuation extends bj.i_2 implements Function2 {
    public final PrivacyApprovedRepository repository;
    public final String $fileLocate;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteByFileLocateContinuation) create((CoroutineScope) obj, (zi.e_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ad.e_2.C(obj);
        PrivacyApprovedDao dao = this.repository.dao;
        ((RoomDatabase) dao.database).assertNotSuspendingTransaction();
        // The statement is bound before the transaction opens. It is released in the finally block
        // after endTransaction, even when execution fails.
        q1.j_2 statement = ((SharedSQLiteStatement) dao.queryAdapter).acquire();
        String fileLocate = this.$fileLocate;
        if (fileLocate == null) {
            statement.M(1);
        } else {
            statement.z(1, fileLocate);
        }
        ((RoomDatabase) dao.database).beginTransaction();
        // If execution throws, setTransactionSuccessful is skipped and the delete is rolled back.
        try {
            statement.e();
            ((RoomDatabase) dao.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) dao.database).endTransaction();
            ((SharedSQLiteStatement) dao.queryAdapter).release(statement);
        }
        return Unit.INSTANCE;
    }

    public DeleteByFileLocateContinuation(PrivacyApprovedRepository privacyApprovedRepository, String str, zi.e_2 continuation) {
        super(2, continuation);
        this.repository = privacyApprovedRepository;
        this.$fileLocate = str;
    }

    @Override
    public final zi.e_2 create(Object obj, zi.e_2 continuation) {
        // fileLocate must be carried over, or the new instance would run the delete with a null
        // location.
        return new DeleteByFileLocateContinuation(this.repository, this.$fileLocate, continuation);
    }
}
