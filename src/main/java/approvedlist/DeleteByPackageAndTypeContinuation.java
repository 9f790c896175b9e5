/*
 * Deletes, inside one transaction, the approved-list rows for one package whose Type column is 1,
 * as a coroutine body. create copies the repository and $packageName into a new instance, and
 * invoke runs that copy's invokeSuspend directly. Only the package name varies between runs; the
 * Type value is fixed in the body.
 */
package approvedlist;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class DeleteByPackageAndTypeContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final PrivacyApprovedRepository repository;
    public final String $packageName;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteByPackageAndTypeContinuation) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        PrivacyApprovedDao dao = this.repository.dao;
        ((RoomDatabase) dao.database).assertNotSuspendingTransaction();
        // For a dao built from a ScanDataBase, deleteAdapter holds the kind-0 query "PackageName =
        // ? and Type = ?". Its two placeholders are bound below in that order.
        androidx.sqlite.db.SupportSQLiteStatement statement = ((SharedSQLiteStatement) dao.deleteAdapter).acquire();
        String packageName = this.$packageName;
        // A null name binds SQL NULL, and "PackageName = NULL" is never true, so nothing is
        // deleted.
        if (packageName == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, packageName);
        }
        // Type is fixed at 1, the same value findByPackageAndType binds. This removes exactly the
        // rows that lookup can return for the same name.
        statement.bindLong(2, 1);
        ((RoomDatabase) dao.database).beginTransaction();
        try {
            // Any throw skips setTransactionSuccessful, so endTransaction rolls the delete back,
            // and the statement is released afterwards either way.
            statement.executeUpdateDelete();
            ((RoomDatabase) dao.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) dao.database).endTransaction();
            ((SharedSQLiteStatement) dao.deleteAdapter).release(statement);
        }
        return Unit.INSTANCE;
    }

    public DeleteByPackageAndTypeContinuation(PrivacyApprovedRepository privacyApprovedRepository, String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.repository = privacyApprovedRepository;
        this.$packageName = str;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new DeleteByPackageAndTypeContinuation(this.repository, this.$packageName, continuation);
    }
}
