/*
 * Records blocked URLs, dropping repeats of the same URL within five seconds. The two entry points
 * keep separate time caches keyed by URL. Both are synchronized on this object, so checking and
 * updating a cache cannot interleave. Each reports an event through MpaUtils' event repository and
 * queues a UrlFeedbackEvent in pendingBlockEntries under the URL. handleBlockedUrlIfEnabled acts
 * only while WTP or parental control is enabled, while handleBlockedUrl also persists the event
 * and sends a report chosen by block type.
 */
package app.webblock

import android.content.Context
import android.text.TextUtils
import app.AppContextHolder
import app.Utils
import event.EventReporter
import app.url.UrlUtils
import app.worker.AppFlags
import app.data.store.DaoWriteTask
import app.LruCache
import com.pelsavio.android.base.accessibility.BaseAccessibilityService
import com.pelsavio.mpa.MpaUtils
import com.pelsavio.tmmssuite.tracker.DatabaseUtils
import com.pelsavio.tmmssuite.tracker.IMStatsTracker
import com.pelsavio.tmmssuite.wtp.accessibility.IMAccessibility
import entities.SettingEntity
import app.database.MessageRepository
import model.counter.UrlFeedbackEvent
import locator.ServiceLocator
import settings.AppSettings
import java.util.Date
import java.util.UUID
import app.result.DomainResult

object UrlBlockHandler {
    /**
     * Last handling time per URL for handleBlockedUrlIfEnabled; recentBlockTimesAlt serves
     * handleBlockedUrl, so the two paths do not suppress each other.
     */
    val recentBlockTimes = LruCache<String, Long>(128, true)
    val recentBlockTimesAlt = LruCache<String, Long>(128, true)
    /**
     * Holds the UrlFeedbackEvent queued by either handler, keyed by the blocked URL.
     */
    val pendingBlockEntries = LruCache<String, UrlFeedbackEvent>(256, false)
    val eventReporter = EventReporter()

    @Synchronized
    fun handleBlockedUrlIfEnabled(result: DomainResult, pkgName: String, url: String, enabled: Boolean) {
        if (AppSettings.isWtpEnabled() || AppSettings.isParentalControlEnabled()) {
            val currentTime = System.currentTimeMillis()
            val v = recentBlockTimes.get(url) ?: 0L
            // Skip a URL already handled within the last five seconds
            if (Math.abs(currentTime - v) < 5000L) return
            DatabaseUtils.trackBlock(enabled, 71 == result.resultCode)
            val context = AppContextHolder.context
            if (context != null) {
                val repo = MpaUtils.getEventRepository(context)
                repo.setEventType(2)
                eventReporter.report(repo, pkgName, 0)
            }
            // The time is stored only after tracking and reporting, and skipped calls return
            // earlier, so they never refresh it.
            recentBlockTimes.put(url, currentTime)
            val event = UrlFeedbackEvent(result, pkgName, url, false)
            pendingBlockEntries.put(url, event)
            IMStatsTracker.recordSent(pkgName)
        }
    }

    @Synchronized
    fun handleBlockedUrl(context: Context, enabled: Boolean, pkgName: String, url: String, result: DomainResult) {
        val currentTime = System.currentTimeMillis()
        val lastTime = recentBlockTimesAlt.get(url) ?: 0L
        // Skip a URL already handled within the last five seconds
        if (Math.abs(currentTime - lastTime) < 5000L) return

        recordBlockEvent(url, pkgName, result)
        val appContext = AppContextHolder.context
        if (appContext != null) {
            val repo = MpaUtils.getEventRepository(appContext)
            repo.setEventType(2)
            eventReporter.report(repo, pkgName, 1)
        }
        recentBlockTimesAlt.put(url, currentTime)
        val event = UrlFeedbackEvent(result, pkgName, url, false)
        pendingBlockEntries.put(url, event)
        // For IM apps the IM counters are updated only when no foreground package is known, the
        // app is foreground, or it is the last foreground package. Otherwise nothing is tracked
        // for it.
        if (!TextUtils.isEmpty(pkgName) && IMAccessibility.isIM(pkgName)) {
            val lastPkg = AppFlags.foregroundPackage
            if (TextUtils.isEmpty(lastPkg) || BaseAccessibilityService.isForeground(pkgName) || lastPkg == pkgName) {
                DatabaseUtils.trackImBlock(pkgName)
                DatabaseUtils.trackImPackage(pkgName)
            }
        } else {
            DatabaseUtils.trackBlock(enabled, 71 == result.resultCode)
        }
        val typeStr = result.category.toString()
        // Types 0 and 2 are counted and reported as WRS blocks, with category 95 sent as a
        // ransomware report; 1 and 3 as parental-control blocks. Any other type sends no report.
        when (result.blockType) {
            0, 2 -> {
                Utils.logWarning("url blocked by WRS: " + result.blockType)
                DatabaseUtils.trackWrsBlock(enabled)
                if (95 == result.category) {
                    UrlUtils.reportRansomware(context, "url", url)
                } else {
                    UrlUtils.reportWtp(context, url, typeStr)
                }
            }
            1, 3 -> {
                Utils.logWarning("url blocked by PC:" + result.blockType)
                DatabaseUtils.trackParentalBlock(enabled)
                UrlUtils.reportParentalControl(context, url, typeStr)
            }
        }
        IMStatsTracker.recordSent(pkgName)
        IMStatsTracker.recordReceived(pkgName)
    }

    fun recordBlockEvent(blockedUrl: String, pkgName: String, wtpEntry: DomainResult) {
        ServiceLocator.getInstance()
        val repository = MessageRepository.getInstance()
        val blockType = wtpEntry.blockType
        val category = wtpEntry.category
        val level = wtpEntry.rating
        // Each record gets a fresh random id and the current time in milliseconds, and is written
        // by executing a DaoWriteTask on the repository.
        val eventId = UUID.randomUUID().toString()
        val now = Date().time
        val record = SettingEntity(blockType, category, level, 0, now, eventId, blockedUrl, pkgName)
        repository.execute(DaoWriteTask(3, repository, record))
    }
}
