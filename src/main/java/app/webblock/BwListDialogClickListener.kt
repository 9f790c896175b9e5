/*
 * Handles the confirm button of the dialog that adds or edits an allow or block list entry,
 * reading the name and URL fields from dialogView. With action 0 the URL is stripped of its
 * protocol and widened into a wildcard pattern. It is then stored as up to three rules through
 * MessageRepository, skipping any the view model already holds. Any other action updates
 * activity.selectedItem: a DeferredTask carries the database change, and the matching compiled
 * pattern in the shared list cache is swapped under that cache's lock. Input that is empty after
 * stripping shows an invalid URL toast.
 */
package app.webblock

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast
import app.Utils
import app.remote.DeferredTask
import app.security.DomainUtil
import app.url.UrlUtils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.wtp.common.WtpBWListActivity
import app.database.MessageRepository
import bwcache.BwCacheEntry
import web.urlfilter.UrlPatternRegistry
import web.urlfilter.UrlPattern

/**
 * action chooses the path in onClick: 0 adds a new entry, and any other value edits the selected
 * one.
 */
class BwListDialogClickListener(
    val activity: WtpBWListActivity,
    val dialogView: View,
    val action: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        when (action) {
            0 -> {
                // Add new exception
                DomainUtil.clearCache()
                val nameVal = dialogView.findViewById<EditText>(R.id.alitem_name)!!.text.toString()
                var url = dialogView.findViewById<EditText>(R.id.alitem_url)!!.text.toString().trim()
                val name = if (nameVal.isNotEmpty()) nameVal else ""
                val urlVal = if (url.isNotEmpty()) url else ""
                val stripped = UrlUtils.stripProtocol(urlVal)

                if (stripped != null && stripped.trim().isNotEmpty()) {
                    var addUrl: String
                    var processed = stripped

                    try {
                        if (processed.endsWith("/")) {
                            addUrl = processed + "*"
                        } else if (!processed.contains("/*")) {
                            var slashIdx = processed.indexOf("//")
                            // With no '//' the index becomes -2, so substring(0) keeps the whole
                            // string as the part after the protocol.
                            if (slashIdx < 0) slashIdx = -2
                            val afterProtocol = processed.substring(slashIdx + 2)
                            addUrl = if (!afterProtocol.contains("/")) {
                                processed + "/*"
                            } else {
                                processed
                            }
                        } else {
                            addUrl = processed
                        }

                        addUrl = try {
                            if (addUrl.contains("//www.") || addUrl.startsWith("www.")) {
                                addUrl.replaceFirst("www.".toRegex(), "*.")
                            } else if (addUrl.contains("//m.") || addUrl.startsWith("m.")) {
                                addUrl.replaceFirst("m.".toRegex(), "*.")
                            } else if (!addUrl.contains("*.") && !addUrl.contains(".*")) {
                                "*.$addUrl"
                            } else {
                                addUrl
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            addUrl
                        }
                    } catch (e: Exception) {
                        addUrl = processed
                        e.printStackTrace()
                    }

                    Utils.info("WtpBWUtil", "assistUrl: $addUrl")

                    val dropWww = if (addUrl.startsWith("*.")) addUrl.substring(2) else addUrl

                    val v5 = activity.viewModel.contains(processed)
                    val v6 = activity.viewModel.contains(addUrl)
                    val v7 = activity.viewModel.contains(dropWww)

                    // Failure is reported only when all three candidates already exist; otherwise
                    // each missing one is added.
                    if (v5 && v6 && v7) {
                        Toast.makeText(activity.applicationContext, R.string.add_exception_failed, Toast.LENGTH_LONG).show()
                    } else {
                        if (!v5) {
                            MessageRepository.getInstance().addRule(activity.viewModel.listType, processed, name)
                        }
                        // Candidates equal to an earlier one are skipped, so an address that
                        // needed no change is stored once.
                        if (!v6 && !TextUtils.isEmpty(addUrl) && !addUrl.equals(processed)) {
                            MessageRepository.getInstance().addRule(activity.viewModel.listType, addUrl, name)
                        }
                        if (!v7 && !TextUtils.isEmpty(dropWww) && !dropWww.equals(processed) && !dropWww.equals(addUrl)) {
                            MessageRepository.getInstance().addRule(activity.viewModel.listType, dropWww, name)
                        }

                        val p = when (activity.listType) {
                            2, 3 -> Toast.makeText(activity.applicationContext, R.string.wtp_url_blocked_added, Toast.LENGTH_SHORT)
                            else -> Toast.makeText(activity.applicationContext, R.string.wtp_url_approved_added, Toast.LENGTH_SHORT)
                        }
                        p.show()
                    }
                } else {
                    Toast.makeText(activity.applicationContext, R.string.Invalid_URL, Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                // Edit existing exception
                val name = dialogView.findViewById<EditText>(R.id.alitem_name)!!.text.toString()
                val url = dialogView.findViewById<EditText>(R.id.alitem_url)!!.text.toString().trim()
                val nameVal = if (name.isNotEmpty()) name else ""
                var urlVal: String? = if (url.isNotEmpty()) url else ""
                urlVal = UrlUtils.stripProtocol(urlVal)

                // The edited address is stored as stripped, without the wildcard expansion used
                // when adding.
                if (urlVal != null && urlVal.trim().isNotEmpty()) {
                    val vm = activity.viewModel
                    // selectedItem must be set before the dialog is confirmed; a null value throws
                    // here.
                    val item = activity.selectedItem!!
                    val id = item.id
                    MessageRepository.getInstance().execute(DeferredTask(MessageRepository.getInstance(), id, urlVal, nameVal, 4))
                    val wtpMsg = BwCacheEntry.of(vm.listType, MessageRepository.bwListCache)
                    // Locking the cache keeps readers from seeing the pattern list while an entry
                    // is replaced.
                    synchronized(wtpMsg.cache) {
                        try {
                            val pList = wtpMsg.cache.patternsByType[wtpMsg.type] as MutableList<UrlPattern>
                            var idx = 0
                            // Only the first pattern whose packageName equals the item id is
                            // replaced. If none matches, the cache is left as it was, and any
                            // exception, such as a failed cast, is printed and ignored.
                            while (idx in pList.indices) {
                                if (pList[idx].packageName.equals(id)) {
                                    pList[idx] = UrlPatternRegistry.compile(urlVal, id)
                                    break
                                }
                                idx++
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    Utils.warn("WtpBWListCache", "BWItem edited, id: $id, type: ${wtpMsg.type}, url: $urlVal")
                    Toast.makeText(activity.applicationContext, R.string.wtp_url_edited, Toast.LENGTH_SHORT).show()
                    // Clears the selection so a later edit needs a new one.
                    activity.selectedItem = null
                } else {
                    Toast.makeText(activity.applicationContext, R.string.Invalid_URL, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
