/*
 * Shows the notification center as a three-tab ViewPager (subscription, detection, recommendation)
 * joined to a TabPageIndicator. refreshData copies the records held by NotificationDispatcher,
 * sorts them newest first and splits them by category code. buildListItems then turns each tab's
 * records into display rows, with month headers, resolved texts and timestamps. Taps go through
 * NotificationClickAction with a code per control, and the state it works on is shared here:
 * currentTab, currentPosition, lastTitle and lastContent. A coroutine job is created with the
 * activity, used for the event-bus subscription in onCreate and cancelled in onDestroy.
 */
package com.pelsavio.notificationcenter.ui

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.NotificationCenterBackCallback
import androidx.viewpager.widget.ViewPager
import androidx.work.MultiCaseLambda
import app.binding.ActivityNotificationCenterBinding
import events.CoroutineScopes
import center.NotificationClickAction
import center.NotificationItemList
import center.NotificationPagerAdapter
import app.ui.click2.DebouncedClickListener
import com.bumptech.glide.e_2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.pagerindicator.TabPageIndicator
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackedActivity
import app.notice.data.RawNotificationRecord
import app.notice.event.NotificationWorker
import text.TextItem
import app.listener.PageChangeListener
import app.notice.manager.LocalePatterns
import app.notice.manager.NotificationDispatcher
import app.notice.model.NotificationData
import app.notice.model.ReminderConfig
import app.notice.model.ReminderType
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CompletableJob

class NotificationCenterActivity : TrackedActivity() {
    /**
     * Only refreshData writes this and detectionCount: the total record count and the
     * detection-tab size from the last rebuild.
     */
    private var pendingCount = 0
    /**
     * Counts unread records across all categories, including records that match no tab.
     */
    var unreadCount = 0
    private var detectionCount = 0
    /**
     * Is a var because buildListItems replaces it on each call with the pattern for the current
     * locale language.
     */
    private var monthFormat: SimpleDateFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
    /**
     * Uses a 24-hour clock, so a record at half past two in the afternoon ends its timestamp with
     * 14:30.
     */
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * deleteSelected sends lastTitle and lastContent in its delete tracking event, alongside the
     * id held in currentPosition.
     */
    var lastTitle: String = ""
    var lastContent: String = ""
    private var notificationManager: NotificationManager? = null
    private lateinit var binding: ActivityNotificationCenterBinding
    /**
     * Picks the list that currentTabRecords returns, and so the records readAll acts on.
     */
    var currentTab: ReminderType = ReminderType.SUBSCRIPTION
    private val selectedRecommendations: ArrayList<Any> = ArrayList()
    private val selectedSubscriptions: ArrayList<Any> = ArrayList()
    private val selectedDetections: ArrayList<Any> = ArrayList()
    private var pagerAdapter: NotificationPagerAdapter? = null
    lateinit var rlDelete: RelativeLayout
    private lateinit var mTvDelete: TextView
    private lateinit var mPager: ViewPager
    private lateinit var mIndicator: TabPageIndicator

    // 原始数据列表
    private var subscriptionList = ArrayList<RawNotificationRecord>()
    private var detectionList = ArrayList<RawNotificationRecord>()
    private var recommendationList = ArrayList<RawNotificationRecord>()

    // 显示数据列表（包含标题和项目项）
    val subscriptionItems = NotificationItemList()
    val detectionItems = NotificationItemList()
    val recommendationItems = NotificationItemList()

    private val fragmentsByPosition = SparseArray<Any?>()

    var isEditing = false
    var isRefreshing = false
    var isDataLoaded = false
    private var isSelectAll = false

    // 记录最近一次的position位置，用于切换tab的时候进行埋点
    var currentPosition = -1

    /**
     * 构建列表项，包括标题、时间和日期
     *
     * @param rawData  通知记录列表
     * @return 构建的通知项列表
     */
    fun buildListItems(rawData: ArrayList<RawNotificationRecord>): ArrayList<ReminderConfig> {
        val listItems = ArrayList<ReminderConfig>()
        val locale = Locale.getDefault()
        // Holds the month text of the previous record; a header is added only when a record's
        // month text differs from it.
        var lastMonth = ""
        // Languages missing from LocalePatterns.monthYearPatterns fall back to the full month name
        // and year.
        val patternMonth = LocalePatterns.monthYearPatterns[locale.language] ?: "MMMM yyyy"
        monthFormat = SimpleDateFormat(patternMonth, Locale.getDefault())

        // Input is expected newest first, as refreshData sorts it. Example: two records in one
        // month and one in the month before give header, item, item, header, item, tail, which is
        // six rows.
        for (index in rawData.indices) {
            // 检查并添加月份标题, 只有不同的月才添加月份标题
            if (index == 0) {
                // The first record always opens with a header, so lastMonth's empty start value is
                // never compared.
                val monthYear = monthFormat.format(Date(rawData[index].date))
                listItems.add(ReminderConfig(1, TextItem(monthYear), null, null))
                lastMonth = monthYear

            } // 检查跟跟上一个不同就插入月标题
            if (index != 0) {
                val monthYear = monthFormat.format(Date(rawData[index].date))
                if (monthYear != lastMonth) {
                    listItems.add(ReminderConfig(1, TextItem(monthYear), null, null))
                    lastMonth = monthYear
                }
            }
            // 添加通知项
            listItems.add(
                ReminderConfig(0, null, NotificationData(
                    type = rawData[index].notificationId,
                    iconIdentifier = rawData[index].notiIcon ?: "",
                    title = resolveText(rawData[index].notiTitle, rawData[index].titleRaw, rawData[index].needConcatTitle, rawData[index].titleConcatJson),
                    content = resolveText(rawData[index].notiContent, rawData[index].contentRaw, rawData[index].needConcatContent, rawData[index].contentConcatJson),
                    isOngoing = rawData[index].titleRaw,
                    isClearable = rawData[index].contentRaw,
                    isGroupSummary = rawData[index].needConcatTitle,
                    hasLargeIcon = rawData[index].needConcatContent,
                    titleConcatJson = rawData[index].titleConcatJson ?: "",
                    contentConcatJson = rawData[index].contentConcatJson ?: "",
                    intentUri = rawData[index].intentURI ?: "",
                    notiCode = rawData[index].intentType,
                    isRead = !rawData[index].unread,
                    isReported = rawData[index].clickable,
                    timestamp = "${getFormattedLocalizedDayWithOrdinal(rawData[index].date)}, ${timeFormat.format(rawData[index].date)}"
                ), null)
            )
        }
        // The tail hint row is added only when there are records, so an empty input returns an
        // empty list.
        if (rawData.isNotEmpty()) {
            listItems.add(ReminderConfig(2, null, null, TextItem(getString(R.string.notification_center_tail_hint))))
        }
        return listItems
    }

    /**
     * English gives day plus ordinal suffix; other languages use the day pattern from
     * LocalePatterns, falling back to "d".
     */
    private fun getFormattedLocalizedDayWithOrdinal(date: Long): String {
        val localeStr = Locale.getDefault().language
        val stringBuilder = StringBuilder()
        // 英语环境下日期加序数后缀（1st、2nd…）
        if (localeStr.lowercase(Locale.ROOT).startsWith("en")) {
            val dayInStr = SimpleDateFormat("d", Locale.getDefault()).format(date)
            val day = dayInStr.toInt()
            // 11, 12 and 13 take "th" despite their last digit; otherwise 1 gives "1st", 22 gives
            // "22nd", 23 gives "23rd" and 25 gives "25th".
            val suffix = if (day in 11..13) {
                "th"
            } else {
                when (day % 10) {
                    1 -> "st"
                    2 -> "nd"
                    3 -> "rd"
                    else -> "th"
                }
            }
            stringBuilder.append(dayInStr)
            stringBuilder.append(suffix)
        } else {
            val dayPattern = LocalePatterns.dayPatterns[Locale.getDefault().language] ?: "d"
            stringBuilder.append(SimpleDateFormat(dayPattern, Locale.getDefault()).format(date))
        }
        return stringBuilder.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化binding
        val inflate = layoutInflater.inflate(R.layout.activity_notification_center, null, false)
        // 缺少必需的子视图时抛出异常
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(id))
        // Each required child that comes back null throws a NullPointerException carrying that
        // id's resource name, so a layout without it fails in onCreate.
        val imgBack = e_2.c(R.id.img_back, inflate) as ImageButton?
            ?: throw missingView(R.id.img_back)
        val notificationCenterIndicator =
            e_2.c(R.id.notification_center_indicator, inflate) as TabPageIndicator?
                ?: throw missingView(R.id.notification_center_indicator)
        val notificationCenterPager =
            e_2.c(R.id.notification_center_pager, inflate) as ViewPager?
                ?: throw missingView(R.id.notification_center_pager)
        val rlAppbar = e_2.c(R.id.rl_appbar, inflate) as RelativeLayout?
            ?: throw missingView(R.id.rl_appbar)
        val rlDelete = e_2.c(R.id.rl_delete, inflate) as RelativeLayout?
            ?: throw missingView(R.id.rl_delete)
        val tvDelete = e_2.c(R.id.tv_delete, inflate) as TextView?
            ?: throw missingView(R.id.tv_delete)
        val tvMenu = e_2.c(R.id.tv_menu, inflate) as AppCompatTextView?
            ?: throw missingView(R.id.tv_menu)
        val tvTitle = e_2.c(R.id.tv_title, inflate) as TextView?
            ?: throw missingView(R.id.tv_title)
        binding = ActivityNotificationCenterBinding(
            inflate as RelativeLayout,
            imgBack,
            notificationCenterIndicator,
            notificationCenterPager,
            rlAppbar,
            rlDelete, tvDelete, tvMenu, tvTitle,
            7
        )
        setContentView(binding.getRoot())

        // These fields keep the views the click and delete logic needs after onCreate.
        this.rlDelete = binding.rlDelete as RelativeLayout
        mTvDelete = binding.tvDelete as TextView
        mPager = binding.notificationCenterPager as ViewPager
        mIndicator = binding.notificationCenterIndicator as TabPageIndicator

        // 初始化 ViewPager
        pagerAdapter = NotificationPagerAdapter(
            this@NotificationCenterActivity, supportFragmentManager,
            getString(R.string.notification_center_tab_subscription_title),
            getString(R.string.notification_center_tab_detection_title),
            getString(R.string.notification_center_tab_recommendation_title)
        )
        // The adapter gets the three tab titles in subscription, detection, recommendation order,
        // matching the ReminderType cases.
        mPager.adapter = pagerAdapter

        // 使用 ViewPagerIndicator 绑定 ViewPager
        mIndicator.setViewPager(mPager)

        // The safe cast leaves the field null rather than throwing, and every use calls it through
        // ?.
        notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as? NotificationManager

        // Each listener wraps the shared NotificationClickAction in DebouncedClickListener; the
        // integer tells it which control was pressed (0 delete bar, 1 delete text, 2 back, 3
        // menu).
        rlDelete.setOnClickListener(
            DebouncedClickListener(NotificationClickAction(this, 0))
        )

        mTvDelete.setOnClickListener(
            DebouncedClickListener(NotificationClickAction(this, 1))
        )
        (binding.imgBack as ImageButton).setOnClickListener(
            DebouncedClickListener(NotificationClickAction(this, 2))
        )

        (binding.tvMenu as AppCompatTextView).setOnClickListener(
            DebouncedClickListener(NotificationClickAction(this, 3))
        )

        (binding.notificationCenterIndicator as TabPageIndicator).setOnPageChangeListener(PageChangeListener(this, 1))
        // 返回键处理
        onBackPressedDispatcher.addCallback(this, NotificationCenterBackCallback(this))

        // 订阅通知变化事件
        CoroutineScopes.getEventBus().subscribe(job, eventType = NotificationWorker::class.java, handler = MultiCaseLambda(this, 2))
        // Runs after the subscription, so a NotificationWorker event posted during initialization
        // can already reach this activity.
        NotificationDispatcher.instance.ensureInitialized()
    }

    override fun onResume() {
        super.onResume()
        val dispatcher = NotificationDispatcher.instance
        // Locking on the dispatcher makes initialization and the executor submission happen as one
        // step with respect to other code that locks the same instance.
        synchronized(dispatcher) {
            dispatcher.ensureInitialized()
            NotificationDispatcher.executor.submit(a_2(1))
        }
    }

    /**
     * Property initializers run at construction, so this job exists before onCreate subscribes
     * with it, even though it is declared below.
     */
    private val job: CompletableJob = CoroutineScopes.newJob()
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job ends the event-bus subscription, so the handler no longer reaches a
        // destroyed activity.
        CoroutineScopes.cancel(job)
    }

    fun handleItemClick(
        elementId: Int,
        title: String,
        content: String,
        openTarget: String?,
        openType: Int?
    ) {
        // Without a target nothing is cancelled or tracked either.
        if (openTarget.isNullOrEmpty()) {
            return
        }
        try {
            // The system notification and the dispatcher entry are cancelled and the click is
            // tracked before the intent is parsed, so these run even when parsing later fails.
            notificationManager?.cancel(elementId)
            NotificationDispatcher.instance.cancelNotification(elementId)
            FireBaseTracker.getInstance(this).trackNotiCenterItemClick(elementId, title, content)
            when(openType) {
                0 -> {
                    // Intent.parseUri throws on a malformed string; the catch below swallows it,
                    // so the tap just opens nothing.
                    val intent = Intent.parseUri(openTarget, 0)
                    // [关键] 在这里写入通知中心来源标记
                    intent.putExtra("key_notification_click_source", "source_center")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
                1 -> {
                    val intent = Intent.parseUri(openTarget, 0)
                    // [关键] 在这里写入通知中心来源标记
                    intent.putExtra("key_notification_click_source", "source_center")
                    // The broadcast path gets the same source extra but no task flag; an openType
                    // other than 0 or 1, including null, launches nothing.
                    sendBroadcast(intent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackTabView(tab: ReminderType) {
        // The when has no else branch, so adding a ReminderType case breaks compilation until it
        // is mapped here.
        val fragmentName = when (tab) {
            ReminderType.SUBSCRIPTION -> "SubscriptionFragment"
            ReminderType.DETECTION -> "DetectionFragment"
            ReminderType.RECOMMEND -> "RecommendFragment"
        }

        try {
            FireBaseTracker.getInstance(this).trackActivityStart(this, fragmentName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Title or content as shown: plain text when raw, else the string resource of that entry name,
     * formatted with the arguments of the JSON array when it needs them.
     */
    fun resolveText(text: String?, raw: Boolean, concat: Boolean, concatJson: String?): String {
        // Null gives an empty string; a raw or empty text is returned unchanged.
        if (text.isNullOrEmpty() || raw) {
            return text ?: ""
        }
        // getIdentifier returns 0 when no string resource has that entry name, and then the text
        // is shown as is.
        val resId = resources.getIdentifier(text, "string", packageName)
        if (resId == 0) {
            return text
        }
        // Example: concatJson ["3"] with a resource "%1$s threats" yields "3 threats". If parsing
        // or formatting throws, the code falls through to the unformatted resource.
        if (concat && !concatJson.isNullOrEmpty()) {
            try {
                val array = org.json.JSONArray(concatJson)
                val args = Array<Any>(array.length()) { array.getString(it) }
                return getString(resId, *args)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return getString(resId)
    }

    /**
     * Rebuilds the three tabs from the dispatcher's records, newest first.
     */
    fun refreshData() {
        // Copies the map values first, so sorting and filtering never touch the dispatcher's map.
        val all = ArrayList(NotificationDispatcher.pendingNotifications.values)
        all.sortByDescending { it.date }
        // Each tab gets a new list, so references taken earlier from currentTabRecords keep the
        // old data. Records whose category matches none of the three codes are in pendingCount but
        // in no tab.
        subscriptionList = ArrayList(all.filter { it.category == ReminderType.SUBSCRIPTION.code })
        detectionList = ArrayList(all.filter { it.category == ReminderType.DETECTION.code })
        recommendationList = ArrayList(all.filter { it.category == ReminderType.RECOMMEND.code })
        unreadCount = all.count { it.unread }
        detectionCount = detectionList.size
        pendingCount = all.size
        subscriptionItems.setItems(buildListItems(subscriptionList))
        detectionItems.setItems(buildListItems(detectionList))
        recommendationItems.setItems(buildListItems(recommendationList))
    }

    /**
     * Records of the tab shown now.
     */
    fun currentTabRecords(): ArrayList<RawNotificationRecord> = when (currentTab) {
        // Returns the live field, not a copy.
        ReminderType.SUBSCRIPTION -> subscriptionList
        ReminderType.DETECTION -> detectionList
        ReminderType.RECOMMEND -> recommendationList
    }

    /**
     * Removes the long-pressed notification (currentPosition) from the center.
     */
    fun deleteSelected() {
        // -1 means no entry is selected.
        val id = currentPosition
        // The delete bar is hidden before the -1 check, so it is hidden even when nothing is
        // deleted.
        rlDelete.visibility = android.view.View.GONE
        if (id == -1) {
            return
        }
        FireBaseTracker.getInstance(this).trackNotiCenterItemDeleteClick(id, lastTitle, lastContent)
        notificationManager?.cancel(id)
        // The system notification goes first, then the dispatcher entry; currentPosition is reset
        // afterwards, so a second call does nothing until a new selection.
        NotificationDispatcher.instance.deleteNotification(id)
        currentPosition = -1
    }

    /**
     * Marks every record of the current tab read.
     */
    fun readAll() {
        // Filters first, so the tracked count is the unread records of the current tab at call
        // time; for example, 5 records with 2 unread report 2.
        val unread = currentTabRecords().filter { it.unread }
        FireBaseTracker.getInstance(this).trackNotiCenterReadAllClick(unread.size, currentTab.code)
        for (record in unread) {
            NotificationDispatcher.instance.cancelNotification(record.notificationId)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: android.content.Context) {
            val intent = Intent(context, NotificationCenterActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
