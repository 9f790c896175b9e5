/*
 * Acts as one handler object that takes a different role depending on `type`, and each method
 * casts `target` to the object its role needs. A wrong pairing fails with ClassCastException at
 * the first cast. The header role (type 0) keeps a multi-value map keyed by lower-cased names,
 * remembers the first spelling of each name, and writes it back out as CRLF-terminated lines.
 * Other roles forward callbacks to what `target` holds: a gzip header reader, a feedback database,
 * a TLS client builder, a drag list, activities, and an asynchronous request or call.
 */
package app.misc

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.k2_2
import androidx.core.app.l0_2
import androidx.lifecycle.Observer
import app.Utils
import app.AppContextHolder
import async.FrameReadCallback
import async.ReadQueue
import async.ReadStep
import asynchttp.PendingRequest
import asynchttp.ResponseDispatcher
import callback.IntListener
import calls.CancellableFuture
import calls.FutureCompletionCallback
import calls.RemoteCall
import calls.ResponseAdapter
import collect.HeaderEntry
import app.wifi2.WifiCheckStore
import connection.PooledConnections
import app.worker.DatabaseHelper
import dragging.DragPositionListener
import draglist.DragStartListener
import filters.GzipFilter
import filters.HeaderParser
import app.feature.TaggedWrapper
import future.ResultCallback
import holder.DataHolder
import http.ClientBuilder
import platform.TlsPlatform
import ssl.KeyStoreTrustManager
import tasks.TaskScheduler
import wtp.WtpBlockListFragment
import com.pelsavio.billingsecurity.ui.EvriVoShortCutActivity
import com.pelsavio.callblock.ui.CallblockScamAlertListActivity
import com.pelsavio.mpa.feedback.FeedbackRecord
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.common.widgets.draglistview.DragListView
import com.pelsavio.tmmssuite.consumer.login.ui.WelcomeActivity
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiCheckerActivity
import com.pelsavio.tmmssuite.service.PreferenceHelper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.reflect.Type
import java.nio.ByteOrder
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.util.Hashtable
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import org.apache.http.conn.ssl.SSLSocketFactory
import org.apache.http.conn.ssl.X509HostnameVerifier

/**
 * `target` is the object the current role reads or changes. `type` picks the branch in
 * `createTarget`, `updateHistoryCount` and `toString`.
 */
class MultiPurposeHandler(
  @JvmField val target: Any,
  @JvmField var type: Int
) :
  FrameReadCallback,
  ResultCallback,
  k2_2,
  DragStartListener,
  IntListener,
  Observer<Any?>,
  ResponseAdapter {
    constructor() : this(13)
    /**
     * Builds a default `target` for the given type through `createTarget`, so only the types
     * listed there get a role-specific object.
     */
    constructor(type: Int) : this(createTarget(type), type)
    constructor(context: Context) : this(DatabaseHelper.getInstance(context), 7)
    constructor(block: CallblockScamAlertListActivity) : this(
        block,
        6
    )
    /**
     * Creates a type-0 header handler and copies every key's values through `addHeaders`, so each
     * name is lower-cased and its first spelling kept as the entry's tag.
     */
    constructor(headers: Map<String, List<String>>) : this(HeaderMultiMap(), 0) {
      val keyIterator = headers.keys.iterator()
      while (keyIterator.hasNext()) {
        val headerName = keyIterator.next()
        val tokens = headers[headerName]
        addHeaders(headerName, tokens as List<String>)
      }
    }
    /**
     * Wraps a fresh connection pool using the given time unit, which then takes the type-14 path.
     */
    constructor(timeUnit: TimeUnit) : this(
        PooledConnections(TaskScheduler.INSTANCE, timeUnit)
    )
    constructor(connections: PooledConnections) : this(connections, 14)
    constructor(trustedList: Array<String>) : this(trustedList, 4)

    companion object {
      // Object each handler type works on when none is passed in
      private fun createTarget(type: Int): Any {
        // For example, type 2 yields an empty Hashtable and type 14 a pool in minutes. Any
        // unlisted type, such as 0 or 9, falls through to an empty HeaderMultiMap.
        return when (type) {
          2 -> Hashtable<Any, Any>()
          12 -> ClientBuilder()
          13 -> DataHolder()
          14 -> PooledConnections(TaskScheduler.INSTANCE, TimeUnit.MINUTES)
          else -> HeaderMultiMap()
        }
      }
    }

    /**
     * When the header-CRC flag is set, folds the first two bytes of the frame into the filter's
     * CRC before decoding them. It then queues a ReadStep carrying the decoded id and a wrapper of
     * this handler on the reader's step queue.
     */
    override fun onFrameRead(value: Any?) {
      val bytes = value as ByteArray
      val parser = target as HeaderParser
      if (parser.hasHeaderCrc) {
        (parser.filter as GzipFilter).crc.update(bytes, 0, 2)
      }
      // Decodes the two bytes little-endian and keeps the low 16 bits, so the id is unsigned:
      // bytes 0x34,0x12 give 0x1234 = 4660, and a value read as -1 becomes 65535.
      val id =
          GzipFilter.readShort(bytes, ByteOrder.LITTLE_ENDIAN).toInt() and 0xffff
      val dispatcher = parser.reader as ReadQueue
      val tagged = TaggedWrapper(this, 0)
      dispatcher.steps.add(ReadStep(id, tagged))
    }

    fun addHeader(
      name: String,
      value: String?
    ) {
      // Lower-casing with Locale.US makes lookups case-insensitive and independent of the device
      // locale.
      val headerKey = name.lowercase(
          Locale.US
      )
      val headerMap = target as MultiValueMap
      var values = headerMap[headerKey] as MutableList<String?>?
      if (values == null) {
        // The value list comes from the map's own `newList`, so the stored object is the map's
        // entry type that is later read back as a HeaderEntry.
        values = headerMap.newList() as MutableList<String?>
        headerMap.put(headerKey, values)
      }
      // Adding appends rather than replaces, so repeated names accumulate values in call order.
      values.add(value)
      val entry = headerMap[headerKey] as HeaderEntry
      // Remember the header name as it was first given
      synchronized(entry) {
        if (entry.tag == null) {
          entry.tag = name
        }
      }
    }

    /**
     * Maps the recover status 0..2 to a log entry and preference updates. Any other value is only
     * logged.
     */
    override fun onValue(status: Int) {
      val welcomeActivity = target as WelcomeActivity
      Utils.logSevereTagged(
          welcomeActivity.logTag,
          "checkIsRecover: Received status = $status"
      )
      when (status) {
        0 -> {
          Utils.logSevereTagged(
              welcomeActivity.logTag,
              "Service not recovered"
          )
        }

        1 -> {
          Utils.logSevereTagged(
              welcomeActivity.logTag,
              " Service is recovered"
          )
          // Both flags are stored before the follow-up is posted, and the post runs it on the main
          // thread whatever thread delivered the status.
          PreferenceHelper.getInstance(AppContextHolder.context)
              .setShouldLeaveSafetynet(true)
          PreferenceHelper.getInstance(AppContextHolder.context)
              .setShouldSafetynetAutoSignIn(true)
          Handler(Looper.getMainLooper()).post(androidx.activity.b_2(this, 27))
        }

        2 -> {
          PreferenceHelper.getInstance(AppContextHolder.context)
              .setShouldLeaveSafetynet(true)
          Utils.logSevereTagged(
              welcomeActivity.logTag,
              "Token expired, back to normal flow"
          )
        }

        else -> {
          l0_2.v(
              "Unexpected status received: ",
              status,
              welcomeActivity.logTag
          )
        }
      }
    }

    /**
     * Returns only the first stored value for the name, matched case-insensitively. It returns
     * null when the name is absent or its list is empty.
     */
    fun getHeader(name: String): String? {
      val tokens = (target as MultiValueMap).get(
          name.lowercase(
              Locale.US
          )
      ) as List<*>?
      return if (tokens != null &&
          tokens.size != 0
      ) {
        tokens[0] as String?
      } else {
        null
      }
    }

    /**
     * Type 10 writes the count into the block-list fragment, formatted as a string. Every other
     * type writes it into the Wi-Fi checker's trusted description as an integer and logs it.
     */
    fun updateHistoryCount(list: List<*>) {
      when (type) {
        10 -> {
          val size = list.size
          val fragment = target as WtpBlockListFragment
          fragment.blockCountView.setText(
              String.format(fragment.getString(R.string.wtp_block_count), size.toString())
          )
        }
        else -> {
          val size = list.size
          val activity = target as WtpWifiCheckerActivity
          (activity.binding.trustedDescView as TextView).setText(
              String.format(activity.getString(R.string.wifi_trusted_desc), size)
          )
          Utils.logSevereTagged(
              WtpWifiCheckerActivity.TAG,
              "update history:$size"
          )
        }
      }
    }

    @Throws(
        IOException::class,
        KeyManagementException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableKeyException::class,
        CertificateException::class
    )
    /**
     * Loads a BKS store from the raw resource and uses that one store as both key material and
     * trust material. It then installs a fresh TLS context, a strict host-name verifier and a
     * chain cleaner on the ClientBuilder in `target`.
     */
    fun applySslConfig(
      resources: Resources,
      resId: Int,
      password: CharArray?
    ) {
      val inputStream = resources.openRawResource(resId)
      val trustStore =
          KeyStore.getInstance("BKS")
      trustStore.load(inputStream, password)
      // Extra CA certificates are read from the app's mitm_cer directory only while the stored
      // "wifi_check_mdm" flag is true.
      val mdmCheckEnabled = WifiCheckStore.INSTANCE.getBoolean("wifi_check_mdm", false)
      if (mdmCheckEnabled) {
        // Also trust the CA certificates stored for MDM inspection
        try {
          val context = AppContextHolder.context
          if (context != null) {
            val directoryPath =
                context.filesDir.toString() + "/mitm_cer"
            // The counter gives each file its own alias, mdm_ca0, mdm_ca1 and so on, in the order
            // `listFiles` returns them.
            var index = 0
            val directory = File(directoryPath)
            if (directory.exists()) {
              for (file in directory.listFiles()) {
                val fileInputStream = FileInputStream(file)
                val certificateFactory = CertificateFactory.getInstance("X.509")
                val cer = certificateFactory.generateCertificate(fileInputStream)
                trustStore.setCertificateEntry("mdm_ca$index", cer)
                index++
                fileInputStream.close()
              }
            }
          }
        } catch (e: Exception) {
          // Any failure while reading the extra certificates is only printed. Certificates added
          // before the failure stay in the store, and setup goes on with it.
          e.printStackTrace()
        }
      }
      val keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
      val trustManagerFactory = KeyStoreTrustManager(trustStore)
      val trustManagers =
          arrayOf<TrustManager>(trustManagerFactory)
      // The key manager is initialised with the same password that unlocked the store.
      keyManagerFactory.init(trustStore, password)
      val sslContext = SSLContext.getInstance("TLS")
      sslContext.init(keyManagerFactory.keyManagers, trustManagers, null)
      val builder = target as ClientBuilder
      val verifier: X509HostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER
      // Route data is reset only when a TLS setting actually differs from what the builder already
      // holds.
      if (verifier != builder.hostnameVerifier) {
        builder.connectionRoutes = null
      }
      builder.hostnameVerifier = verifier
      val socketFactory = sslContext.socketFactory
      // The context is created on each call, so its socket factory and trust manager never equal
      // the builder's earlier ones, and this check clears the routes every time.
      if (socketFactory != builder.sslSocketFactory || trustManagerFactory != builder.trustManager) {
        builder.connectionRoutes = null
      }
      builder.sslSocketFactory = socketFactory
      // The chain cleaner is built from the same trust manager that the socket factory uses,
      // keeping both views of trusted roots in step.
      builder.certificateChainCleaner = TlsPlatform.current.buildChainCleaner(trustManagerFactory)
      builder.trustManager = trustManagerFactory
    }

    fun setHeader(
      name: String,
      value: String?
    ) {
      // Values holding CR or LF are rejected so that one value cannot split into several lines
      // when headers are written by `buildHeaderString`. A null value is allowed.
      if (value != null && (value.contains("\n") || value.contains("\r"))) {
        throw IllegalArgumentException("value must not contain a new line or line feed")
      }
      val headerKey = name.lowercase(Locale.US)
      val headerMap = target as MultiValueMap
      // Unlike `addHeader`, this puts a fresh one-element list, so any earlier values for the name
      // are dropped.
      val values = headerMap.newList() as MutableList<String?>
      values.add(value)
      headerMap.put(headerKey, values)
      val entry = headerMap[headerKey] as HeaderEntry
      synchronized(entry) {
        if (entry.tag == null) {
          entry.tag = name
        }
      }
    }

    /**
     * `position` is an item id, mapped to an adapter position. The method returns true only when a
     * drag starts. For example, with `lockFirstItem` set, a long click on position 0 returns false
     * and changes nothing.
     */
    fun onItemLongClick(
      view: View,
      position: Long
    ): Boolean {
      val listView = target as DragListView
      val recyclerView = listView.dragRecyclerView
      val touchX = listView.touchX
      val touchY = listView.touchY
      val itemPosition = recyclerView.dragAdapter.getPositionForItemId(position)
      var dragStarted = false
      // The first or last item may be locked against dragging
      if (recyclerView.dragEnabled &&
          (!recyclerView.lockFirstItem || itemPosition != 0) &&
          (!recyclerView.lockLastItem || itemPosition != recyclerView.dragAdapter.itemCount - 1)
      ) {
        recyclerView.parent.requestDisallowInterceptTouchEvent(false)
        // Setting the drag state and item id before the adapter is notified lets the rebind see
        // which item is being dragged.
        recyclerView.dragState = 1
        recyclerView.dragItemId = position
        val dragItem = recyclerView.dragItem
        val dragView = dragItem.dragView
        dragView.visibility = View.VISIBLE
        dragItem.realDragView = view
        dragItem.onBindDragView(view, dragView)
        // The drag view is sized and measured exactly to the pressed row so it can stand in for
        // that row on screen.
        dragView.layoutParams = FrameLayout.LayoutParams(view.measuredWidth, view.measuredHeight)
        dragView.measure(
            View.MeasureSpec.makeMeasureSpec(view.measuredWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(view.measuredHeight, View.MeasureSpec.EXACTLY)
        )
        // This centres the drag view over the row. If its measured size equals the row's, a row at
        // x 40 and 200 wide gives posX 140.
        val left = view.x - (dragView.measuredWidth - view.measuredWidth) / 2.0f
        dragItem.posX = dragView.measuredWidth / 2.0f + left
        val top = view.y - (dragView.measuredHeight - view.measuredHeight) / 2.0f
        val centerY = dragView.measuredHeight / 2.0f + top
        dragItem.posY = centerY
        // With pick-up animation, the view starts at the row centre and slides to the finger. For
        // example, posX 140 and touchX 100 give animationDx 40, which animates to 0 over 250 ms.
        if (dragItem.animatePickUp) {
          dragItem.touchOffsetX = 0.0f
          dragItem.touchOffsetY = 0.0f
          dragItem.setPosition(touchX, touchY)
          dragItem.animationDx = dragItem.posX - touchX
          dragItem.updatePosition()
          dragItem.animationDy = dragItem.posY - touchY
          dragItem.updatePosition()
          // Slide the picked-up view from its place to the touch point
          val animator = ObjectAnimator.ofPropertyValuesHolder(
              dragItem,
              PropertyValuesHolder.ofFloat("AnimationDx", dragItem.animationDx, 0.0f),
              PropertyValuesHolder.ofFloat("AnimationDY", dragItem.animationDy, 0.0f)
          )
          animator.interpolator = DecelerateInterpolator()
          animator.duration = 250L
          animator.start()
        } else {
          // Without animation, the offset between the row centre and the finger is kept, so the
          // view stays where it was grabbed and does not jump.
          dragItem.touchOffsetX = dragItem.posX - touchX
          dragItem.touchOffsetY = centerY - touchY
          dragItem.setPosition(touchX, touchY)
        }
        recyclerView.dragItemPosition = itemPosition
        recyclerView.updateDragPositionAndScroll()
        val adapter = recyclerView.dragAdapter
        adapter.dragItemId = recyclerView.dragItemId
        // The adapter receives the dragged id first and then rebinds all rows with it.
        adapter.notifyDataSetChanged()
        val dragListener = recyclerView.dragListener
        if (dragListener != null) {
          val dragPosition = recyclerView.dragItemPosition
          val positionListener = dragListener as DragPositionListener
          (positionListener.owner as DragListView).parent.requestDisallowInterceptTouchEvent(true)
          positionListener.dragStartPosition = dragPosition
        }
        recyclerView.invalidate()
        dragStarted = true
      }
      return dragStarted
    }

    /**
     * LiveData callback. The value must be a List, whose size is passed to `updateHistoryCount`.
     */
    override fun onChanged(value: Any?) {
      when (type) {
        10 -> updateHistoryCount(value as List<*>)
        else -> updateHistoryCount(value as List<*>)
      }
    }

    override fun toString(): String {
      return when (type) {
        // For type 0, the text is the full header block, including the terminating blank line.
        0 -> "${buildHeaderString()}"
        else -> super.toString()
      }
    }

    fun addHeaders(name: String, tokens: List<String>) {
      for (token in tokens) {
        addHeader(name, token)
      }
    }

    /**
     * Splits at the first colon only, so "Host: a:80" becomes the name "Host" and the value
     * "a:80". A line without a colon is stored with an empty value, and null input is ignored.
     * Trimming removes every character at or below a space, including control characters.
     */
    fun addHeaderLine(line: String?) {
      var line = line
      if (line != null) {
        line = line.trim { it <= ' ' }
        val firstColon = line.split(":", limit = 2).toTypedArray()
        if (firstColon.size == 2) {
          addHeader(firstColon[0].trim { it <= ' ' }, firstColon[1].trim { it <= ' ' })
        } else {
          addHeader(firstColon[0].trim { it <= ' ' }, "")
        }
      }
    }

    fun deleteFeedback(token: String?) {
      val db = (target as DatabaseHelper).writableDatabase
      // Removes every FeebackData row whose token matches.
      db.delete("FeebackData", "token=?", arrayOf(token))
    }

    /**
     * Reads all rows in the order the query returns them. Column indexes are looked up once before
     * the loop.
     */
    val feedbackList: ArrayList<FeedbackRecord>
      get() {
        val dbHelper = target as DatabaseHelper
        val database = dbHelper.readableDatabase
        val doctors = ArrayList<FeedbackRecord>()
        val cursor = database.query(
            "FeebackData", arrayOf(
            "token",
            "file_name",
            "retry_num",
            "type",
            "extra"
        ), null, null, null, null, null
        )
        if (cursor != null) {
          if (cursor.getCount() > 0) {
            cursor.moveToFirst()
            var token: String?
            var fileName: String?
            var retryNum: Int
            var msgType: Int
            var extraInfo: String?
            val colTokenIndex = cursor.getColumnIndex("token")
            val colFileName = cursor.getColumnIndex("file_name")
            val colRetryNum = cursor.getColumnIndex("retry_num")
            val colType = cursor.getColumnIndex("type")
            val colExtra = cursor.getColumnIndex("extra")
            while (!cursor.isAfterLast()) {
              token = cursor.getString(colTokenIndex)
              fileName = cursor.getString(colFileName)
              retryNum = cursor.getInt(colRetryNum)
              msgType = cursor.getInt(colType)
              extraInfo = cursor.getString(colExtra)
              val feedbackRecord =
                  FeedbackRecord(
                      retryNum,
                      token,
                      msgType,
                      fileName,
                      extraInfo
                  )
              doctors.add(feedbackRecord)
              cursor.moveToNext()
            }
            cursor.close()
          }
        }
        return doctors
      }

    val feedbackCount: Long
      get() {
        val dbHelper = target as DatabaseHelper
        val database = dbHelper.readableDatabase
        // A compiled `count(*)` statement returns the row total as a single long.
        val stmnt = database.compileStatement("select count(*) from FeebackData;")
        return stmnt.simpleQueryForLong()
      }

    override fun onCompleted(
      ex: java.lang.Exception?,
      result: Any?
    ) {
      val request = target as PendingRequest
      // Hands the error or result to the dispatcher together with the pending request's future and
      // callback.
      ResponseDispatcher.deliver(request.responseFuture, request.responseCallback, ex, result)
    }

    override fun getType(): Type {
      return target as Type
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
      val itemId = item.itemId
      // Both menu entries set `hasPendingFlag` before showing their fragment. True is returned for
      // every item, so unmatched items are also reported as handled.
      if (itemId == R.id.evrivo_history) {
        val activity = target as EvriVoShortCutActivity
        activity.hasPendingFlag = true
        EvriVoShortCutActivity.showFragment(
            activity,
            activity.historyFragment
        )
      } else if (itemId == R.id.evrivo_settings) {
        val activity = target as EvriVoShortCutActivity
        activity.hasPendingFlag = true
        EvriVoShortCutActivity.showFragment(
            activity,
            activity.settingsFragment
        )
      }
      return true
    }

    fun toStringWithPrefix(initialLine: String?): String {
        // Puts the first line and a CRLF before the header block. For example, "GET / HTTP/1.1"
        // yields "GET / HTTP/1.1\r\nHost: a\r\n\r\n".
        return buildHeaderString().insert(0, initialLine + "\r\n").toString()
    }

    /**
     * Writes one "Name: value" line per stored value, using the tag for the name. Key "host" with
     * tag "Host" and values a and b gives "Host: a\r\nHost: b\r\n\r\n". The final CRLF ends the
     * block.
     */
    fun buildHeaderString(): StringBuilder {
        val sb = StringBuilder(256)
        val headerMap = target as MultiValueMap
        val keyIterator = (headerMap.keys as Set<String>).iterator()

        while (keyIterator.hasNext()) {
            val key = keyIterator.next()
            val entry = headerMap[key] as HeaderEntry
            for (token in entry as Iterable<String>) {
                sb.append(
                        entry.tagValue() as String
                )
                sb.append(": ")
                sb.append(token)
                sb.append("\r\n")
            }
        }

        return sb.append("\r\n")
    }

    override fun awaitResult(call: RemoteCall): Any {
      // Returns the future at once. The call runs asynchronously, and its outcome reaches the
      // future through FutureCompletionCallback.
      val future = CancellableFuture(call)
      call.enqueue(FutureCompletionCallback(1, this, future))
      return future
    }
  }
