package app.database

import android.content.ClipDescription
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.Factory
import androidx.lifecycle.ViewModelProvider.NewInstanceFactory
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.l_2
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.room.RoomSQLiteQuery
import app.anim.EventScope
import app.anim.ShapeAnimation
import app.buffer.BufferInputStream
import app.buffer.BufferUtils
import app.callback.CompletionCallback
import app.callback.ExceptionCallback
import app.config.FileReader
import app.content.InputContentSource
import app.core.Provider
import app.dao.EntityAdapter
import app.dao.UpdateStatement
import app.db.DbUtils
import app.drawable.AnimatedDrawable
import app.errors.Errors
import app.executor.QueuedExecutor
import app.future.SettableResult
import app.graphics.BitmapPool
import app.graphics.BufferPool
import app.httpmetrics.ResponseInfo
import app.imaging.BitmapResources
import app.imaging.BitmapSource
import app.keys.ViewModelKey
import app.layers.LayerEntry
import app.metrics.HttpMetricManager
import app.options.DecodeOptions
import app.paging.PageData
import app.paging.PageTracker
import app.report.FrameList
import app.report.ThreadReport
import app.resource.ImageResource
import app.stream.ChunkReader
import app.stream.DataSource
import app.task.TaggedTask
import app.transcode.ResourceTransformer
import app.viewmodel.CreationExtras
import app.viewmodel.EmptyExtras
import app.viewmodel.MutableCreationExtras
import com.bumptech.glide.load.ImageHeaderParser
import com.google.firebase.perf.util.Timer
import com.google.gson.internal.m_2
import com.pelsavio.tmmssuite.debug.scantest.ScanTestActivity
import com.pelsavio.tmmssuite.wtp.database.SymeNixDataBase
import kotlinx.coroutines.CompletableJob
import net.lingala.zip4j.exception.ZipException
import org.apache.http.HttpResponse
import org.apache.http.client.ResponseHandler
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.PushbackInputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.concurrent.ExecutorService

/**
 * Each constructor fills slotA to slotC with different types. Each method casts the slots to what
 * one particular constructor stored, so calling it on an instance built another way throws
 * ClassCastException. The byte helpers share their scratch arrays, so concurrent calls on one
 * instance overwrite each other.
 */
class DataHolder : InputContentSource, Provider, BitmapSource, ResourceTransformer, ChunkReader, ResponseHandler<Any?>,
    m_2, CompletionCallback, ExceptionCallback {

    var slotA: Any? = null
    var slotB: Any? = null
    var slotC: Any? = null

    /**
     * Only 18 allocates the 2-, 4- and 8-byte scratch arrays used by the short, int and long
     * helpers. Any other value leaves every slot null, and those helpers then fail.
     */
    constructor(i: Int) {
        if (i != 18) return
        slotA = ByteArray(2)
        slotB = ByteArray(4)
        slotC = ByteArray(8)
    }

    constructor(store: ViewModelStore, factory: Factory) : this(store, factory, EmptyExtras)

    constructor(store: ViewModelStore, factory: Factory, defaultCreationExtras: CreationExtras) {
        slotA = store
        slotB = factory
        slotC = defaultCreationExtras
    }

    /**
     * A HasDefaultViewModelProviderFactory owner supplies its own factory and extras. Otherwise a single shared NewInstanceFactory is created
     * on first use and paired with EmptyExtras.
     */
    constructor(owner: ViewModelStoreOwner) : this(
        owner.viewModelStore,
        if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory
        } else {
            if (NewInstanceFactory.a == null) {
                NewInstanceFactory.a = NewInstanceFactory()
            }
            NewInstanceFactory.a!!
        },
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else EmptyExtras
    )

    constructor(activity: ScanTestActivity, bus: EventScope?, busJob: CompletableJob) {
        slotA = activity
        slotB = bus
        slotC = busJob
    }

    constructor(db: SymeNixDataBase) {
        slotA = db
        slotB = EntityAdapter(this, db, 28)
        slotC = UpdateStatement(this, db, 1)
    }

    constructor(o: Any?, o2: Any?, o4: Any?) {
        slotA = o
        slotB = o2
        slotC = o4
    }

    /**
     * The arguments are rotated: o goes to slotC, o2 to slotA and o4 to slotB. The Int parameter
     * is ignored.
     */
    constructor(o: Any?, o2: Any?, o4: Any?, i: Int) {
        slotC = o
        slotA = o2
        slotB = o4
    }

    /**
     * Every element must be a LayerEntry. slotA and slotB get one entry per layer at the same
     * index as in c1.
     */
    constructor(c1: List<*>) {
        slotC = c1
        slotA = ArrayList<Any?>(c1.size)
        slotB = ArrayList<Any?>(c1.size)
        for (i in 0 until c1.size) {
            @Suppress("UNCHECKED_CAST")
            val animations = slotA as MutableList<Any?>
            val shape = (c1[i] as LayerEntry).shape
            animations.add(ShapeAnimation(shape.items as List<*>))
            val value = (c1[i] as LayerEntry).value
            @Suppress("UNCHECKED_CAST")
            (slotB as MutableList<Any?>).add(value.create())
        }
    }

    constructor(service: ExecutorService) {
        slotB = Handler(Looper.getMainLooper())
        slotC = androidx.biometric.p_2(this, 6)
        slotA = QueuedExecutor(service)
    }

    @Throws(IOException::class)
    override fun handleResponse(httpResponse: HttpResponse): Any? {
        (slotC as HttpMetricManager).setResponseTime((slotB as Timer).a())
        (slotC as HttpMetricManager).setStatusCode(httpResponse.statusLine.statusCode)
        ResponseInfo.getContentLength(httpResponse)?.let {
            (slotC as HttpMetricManager).setPayloadSize(it)
        }
        ResponseInfo.getContentType(httpResponse)?.let {
            (slotC as HttpMetricManager).setContentType(it)
        }
        (slotC as HttpMetricManager).build()
        // Metrics are built before delegating, so they are recorded even if the delegate handler
        // throws.
        return (slotA as ResponseHandler<*>).handleResponse(httpResponse)
    }

    override fun onComplete() {
        (slotA as PageTracker).finish(slotB as PageData)
        // Once nothing is pending and a callback is set, the listener is cleared first and the
        // callback is then told of completion with no error.
        if ((slotB as PageData).pending == 0 && (slotC as ExceptionCallback?) != null) {
            (slotA as PageTracker).setListener(null)
            (slotC as ExceptionCallback).onException(null)
        }
    }

    override fun onException(e: Exception?) {
        if (e != null) {
            (slotA as SettableResult).complete(e, null, null)
            return
        }
        // A null exception means success and completes with the PageData. If that completion
        // throws, the same result is completed with that exception instead.
        try {
            (slotA as SettableResult).complete(null, slotB as PageData, null)
        } catch (e2: Exception) {
            (slotA as SettableResult).complete(e2, null, null)
        }
    }

    override fun getContentInfo(): Any? {
        return null
    }

    override fun decodeBitmap(options: BitmapFactory.Options?): Bitmap? {
        val sliceContentFromBuffer = BufferUtils.prepare(slotA as ByteBuffer?)
        return BitmapFactory.decodeStream(BufferInputStream(sliceContentFromBuffer), null, options)
    }

    override fun request() {
    }

    override fun getDescription(): ClipDescription {
        return slotB as ClipDescription
    }

    @Throws(IOException::class)
    override fun getImageType(): ImageHeaderParser.ImageType {
        @Suppress("UNCHECKED_CAST")
        val list = slotB as List<ImageHeaderParser>
        // If the buffer cannot be prepared the type is UNKNOWN, whereas getOrientation returns -1
        // in that case.
        val sliceContentFromBuffer = BufferUtils.prepare(slotA as ByteBuffer?) ?: return ImageHeaderParser.ImageType.UNKNOWN
        return com.bumptech.glide.e_2.g(list, androidx.emoji2.text.w_2(1, sliceContentFromBuffer))
    }

    @Throws(IOException::class)
    override fun getOrientation(): Int {
        @Suppress("UNCHECKED_CAST")
        val list = slotB as List<ImageHeaderParser>
        val byteBuffer = slotA as ByteBuffer?
        val dVar = slotC as BufferPool
        val byteBuffer2 = BufferUtils.prepare(byteBuffer)
        return if (byteBuffer2 == null) -1 else com.bumptech.glide.e_2.e(list, TaggedTask(4, byteBuffer2, dVar))
    }

    override fun getResultOrThrow(): Any {
        Errors.fail(slotA)
        // Reached only if Errors.fail returns normally.
        throw NullPointerException()
    }

    override fun getUri(): Uri {
        return slotA as Uri
    }

    override fun release() {
    }

    fun build(): ThreadReport {
        // All missing fields are reported together, for example "Missing required properties: name
        // frames".
        var missing = if (slotA as String? == null) " name" else ""
        if (slotB as Int? == null) {
            missing = missing + " importance"
        }
        if (slotC as FrameList? == null) {
            missing = missing + " frames"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return ThreadReport(slotA as String?, slotB as Int?, slotC as FrameList?)
    }

    fun get(modelClass: Class<*>, key: String): ViewModel {
        // A stored instance is reused only when it is of modelClass. Otherwise a new one is
        // created and replaces it under the same key.
        val viewModel = (slotA as ViewModelStore).a.get(key) as ViewModel?
        if (modelClass.isInstance(viewModel)) {
            val factory = slotB as Factory?
            val savedStateFactory = if (factory is SavedStateViewModelFactory) factory else null
            if (savedStateFactory != null) {
                val lifecycle = savedStateFactory.d
                if (lifecycle != null) {
                    l_2.a(viewModel, savedStateFactory.e, lifecycle)
                }
            }
            if (viewModel == null) {
                throw NullPointerException("null cannot be cast to non-null type T of androidx.lifecycle.ViewModelProvider.get")
            }
            return viewModel
        }
        val extras = MutableCreationExtras(slotC as CreationExtras)
        extras.map.put(ViewModelKey, key)
        // Factories without the two-argument b throw AbstractMethodError and fall back to the
        // single-argument a.
        val newViewModel = try {
            (slotB as Factory).b(modelClass, extras)
        } catch (e: AbstractMethodError) {
            (slotB as Factory).a(modelClass)
        }
        // The instance previously held under this key has b() called once it has been replaced.
        val oldViewModel = (slotA as ViewModelStore).a.put(key, newViewModel) as ViewModel?
        oldViewModel?.b()
        return newViewModel
    }

    fun get(modelClass: Class<*>): ViewModel {
        // Local and anonymous classes have no canonical name, so they cannot form a default key.
        val canonicalName = modelClass.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        return get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName)
    }

    override fun transformDrawable(e0: ImageResource, k: DecodeOptions): ImageResource? {
        val drawable = e0.get() as Drawable
        // Bitmaps are wrapped with the pool in slotA before going to slotB. Animated drawables go
        // to slotC unchanged. Any other drawable yields null.
        if (drawable is BitmapDrawable) {
            return (slotB as ResourceTransformer).transformDrawable(BitmapResources.wrap(drawable.bitmap, slotA as BitmapPool), k)
        } else if (drawable is AnimatedDrawable) {
            return (slotC as ResourceTransformer).transformDrawable(e0, k)
        }
        return null
    }

    fun deleteOlderThan(l: Long) {
        val roomDatabase = slotA as RoomDatabase
        roomDatabase.assertNotSuspendingTransaction()
        val statement = slotC as SharedSQLiteStatement
        // If the update throws, the transaction ends without being marked successful and is rolled
        // back. The statement is released in either case.
        val jVarAcquire = statement.acquire()
        jVarAcquire.bindLong(1, l)
        (slotA as RoomDatabase).beginTransaction()
        try {
            jVarAcquire.executeUpdateDelete()
            (slotA as RoomDatabase).setTransactionSuccessful()
        } finally {
            (slotA as RoomDatabase).endTransaction()
            (slotC as SharedSQLiteStatement).release(jVarAcquire)
        }
    }

    fun countUncounted(): Int {
        var i = 0
        // Returns 0 when the query yields no row. The cursor and the query are released even if
        // reading throws.
        val hVarAcquire = RoomSQLiteQuery.acquire("SELECT COUNT(_id) FROM notiScan_v2 WHERE counted == 0", 0)
        (slotA as RoomDatabase).assertNotSuspendingTransaction()
        val queryCursor = DbUtils.query(slotA as RoomDatabase, hVarAcquire, false)
        try {
            if (queryCursor.moveToFirst()) {
                i = queryCursor.getInt(0)
            }
            return i
        } finally {
            queryCursor.close()
            hVarAcquire.release()
        }
    }

    fun readLongLe(i: Int, bArr: ByteArray?): Long {
        val bArr2 = slotC as ByteArray
        // A short tail is zero-filled first, so stale bytes from an earlier read do not end up in
        // the high bytes.
        if (bArr!!.size - i < 8) {
            Arrays.fill(bArr2, 0.toByte())
        }
        System.arraycopy(bArr, i, bArr2, 0, if (bArr.size < 8) bArr.size - i else 8)
        // Named infix functions bind left to right, so this evaluates as ((b7 shl 8 or b6) shl 8
        // or b5)... and byte 7 ends up shifted 56 bits in total. Bytes 01 00 00 00 00 00 00 00
        // give 1.
        return ((bArr2[7].toLong() and 0xffL) shl 8 or (bArr2[6].toLong() and 0xffL) shl 8 or
            (bArr2[5].toLong() and 0xffL) shl 8 or (bArr2[4].toLong() and 0xffL) shl 8 or
            (bArr2[3].toLong() and 0xffL) shl 8 or (bArr2[2].toLong() and 0xffL) shl 8 or
            (bArr2[1].toLong() and 0xffL) shl 8 or (bArr2[0].toLong() and 0xffL))
    }

    @Throws(IOException::class)
    fun writeIntLe(stream: OutputStream?, i: Int) {
        val bArr = slotB as ByteArray
        // Little-endian order: 0x01020304 is written as 04 03 02 01.
        bArr[3] = (i ushr 24).toByte()
        bArr[2] = (i ushr 16).toByte()
        bArr[1] = (i ushr 8).toByte()
        bArr[0] = (i and 0xff).toByte()
        stream!!.write(bArr)
    }

    @Throws(IOException::class)
    fun writeShortLe(stream: ByteArrayOutputStream?, i: Int) {
        val bArr = slotA as ByteArray
        // Only the low 16 bits are written. 0x1234 becomes 34 12.
        bArr[1] = (i ushr 8).toByte()
        bArr[0] = (i and 0xff).toByte()
        stream!!.write(bArr)
    }

    @Throws(IOException::class)
    fun writeLongOut(stream: OutputStream?, j: Long) {
        writeLongLe(j, slotC as ByteArray?)
        stream!!.write(slotC as ByteArray?)
    }

    @Throws(IOException::class)
    fun readIntFromStream(stream: PushbackInputStream?): Int {
        // A short read throws ZipException and never returns a partly filled value.
        readFullyOrThrow(stream, slotB as ByteArray, 4)
        return readIntLe(0, slotB as ByteArray)
    }

    @Throws(IOException::class)
    fun readShortFromStream(stream: PushbackInputStream?): Int {
        readFullyOrThrow(stream, slotA as ByteArray, (slotA as ByteArray).size)
        return readShortLe(0, slotA as ByteArray)
    }

    @Throws(IOException::class)
    fun readShortFromFile(file: RandomAccessFile?): Int {
        // readFully throws EOFException if the file ends before the buffer is full.
        file!!.readFully(slotA as ByteArray)
        return readShortLe(0, slotA as ByteArray)
    }

    @Throws(IOException::class)
    fun readLongFromFile(file: RandomAccessFile?): Long {
        file!!.readFully(slotC as ByteArray)
        return readLongLe(0, slotC as ByteArray)
    }

    @Throws(IOException::class)
    fun readIntFromFile(file: RandomAccessFile?): Int {
        file!!.readFully(slotB as ByteArray)
        return readIntLe(0, slotB as ByteArray)
    }

    @Throws(IOException::class)
    override fun readInto(g: DataSource, i: Int) {
        try {
            // Reads at the offset held in slotB[0] and advances it by i. The source is closed even
            // when the read fails, and the offset is then left unchanged.
            g.read(slotA as ByteArray, (slotB as IntArray)[0], i)
            (slotB as IntArray)[0] = (slotB as IntArray)[0] + i
        } finally {
            g.close()
        }
    }

    fun executeTask(runnable: Runnable) {
        (slotA as QueuedExecutor).execute(runnable)
    }

    override fun getAltUri(): Uri {
        return slotC as Uri
    }

    companion object {
        @JvmStatic
        fun writeLongLe(j: Long, bArr: ByteArray?) {
            // bArr needs at least 8 elements. toByte keeps the low 8 bits of each shifted value.
            bArr!![7] = (j ushr 56).toByte()
            bArr[6] = (j ushr 48).toByte()
            bArr[5] = (j ushr 40).toByte()
            bArr[4] = (j ushr 32).toByte()
            bArr[3] = (j ushr 24).toByte()
            bArr[2] = (j ushr 16).toByte()
            bArr[1] = (j ushr 8).toByte()
            bArr[0] = (j and 255).toByte()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readFullyOrThrow(stream: PushbackInputStream?, bArr: ByteArray, i: Int) {
            if (FileReader.readFully(stream!!, bArr, 0, i) != i) {
                throw ZipException("Could not fill buffer")
            }
        }

        @JvmStatic
        fun readIntLe(i: Int, bArr: ByteArray?): Int {
            val iOr = ((bArr!![i].toInt() and 0xff) shl 0) or ((bArr[i + 1].toInt() and 0xff) shl 8)
            // The result is signed: FF FF FF FF gives -1, and 04 03 02 01 gives 0x01020304. i + 3
            // must be within bArr.
            return (((bArr[i + 3].toInt() and 0xff) shl 8) or (bArr[i + 2].toInt() and 0xff)) shl 16 or iOr
        }

        @JvmStatic
        fun readShortLe(i: Int, bArr: ByteArray?): Int {
            // The result is unsigned, from 0 to 65535. FF FF gives 65535.
            return (bArr!![i].toInt() and 0xff) or ((bArr[i + 1].toInt() and 0xff) shl 8)
        }
    }
}
