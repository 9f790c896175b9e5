// First-commit lines of ActionRunnable (src/pending/java/com/pelsavio/landedor_sdk/database/ActionRunnable.kt)
// that the compiled version no longer has: the opcodes that nothing in the program posts
// (1 app-usage frequency rows, 5-7 the social privacy scanners' delayed steps, which those classes
// now run inline, 9 the service notification, 19 a hint, 22 the silent web guard feedback,
// 26 the purchase flow log) and the imports only they used. Not compiled.

import billing.PurchaseLogTask
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.WtpFeedbackScreen
import controls.HintController
import frequency.AppFrequencyDatabase
import helper.NotificationFactory
import query.UrlQueryClient
import security.AuthKeys
import wtp.WtpManagerHolder
            /**
             * Opcode 1 writes the collected last-use times into app_freq. target is both the
             * database object and the transaction listener, and argument is the shared map from
             * package name to last-used time.
             */
            1 -> {
                val dbObj = target as AppFrequencyDatabase
                val appMaps = argument as ConcurrentHashMap<String, Long>
                // The writable handle comes from AppFrequencyDatabase.instance, not from target.
                val db = AppFrequencyDatabase.instance.writableDatabase
                try {
                    // The shared map is copied and then cleared, so it can go on collecting while
                    // rows are written from the copy. If an insert throws, the transaction rolls
                    // back and the cleared entries are not put back.
                    val tmpMaps = ConcurrentHashMap<String, Long>(appMaps)
                    appMaps.clear()
                    // dbObj is passed as the SQLiteTransactionListener for this transaction.
                    // Non-exclusive mode lets readers proceed while it is open.
                    db.beginTransactionWithListenerNonExclusive(dbObj)
                    val iter = tmpMaps.entries.iterator()
                    while (iter.hasNext()) {
                        val (key, value) = iter.next()
                        // Entries with an empty package name are dropped, not written.
                        if (!TextUtils.isEmpty(key)) {
                            // For example, a map {"": 5, "x": 7} writes one row, with pkg_name x
                            // and last_used_time 7.
                            val contentValues = ContentValues()
                            contentValues.put("pkg_name", key)
                            contentValues.put("last_used_time", value)
                            // If a table constraint reports a conflict, the old row is replaced
                            // rather than the insert failing.
                            db.insertWithOnConflict("app_freq", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
                        }
                    }
                    // This is reached only when every insert succeeded. endTransaction in the
                    // finally block commits only if the transaction was marked successful.
                    db.setTransactionSuccessful()
                } catch (e: Exception) {
                    // Failures are only printed, so the action returns normally and the map stays
                    // cleared.
                    e.printStackTrace()
                } finally {
                    db.endTransaction()
                }
            }

            /**
             * Opcodes 5 to 7 cast target to the controller type and pass argument, which may be
             * null, to that class's static method.
             */
            5 -> {
                FacebookPatternController.Privacy.scanMFBDelayed(target as FacebookPatternController.Privacy, argument as String?)
            }

            6 -> {
                TwitterPatternController.TwitterConfigSetting.runDelayedConfig(target as TwitterPatternController.TwitterConfigSetting, argument as String?)
            }

            7 -> {
                TwitterPatternController.TwitterPrivacy.runDelayedScan(target as TwitterPatternController.TwitterPrivacy, argument as String?)
            }

            9 -> {
                val service = target as MainService
                val onAction = argument as String
                // The notification is built from the action string and the style read from
                // AppPrefs, then stored on the service.
                service.notification = NotificationFactory.create(service, onAction, AppPrefs.notificationStyle())
            }

            19 -> {
                val fragment = target as HintController
                val reason = argument as String
                // For example, the reason "resume" logs "showHint, reason: resume" before the hint
                // is shown.
                val text = "showHint, reason: $reason"
                Utils.logDiagnosticTagged(HintController.TAG, text)
                try {
                    // A failure while showing the hint is logged and swallowed, so the caller
                    // never sees it.
                    fragment.showHint(fragment.currentHint())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            /**
             * Here target is the URL and argument the feedback screen, which is the reverse of the
             * other opcodes.
             */
            22 -> {
                val url = target as String
                val thisAct = argument as WtpFeedbackScreen

                try {
                    val wtpManager = WtpManagerHolder.companion
                    wtpManager.getInstance()
                    val feedbackSender = WtpHelper.instance
                    val accessTokenKey = AuthKeys.getKey("PelsaVio/wtp_feedback_auth" + "")
                    wtpManager.getInstance()
                    // The query runs and is logged before validateUrl is checked, so it happens
                    // even when no feedback is sent.
                    val entry = UrlQueryClient.instance.query(url, 10000, true, -1, false, CommonUtils.urlInfo(url), "TMMS Feedback", true)
                    Utils.logSevereTagged("WtpFeedbackScreen", "Entry: $entry")
                    // Feedback is sent only when validateUrl returns 0.
                    if (thisAct.validateUrl(url) == 0) {
                        wtpManager.getInstance()
                        // The rating and the category name derived from the query entry are what
                        // sendFeedback reports for the URL.
                        val seq = entry.rating
                        val category = CommonUtils.categoryName(entry.category)
                        var uuid: String? = null
                        // The cached uid is used when present. Otherwise the GUID is hashed with
                        // "uidForWtp". A null GUID leaves uuid null, so the !! below throws and
                        // the catch ends the action without sending feedback.
                        if (AppPrefs.hasCachedUid()) {
                            uuid = AppContextHolder.uid
                        } else {
                            // A null application context throws here, and the catch below absorbs
                            // it.
                            val ctx = AppContextHolder.context!!
                            val guid = GuidHelper.getGuid(ctx)
                            if (null != guid) {
                                uuid = HashUtil.hash(guid, "uidForWtp")
                            }
                        }
                        val uid: String = uuid!!
                        AppVersion.load()
                        val appVersion = AppVersion.versionName
                        val locale = LocaleMapper.normalizeLocale(thisAct.getResources().getConfiguration().locale.toString())
                        // licensed is true only while the license is not expired.
                        val licensed = !LicenseUtils.isExpired(thisAct)
                        val feedback = feedbackSender.sendFeedback(accessTokenKey, url, seq, category, uid, "TMMS_CB", appVersion, locale, licensed)
                        Utils.logSevereTagged("WtpFeedbackScreen", "silent feedback successful = $feedback")
                    }
                } catch (e: Exception) {
                    // Any exception in this chain, including those from the !! checks, ends the
                    // action here without sending.
                    e.printStackTrace()
                }
            }

            26 -> {
                // Opcode 26 only delegates. target and argument are read inside writePurchaseLog.
                writePurchaseLog()
            }


    /**
     * Logs the event text from argument, then appends it to purchase_flow.txt under
     * BillingLogger.baseDir() plus "/files/purchase/".
     */
    private fun writePurchaseLog() {
        val action = target as PurchaseLogTask
        val event = argument as String
        val logger = action.logger as BillingLogger
        Utils.logNoticeTagged("purchase-log", event)

        // bw is declared outside the try so the finally block can close it. It stays null when the
        // file never existed, and then close is skipped.
        var bw: BufferedWriter? = null
        try {
            val dirPath = BillingLogger.baseDir() + "/files/purchase/"
            val dirFile = File(dirPath)
            // The mkdirs result is not checked. A failed create shows up as an exception from
            // createNewFile, which is caught below.
            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }

            // For example, a baseDir of "/data/app" gives
            // "/data/app/files/purchase/purchase_flow.txt".
            val filePath: String = BillingLogger.baseDir() + "/files/purchase/purchase_flow.txt"
            val file = File(filePath)
            if (!file.exists()) {
                file.createNewFile()
            }
            // The file is written only if it exists after the create attempt. The event is
            // appended as given, with no separator added.
            if (file.exists()) {
                // FileWriter is opened in append mode, so earlier events stay in the file and each
                // call adds to its end.
                bw = BufferedWriter(FileWriter(file, true))
                bw.write(event)
                bw.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Close errors are logged, not thrown, so they cannot hide an exception from the
            // write.
            try {
                bw?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
// The scam test of opcode 23 as first written (risk.RiskLevels has no thresholds; the compiled
// version names the rating bound itself):
import risk.RiskLevels
        // An event counts as a scam when its rating is at or below thresholds[1]. Here a lower
        // rating means higher risk.
        val isScam = message.result.rating <= RiskLevels.thresholds[1]
