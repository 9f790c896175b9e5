/*
 * Deletes the approved-list rows whose FileLocate equals a captured path string, inside one
 * database transaction, as a coroutine body. create copies the repository and $fileLocate into a
 * new instance for each run. invoke then runs that copy's invokeSuspend with Unit, and the body
 * never suspends.
 */
package approvedlist;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class DeleteByFileLocateContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final PrivacyApprovedRepository repository;
    public final String $fileLocate;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteByFileLocateContinuation) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        PrivacyApprovedDao dao = this.repository.dao;
        ((RoomDatabase) dao.database).assertNotSuspendingTransaction();
        // For a dao built from a ScanDataBase, queryAdapter holds the kind-1
        // PrivacyApprovedDeleteQuery, so this statement is the delete where FileLocate = ?, with
        // its one placeholder bound below.
        androidx.sqlite.db.SupportSQLiteStatement statement = ((SharedSQLiteStatement) dao.queryAdapter).acquire();
        String fileLocate = this.$fileLocate;
        // A null path is bound as SQL NULL. Because "FileLocate = NULL" is never true, a null path
        // deletes no rows rather than every row.
        if (fileLocate == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, fileLocate);
        }
        ((RoomDatabase) dao.database).beginTransaction();
        try {
            // The deleted-row count is discarded, so matching zero rows is not an error. A throw
            // skips setTransactionSuccessful, so endTransaction rolls back, and the statement is
            // still released for reuse.
            statement.executeUpdateDelete();
            ((RoomDatabase) dao.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) dao.database).endTransaction();
            ((SharedSQLiteStatement) dao.queryAdapter).release(statement);
        }
        return Unit.INSTANCE;
    }

    public DeleteByFileLocateContinuation(PrivacyApprovedRepository privacyApprovedRepository, String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.repository = privacyApprovedRepository;
        this.$fileLocate = str;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new DeleteByFileLocateContinuation(this.repository, this.$fileLocate, continuation);
    }
}
