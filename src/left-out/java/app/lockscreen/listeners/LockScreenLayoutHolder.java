// First-commit lines of src/pending/java/app/lockscreen/listeners/LockScreenLayoutHolder.java moved here unchanged (see src/left-out/README.md).
import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.work.impl.WorkDatabase;
import app.broadcast.AppVersion;
import app.callback.ExceptionCallback;
import app.callback.ExceptionWithResultCallback;
import app.collection.CacheMap;
import app.core.TaskController;
import app.db.TaskKeyDao;
import app.encoding.FieldInfo;
import app.encoding.proto.ProtoField;
import app.encoding.proto.ProtoFieldValue;
import app.image.StreamDecoder;
import app.image.StreamParser;
import app.image.io.PooledBufferedInputStream;
import app.image.pool.BufferPool;
import app.key.ClassTripleKey;
import app.loader.LoadResult;
import app.loader.LoadTask;
import app.loaders.LoaderRegistry;
import app.request.RequestCallback;
import model.ErrorResult;
import app.state.CallbackHolder;
import app.work.PreferenceEntry;
import app.work.QueryRunnable;
import app.work.WorkEntityAdapter;
import support.EmojiConfigFactory;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.gson.internal.ObjectConstructor;
import com.pelsavio.mpa.SafetyNetRecoveryHelper;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
public final class LockScreenLayoutHolder implements ObjectConstructor, StreamDecoder, SuccessContinuation, ExceptionCallback {
    /**
     * kind 8. value is a name string, and extra starts null; putAdapter may later make it a map.
     */
    public LockScreenLayoutHolder(String str) {
        this.kind = 8;
        this.extra = null;
        this.value = str;
    }
    /**
     * kind 2. value is the database, and extra is an insertion adapter built around this holder.
     */
    public LockScreenLayoutHolder(WorkDatabase workDatabase) {
        this.kind = 2;
        this.value = workDatabase;
        this.extra = new WorkEntityAdapter(this, workDatabase, 1);
    }
    /**
     * kind 14 gets an ArrayList and a LoaderRegistry. Every other kind gets an AtomicReference and
     * a CacheMap, which putCache locks on.
     */
    public LockScreenLayoutHolder(int kind) {
        this.kind = kind;
        if (kind != 14) {
            this.value = new AtomicReference();
            this.extra = new CacheMap();
        } else {
            this.value = new ArrayList();
            this.extra = new LoaderRegistry();
        }
    }

    /**
     * value must be a String. A null extra gives an empty map. Otherwise a read-only copy is used,
     * so later putAdapter calls leave the built request unchanged.
     */
    public final FieldInfo buildRequest() {
        return new FieldInfo((String) this.value, (Map) this.extra == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap((Map) this.extra)));
    }
    @Override
    public Object construct() {
        try {
            return ((Constructor) this.value).newInstance();
        } catch (InstantiationException instantiationException) {
            throw new RuntimeException("Failed to invoke " + ((Constructor) this.value) + " with no args", instantiationException);
        } catch (InvocationTargetException targetException) {
            throw new RuntimeException("Failed to invoke " + ((Constructor) this.value) + " with no args",
                    targetException.getTargetException());
        } catch (IllegalAccessException illegalAccessException) {
            AssertionError assertionError = new AssertionError(illegalAccessException);
            throw assertionError;
        }
    }

    @Override
    public final void onException(Exception exception) {
        // A non-null exception goes to the held callback together with value as the ErrorResult.
        // With null, a listener and a callback are attached to that ErrorResult instead.
        if (exception != null) {
            ((ExceptionWithResultCallback)((CallbackHolder)this.extra).callback).onExceptionWithResult(exception, (ErrorResult)this.value);
        } else {
            TaskKeyDao taskKeyDao = new TaskKeyDao(14);
            taskKeyDao.listener = new SafetyNetRecoveryHelper(this);
            Object result = this.value;

            ((ErrorResult)result).setDataCallback(taskKeyDao);
            ((ErrorResult)this.value).setEndCallback(new EmojiConfigFactory(this, 29));
        }

    }
    public final void handleResult(LoadResult taskResult) {
        // Status 0 posts the loaded value. Any other status is posted as is. Both paths run on
        // extra's Handler.
        if (taskResult.status == 0 ? true : false) {
            RequestCallback value = (RequestCallback) this.value;
            Handler param = (Handler) this.extra;
            Runnable runnable = new LoadTask(0, this, value, taskResult.value);
            param.post(runnable);
        } else {
            RequestCallback value = (RequestCallback) this.value;
            Handler param = (Handler) this.extra;
            Runnable runnable = new androidx.activity.f_2(this, value, taskResult.status);
            param.post(runnable);
        }
    }

    @Override
    public final Task then(Object obj) {
        Boolean bl = (Boolean) obj;
        // The Boolean result is handed to a QueryRunnable submitted on extra's worker, and that
        // task is returned.
        return ((TaskController) this.extra).worker.submit(new QueryRunnable(2, this, bl));
    }
    public final void insertEntry(PreferenceEntry entry) {
        ((RoomDatabase) this.value).assertNotSuspendingTransaction();
        ((RoomDatabase) this.value).beginTransaction();

        try {
            ((EntityInsertionAdapter) this.extra).insert(entry);
            ((RoomDatabase) this.value).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.value).endTransaction();
        }
    }

    public final void putCache(Class freeHttpErrorsResponse, Class modelClass, Class dataClass, List list) {
        // Locks on the CacheMap itself, so other code that locks on the same map is serialized
        // with this put.
        synchronized ((CacheMap) this.extra) {
            Object EXTRA = this.extra;
            ((CacheMap) EXTRA).put(new ClassTripleKey(freeHttpErrorsResponse, modelClass, dataClass), list);
        }
    }



    public final Long getLongPreference(String keyName) {
        // SQLite parameters are 1-based. The result is null when no row matches or the column is
        // NULL.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1);
        acquire.bindString(1, keyName);
        ((RoomDatabase) this.value).assertNotSuspendingTransaction();
        final Cursor query = AppVersion.query((RoomDatabase) this.value, acquire, false);
        try {
            Long valueOf = null;
            if (query.moveToFirst() && !query.isNull(0)) {
                valueOf = query.getLong(0);
            }
            return valueOf;
        } finally {
            // The cursor is closed and the query released even if reading throws.
            query.close();
            acquire.release();
        }
    }


    public final void putAdapter(ProtoFieldValue arrayAdapter) {
        // The map is created lazily. A second call replaces the adapter stored under
        // ProtoField.class.
        if ((Map) this.extra == null) {
            this.extra = new HashMap();
        }
        ((Map) this.extra).put(ProtoField.class, arrayAdapter);
    }

    @Override
    public final int decode(StreamParser parser) throws IOException {
        PooledBufferedInputStream stream = null;
        int result;
        try {
            // The file descriptor is rewound before the stream is opened and again after parsing,
            // on success and on failure, so the next reader starts at the beginning.
            PooledBufferedInputStream created = new PooledBufferedInputStream(new FileInputStream(((ParcelFileDescriptorRewinder)this.value).rewindAndGet().getFileDescriptor()), (BufferPool)this.extra);
            stream = created;
            result = parser.parse(created, (BufferPool)this.extra);
        } catch (Throwable throwable) {
            // stream stays null if opening failed, so release runs only for a stream that was
            // created.
            if (stream != null) {
                stream.release();
            }

            ((ParcelFileDescriptorRewinder)this.value).rewindAndGet();
            // The original throwable is rethrown after cleanup.
            throw throwable;
        }

        stream.release();
        ((ParcelFileDescriptorRewinder)this.value).rewindAndGet();
        return result;
    }
