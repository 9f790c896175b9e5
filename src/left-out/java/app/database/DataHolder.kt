// First-commit lines of app/database/DataHolder.kt that the compiled version no longer has: roles and cases that nothing
// in the program reaches, kept here unchanged, out of the build (see ../README.md).
import androidx.lifecycle.a1_2
import androidx.lifecycle.d1_2
import androidx.lifecycle.e1_2
import androidx.lifecycle.f1_2
import androidx.lifecycle.g1_2
import androidx.lifecycle.j_2
import androidx.lifecycle.l_2
import androidx.lifecycle.x0_2

import androidx.room.h0_2
import app.anim.EventScope
import app.anim.ShapeAnimation
import app.buffer.BufferInputStream
import app.buffer.BufferUtils

import app.config.FileReader
import app.content.InputContentSource
import app.core.Provider
import app.dao.EntityAdapter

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

    constructor(i: Int) {
        if (i != 18) return
        slotA = ByteArray(2)
        slotB = ByteArray(4)
        slotC = ByteArray(8)

    constructor(activity: ScanTestActivity, bus: EventScope?, busJob: CompletableJob) {
        slotA = activity
        slotB = bus
        slotC = busJob

    constructor(o: Any?, o2: Any?, o4: Any?, i: Int) {
        slotC = o
        slotA = o2
        slotB = o4

    constructor(c1: List<*>) {
        slotC = c1
        slotA = ArrayList<Any?>(c1.size)
        slotB = ArrayList<Any?>(c1.size)
        for (i in 0 until c1.size) {

            val animations = slotA as MutableList<Any?>
            val shape = (c1[i] as LayerEntry).shape
            animations.add(ShapeAnimation(shape.items as List<*>))
            val value = (c1[i] as LayerEntry).value

    override fun handleResponse(httpResponse: HttpResponse): Any? {
        (slotC as HttpMetricManager).setResponseTime((slotB as Timer).a())
        (slotC as HttpMetricManager).setStatusCode(httpResponse.statusLine.statusCode)
        ResponseInfo.getContentLength(httpResponse)?.let {
            (slotC as HttpMetricManager).setPayloadSize(it)

        (slotA as PageTracker).finish(slotB as PageData)
        // Once nothing is pending and a callback is set, the listener is cleared first and the
        // callback is then told of completion with no error.
        if ((slotB as PageData).pending == 0 && (slotC as ExceptionCallback?) != null) {
            (slotA as PageTracker).setListener(null)

        val list = slotB as List<ImageHeaderParser>
        // If the buffer cannot be prepared the type is UNKNOWN, whereas getOrientation returns -1
        // in that case.
        val sliceContentFromBuffer = BufferUtils.prepare(slotA as ByteBuffer?) ?: return ImageHeaderParser.ImageType.UNKNOWN
        return com.bumptech.glide.e_2.g(list, androidx.emoji2.text.ByteBufferReader(1, sliceContentFromBuffer))

        val list = slotB as List<ImageHeaderParser>
        val byteBuffer = slotA as ByteBuffer?
        val dVar = slotC as BufferPool
        val byteBuffer2 = BufferUtils.prepare(byteBuffer)
        return if (byteBuffer2 == null) -1 else com.bumptech.glide.e_2.e(list, TaggedTask(4, byteBuffer2, dVar))

    fun build(): ThreadReport {
        // All missing fields are reported together, for example "Missing required properties: name
        // frames".
        var missing = if (slotA as String? == null) " name" else ""
        if (slotB as Int? == null) {
            missing = missing + " importance"

    fun get(modelClass: Class<*>, key: String): a1_2 {
        // A stored instance is reused only when it is of modelClass. Otherwise a new one is
        // created and replaces it under the same key.
        val viewModel = (slotA as f1_2).a.get(key) as a1_2?
        if (modelClass.isInstance(viewModel)) {
            val factory = slotB as d1_2?
            val savedStateFactory = if (factory is x0_2) factory else null
            if (savedStateFactory != null) {
                val lifecycle = savedStateFactory.d
                if (lifecycle != null) {
                    l_2.a(viewModel, savedStateFactory.e, lifecycle)

        val extras = MutableCreationExtras(slotC as CreationExtras)
        extras.map.put(ViewModelKey, key)
        // Factories without the two-argument b throw AbstractMethodError and fall back to the
        // single-argument a.
        val newViewModel = try {
            (slotB as d1_2).b(modelClass, extras)
        } catch (e: AbstractMethodError) {
            (slotB as d1_2).a(modelClass)

        // The instance previously held under this key has b() called once it has been replaced.
        val oldViewModel = (slotA as f1_2).a.put(key, newViewModel) as a1_2?
        oldViewModel?.b()
        return newViewModel

    override fun transformDrawable(e0: ImageResource, k: DecodeOptions): ImageResource? {
        val drawable = e0.get() as Drawable
        // Bitmaps are wrapped with the pool in slotA before going to slotB. Animated drawables go
        // to slotC unchanged. Any other drawable yields null.
        if (drawable is BitmapDrawable) {
            return (slotB as ResourceTransformer).transformDrawable(BitmapResources.wrap(drawable.bitmap, slotA as BitmapPool), k)
        } else if (drawable is AnimatedDrawable) {
            return (slotC as ResourceTransformer).transformDrawable(e0, k)

    fun readLongLe(i: Int, bArr: ByteArray?): Long {
        val bArr2 = slotC as ByteArray
        // A short tail is zero-filled first, so stale bytes from an earlier read do not end up in
        // the high bytes.
        if (bArr!!.size - i < 8) {
            Arrays.fill(bArr2, 0.toByte())

        System.arraycopy(bArr, i, bArr2, 0, if (bArr.size < 8) bArr.size - i else 8)
        // Named infix functions bind left to right, so this evaluates as ((b7 shl 8 or b6) shl 8
        // or b5)... and byte 7 ends up shifted 56 bits in total. Bytes 01 00 00 00 00 00 00 00
        // give 1.
        return ((bArr2[7].toLong() and 0xffL) shl 8 or (bArr2[6].toLong() and 0xffL) shl 8 or
            (bArr2[5].toLong() and 0xffL) shl 8 or (bArr2[4].toLong() and 0xffL) shl 8 or
            (bArr2[3].toLong() and 0xffL) shl 8 or (bArr2[2].toLong() and 0xffL) shl 8 or
            (bArr2[1].toLong() and 0xffL) shl 8 or (bArr2[0].toLong() and 0xffL))

    fun writeIntLe(stream: OutputStream?, i: Int) {
        val bArr = slotB as ByteArray
        // Little-endian order: 0x01020304 is written as 04 03 02 01.
        bArr[3] = (i ushr 24).toByte()
        bArr[2] = (i ushr 16).toByte()
        bArr[1] = (i ushr 8).toByte()
        bArr[0] = (i and 0xff).toByte()
        stream!!.write(bArr)

    fun writeShortLe(stream: ByteArrayOutputStream?, i: Int) {
        val bArr = slotA as ByteArray
        // Only the low 16 bits are written. 0x1234 becomes 34 12.
        bArr[1] = (i ushr 8).toByte()
        bArr[0] = (i and 0xff).toByte()
        stream!!.write(bArr)

    @Throws(IOException::class)
    fun writeLongOut(stream: OutputStream?, j: Long) {
        writeLongLe(j, slotC as ByteArray?)
        stream!!.write(slotC as ByteArray?)

    @Throws(IOException::class)
    fun readIntFromStream(stream: PushbackInputStream?): Int {
        // A short read throws ZipException and never returns a partly filled value.
        readFullyOrThrow(stream, slotB as ByteArray, 4)
        return readIntLe(0, slotB as ByteArray)

    @Throws(IOException::class)
    fun readShortFromStream(stream: PushbackInputStream?): Int {
        readFullyOrThrow(stream, slotA as ByteArray, (slotA as ByteArray).size)
        return readShortLe(0, slotA as ByteArray)

    @Throws(IOException::class)
    fun readShortFromFile(file: RandomAccessFile?): Int {
        // readFully throws EOFException if the file ends before the buffer is full.
        file!!.readFully(slotA as ByteArray)
        return readShortLe(0, slotA as ByteArray)

    @Throws(IOException::class)
    fun readLongFromFile(file: RandomAccessFile?): Long {
        file!!.readFully(slotC as ByteArray)
        return readLongLe(0, slotC as ByteArray)

    @Throws(IOException::class)
    fun readIntFromFile(file: RandomAccessFile?): Int {
        file!!.readFully(slotB as ByteArray)
        return readIntLe(0, slotB as ByteArray)

            // Reads at the offset held in slotB[0] and advances it by i. The source is closed even
            // when the read fails, and the offset is then left unchanged.
            g.read(slotA as ByteArray, (slotB as IntArray)[0], i)
            (slotB as IntArray)[0] = (slotB as IntArray)[0] + i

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

        @Throws(IOException::class)
        fun readFullyOrThrow(stream: PushbackInputStream?, bArr: ByteArray, i: Int) {
            if (FileReader.readFully(stream!!, bArr, 0, i) != i) {
                throw ZipException("Could not fill buffer")

        fun readIntLe(i: Int, bArr: ByteArray?): Int {
            val iOr = ((bArr!![i].toInt() and 0xff) shl 0) or ((bArr[i + 1].toInt() and 0xff) shl 8)
            // The result is signed: FF FF FF FF gives -1, and 04 03 02 01 gives 0x01020304. i + 3
            // must be within bArr.
            return (((bArr[i + 3].toInt() and 0xff) shl 8) or (bArr[i + 2].toInt() and 0xff)) shl 16 or iOr

