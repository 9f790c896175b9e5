/*
 * Builds and handles a license-check call to the GetLicense endpoint on top of UniAPI; the
 * constructors give the base class the wake-lock flags, the success and error action names, the
 * URL and the job id. genRequestString gathers account, auth key, device and app details into the
 * request and records when it was sent. processResponseBody parses the reply. On code "0" it may
 * shorten the trial, stores the license fields, derives hub, NSS and SSS flags from the
 * AccountEntitlement JSON, posts events, and reports success before deleting the job. The
 * isFromLogin flag set at construction is passed to every credential getter and store* call.
 */
package com.pelsavio.tmmssuite.service

import app.AppContextHolder
import app.Utils
import app.auth.AppAuthUtils
import app.auth.SignInEvent
import app.broadcast.AppVersion
import app.callblock.CallBlockStore
import app.config.AppUtils
import app.config.CoroutineUtils
import app.config.SipperBreakdown
import org.greenrobot.eventbus.EventBus
import app.hub.flags.HubPrefs
import app.hub.flags.PwmPackageHelper
import app.license.SafetyManager
import app.misc2.NotificationHelper
import app.permission.MitaRixAction
import billing2.BillingManager
import events.CoroutineScopes
import callblock.CallBlockEnabledEvent
import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.service.localsurvey.SurveyManager
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.TrackerUtils
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import license.LicenseCheckedEvent
import nss.NssStatus
import org.json.JSONException
import org.json.JSONObject
import prefs.AppPrefs
import sss.SssStatus
import android.text.TextUtils
import java.io.IOException
import java.io.UnsupportedEncodingException

class GetLicenseRequest : UniAPI {

	/**
	 * Set only by the first constructor. It picks the GetAuthKeyRequest success and error action
	 * names, is passed to every getter and store* call, and turns on the post-sign-in steps after
	 * a successful response.
	 */
	private var isFromLogin = false
	/**
	 * Sent with the start-tracking event. On success it also turns on vendor-channel tracking.
	 */
	private var isFromMainUI = false
	/**
	 * On success it turns on the one-time recording of the original trial end. On error it makes
	 * the request send an error broadcast.
	 */
	private var isFakeSignIn=false

	/**
	 * The second base argument is always the negation of enableWakeLock. Only the action names
	 * depend on fromLogin; the URL is the same for both cases.
	 */
	constructor(enableWakeLock: Boolean, fromLogin: Boolean, fromMainUI: Boolean,fakeSigning:Boolean,jobID: String?) : super(enableWakeLock, !enableWakeLock, true,
			"com.pelsavio.tmmssuite.start.GetLicenseRequest",
			if (fromLogin) "com.pelsavio.tmmssuite.GetAuthKeyRequest.succ" else "com.pelsavio.tmmssuite.GetLicenseRequest.succ",
			if (fromLogin) "com.pelsavio.tmmssuite.GetAuthKeyRequest.erro" else "com.pelsavio.tmmssuite.GetLicenseRequest.erro",
			ServiceConfig.HTTP_UNI_URL + "GetLicense", jobID) {
		isFromLogin = fromLogin
		isFromMainUI = fromMainUI
		isFakeSignIn=fakeSigning
	}

	/**
	 * Leaves isFromLogin and isFakeSignIn false, so this request always uses the GetLicenseRequest
	 * action names and skips the login and fake-sign-in branches.
	 */
	constructor(enableWakeLock: Boolean, fromMainUI: Boolean, jobID: String?) : super(enableWakeLock, !enableWakeLock, true,
			"com.pelsavio.tmmssuite.start.GetLicenseRequest",
			"com.pelsavio.tmmssuite.GetLicenseRequest.succ",
			"com.pelsavio.tmmssuite.GetLicenseRequest.erro",
			ServiceConfig.HTTP_UNI_URL + "GetLicense", jobID) {
		isFromMainUI = fromMainUI
	}

	@Throws(JSONException::class, ServiceErrorException::class)
	override fun genRequestString(): String {
		// Both credentials are read before the check. An empty value for either throws
		// ServiceErrorException(1010) before any request is built or tracked, so
		// last_get_license_time keeps its previous value.
		val authKey = getAuthKey(isFromLogin)
		val accountID = getAccountId(isFromLogin)
		if (authKey == "" || accountID == "") {
			Utils.logNoticeTagged(TAG, "No authKey or accountID to check license!")
			throw ServiceErrorException(1010)
		}
		val data = HashMap<String, Any?>()
		data["AccountID"] = accountID
		data["AuthKey"] = authKey
		data["PID"] = getPid(isFromLogin)
		data["VID"] = getVid(isFromLogin)
		data["UniqueID"] = serviceDelegate.prefHelper.uid()
		data["Locale"] = serviceDelegate.prefHelper.locale()
		data["Model"] = serviceDelegate.prefHelper.model()
		data["APPVER"] = AppVersion.getVersion()
		data["CID"] = "InAppJP"
		data["IAPAccount"] = getGoogleAccount()
		data["ProjectCode"] = getProjectCode()
		val request = ProtocolJsonParser.genRequest(this.javaClass, data)
		Utils.logSevereTagged(TAG, "Get license request is send!")

		FireBaseTracker.getInstance(AppContextHolder.appContext).trackGetLicenseStart(isFromMainUI)
		// Stored only after the request string has been built successfully.
		val now = System.currentTimeMillis()
		AppPrefs.mmkv.putLong("last_get_license_time", now)
		return request
	}

	@Throws(JSONException::class, ResponseDecodingException::class, ServiceErrorException::class,
			UnsupportedEncodingException::class, IOException::class)
	override fun processResponseBody(body: String): String {
		val response = ProtocolJsonParser.parseResponse(ProtocolJsonParser.GetLicenseResponse::class.java, body)
		val responseCode = response.responseCode
		if ("0" == responseCode) {
			val context = serviceDelegate.getApplicationContext()
			val data = NetworkJobManager.getInstance(context)
			// A cancellation is reported only when all of these hold: the local subscription is
			// not NONE, it equals the server's SubscriptionPlanID, it is locally marked
			// auto-renew, and the server says it no longer auto-renews. A plan mismatch is not
			// reported.
			if (data.subscription !== NetworkJobManager.SubscriptionType.NONE) {
				if (data.subscription === NetworkJobManager.convertSubscriptionType(response.SubscriptionPlanID) && data.isAutoRenew && !NetworkJobManager.convertAutoRenew(response.AutoRenew)) {
					Utils.logWarningTagged(TAG, "Subscription " + data.subscription + " is cancelled, sku: " + data.sku)
					FireBaseTracker.getInstance(context).trackSubscriptionCancelled(data.subscription.toString(), data.sku)
				}
			}
			Utils.logSevereTagged("TrialInfo", "get license response, OOT=" + ABTest.isOptOutTrial())
			run {
				if(isFakeSignIn){
					val sp=SipperBreakdown.instance
					// Zero means no value has been recorded yet, so only the first fake sign-in
					// stores the trial end and later responses leave it untouched. 604800000 ms is
					// seven days and 2592000000 ms is thirty. If n_2.H() is true,
					// is_first_time_install is true when at least seven days remain. Otherwise, if
					// n_2.G() is true, at least thirty days must remain. Otherwise it is false.
					if (sp.getLong("ori_device_trial_after",0)==0L){
						val trialAfter = AppUtils.parseExpireTime(response.ExpireDate)
						sp.putLong("ori_device_trial_after",trialAfter)
						if (n_2.H()) {
							sp.putBoolean("is_first_time_install", trialAfter - System.currentTimeMillis() >= 604800000L)
						} else {
							if (n_2.G()) {
								sp.putBoolean("is_first_time_install", trialAfter - System.currentTimeMillis() >= 2592000000L)
							} else {
								sp.putBoolean("is_first_time_install", false)
							}
						}
					}

				}
			}
			// An opt-out-trial new user whose license is still a normal trial is turned into an expired trial
			if(ABTest.isOptOutTrial() && AppPrefs.mmkv.getBoolean("tmms_new_user", false) && ABTest.getPurchaseSkusDisplayMode() != 2){
				Utils.logSevereTagged("TrialInfo", "get license response, is OOT & is new user")
				// Only a "T" BizType whose expiry has not passed is considered. A date that fails
				// to parse leaves isNormalTrial false and the date unchanged. Example: an expiry
				// five days ahead leaves 432000000 ms, which is not above 691200000, so the date
				// is rewritten.
				if ("T" == response.BizType && !AppUtils.isExpired(response.ExpireDate)) {
					val expireDate = response.ExpireDate
					Utils.logSevereTagged("TrialInfo", "isTrialInNormalMode, trial till:$expireDate")
					var isNormalTrial = false
					if (expireDate != null && expireDate != "") {
						val expireTime = try {
							AppUtils.parseExpireTime(expireDate).also {
								Utils.logSevereTagged("TrialInfo", "isTrialInNormalMode, lExpireTime:$it")
							}
						} catch (e: Exception) {
							null
						}
						if (expireTime != null) {
							Utils.logSevereTagged("TrialInfo", "isTrialInNormalMode, isNormalTrial:" + (expireTime - System.currentTimeMillis() <= 604800000L))
							isNormalTrial = expireTime - System.currentTimeMillis() <= 691200000L
						}
					}
					if (isNormalTrial) {
						Utils.logSevereTagged("TrialInfo", "get license response, is normal trial mode, turn to OOT")
						// The new value is epoch seconds one day in the past. Everything below,
						// including the stored LicenseInformation and the tracking call, therefore
						// sees an expired trial.
						response.ExpireDate = (System.currentTimeMillis() / 1000 - 86400L).toString()
					}
				}
			}

			val information = NetworkJobManager.LicenseInformation(response.LicenseStatus,
					response.BizType,
					response.ExpireDate,
					response.AutoRenew)
			storeLicenseInfo(isFromLogin, information)
			// The result is delivered through onSuccess only after every store call and event
			// below has run.
			val result = JobResult<NetworkJobManager.LicenseInformation>()
			result.result = information
			storeIsTransferable(isFromLogin, response.IsTransferable)
			// get license to clear EOL and EOS flags
			serviceDelegate.prefHelper.setEOL(false)
			serviceDelegate.prefHelper.setEOS(false)
			storeInAppPurchase(isFromLogin, response.InAppPurchase)
			updateAuthKey(isFromLogin, response.UpdatedAuthKey)
			storeSerial(isFromLogin, response.AvailableTMMSLicense, response.AvailableTiLicense)
			storeAccount(isFromLogin, response.Account)
			storeLastAk(isFromLogin, response.LatestAK)
			storeLastSerial(isFromLogin, response.Serial)
			Utils.logSevereTagged(TAG, "sn = " + response.Serial)
			storePid(isFromLogin, response.UpdatedPID)
			storeVid(isFromLogin, response.UpdatedVID)
			storeGracePeriodEndDate(isFromLogin, response.GracePeriodEndDate)
			storeIsHaveLDPPremiumService(isFromLogin, response.PremiumService)
			storeSubscriptionPlanID(isFromLogin, response.SubscriptionPlanID)
			storeActivateCodeType(isFromLogin, response.ActivateCodeType)
			storeDisplayName(isFromLogin, response.DisplayName)
			val entitlement = response.AccountEntitlement
			var exception: Exception? = null
			val mmkv = HubPrefs.mmkv
			// Any JSON error, such as a missing key or a wrong type, abandons the rest of this
			// block. The failure path then resets only five flags. Values written before the
			// error, such as is_including_idp, pwp_max_seats or has_available_seats_for_pad, keep
			// what was written.
			if (entitlement != null && entitlement.isNotEmpty()) {
				exception = try {
					val json = JSONObject(entitlement)
					val allowedProducts = json.getJSONArray("allowed_products")
					val productFamilySet = HashSet<String>()
					// is_including_idp and is_including_premium_service are cleared before each
					// parse. is_including_pwp and is_including_pwm are only ever set true here, so
					// a value from an earlier response stays until the failure path clears it.
					mmkv.putBoolean("is_including_idp", false)
					var isMultipleSeat = false
					var totalMaxSeats = 0
					var totalAvailableSeats = 0
					run {
						var index = 0
						val cnt = allowedProducts.length()
						while (index < cnt) {
							val item = allowedProducts.getJSONObject(index)
							val productFamily = item.getString("product_family")
							val maxSeats = item.getInt("max_seats")
							val availableSeats = item.getInt("avaliable_seats")
							Utils.logNoticeTagged("hub", "productName: $productFamily, maxSeats:$maxSeats, availableSeats:$availableSeats")
							totalMaxSeats += maxSeats
							totalAvailableSeats += availableSeats
							if (productFamily != null && !productFamily.isEmpty()) {
								productFamilySet.add(productFamily)
								// The first matching substring wins, so a family containing both
								// "pwp" and "pwm" counts only as pwp. "scm" sets the idp and pwm
								// flags and replaces PwmPackageHelper.PWM_PKG_JP.
								when {
									productFamily.contains("pwp") -> {
										mmkv.putBoolean("is_including_pwp", true)
										mmkv.putInt("pwp_max_seats", maxSeats)
									}
									productFamily.contains("pwm") -> {
										HubPrefs.setPwmMaxSeats(maxSeats)
										mmkv.putBoolean("is_including_pwm", true)
									}
									productFamily.contains("scm") -> {
										mmkv.putBoolean("is_including_idp", true)
										PwmPackageHelper.PWM_PKG_JP = "com.pelsavio.mobile.IDProtection.jp"
										HubPrefs.setPwmMaxSeats(maxSeats)
										mmkv.putBoolean("is_including_pwm", true)
									}
								}
								Utils.logNoticeTagged("hub", "isIncludingIdp " + HubPrefs.isIncludingIdp)
								Utils.logNoticeTagged("hub", "PWM_PKG_JP " + PwmPackageHelper.PWM_PKG_JP)
								if (maxSeats == 0) {
									isMultipleSeat = true
								}
							}
							++index
						}
					}
					// A product with max_seats 0 counts as multiple seat on its own. Example:
					// seats [0] gives true, seats [1, 2] gives true, and an empty product list
					// gives false. suite_license needs two distinct non-empty families, because
					// duplicates collapse in the set.
					mmkv.putBoolean("multiple_seat", isMultipleSeat || totalMaxSeats > 0)
					mmkv.putBoolean("has_available_seats_for_pad", isMultipleSeat || totalAvailableSeats > 0)
					mmkv.putBoolean("suite_license", productFamilySet.size > 1)
					Utils.logNoticeTagged("hub", "isMultipleSeat: ${mmkv.getBoolean("multiple_seat", false)}, hasAvailableSeatsForPAD:${HubPrefs.hasAvailableSeatsForPad}, isSuiteLicense:${mmkv.getBoolean("suite_license", false)}")
					val featureSets = json.getJSONArray("feature_sets")
					var isIncludingCallblock = false
					var isIncludingFraud = false
					mmkv.putBoolean("is_including_premium_service", false)
					var index = 0
					val cnt = featureSets.length()
					while (index < cnt) {
						val set = featureSets.getJSONObject(index)
						val featureSetName = set.getString("feature_set_name")
						Utils.logNoticeTagged("hub", "feature_set_name: $featureSetName")
						if (featureSetName.contains("PREMIUM_SERVICE")) {
							mmkv.putBoolean("is_including_premium_service", true)
						}
						if (featureSetName.contains("CALL_BLOCK")) {
							isIncludingCallblock = true
						}
						if (featureSetName.contains("FRAUD_MONITOR_ALERT_SERVICE")) {
							isIncludingFraud = true
						}
						++index
					}
					// Call block is switched on only when both CALL_BLOCK and
					// FRAUD_MONITOR_ALERT_SERVICE are present and it was off before. Patterns and
					// the yellow book are downloaded only if no block pattern date is stored.
					// Nothing in this file switches call block off.
					if (isIncludingCallblock && isIncludingFraud) {
						if (!HubPrefs.isIncludingCallblock) {
							EventBus.getDefault().post(CallBlockEnabledEvent())
							mmkv.putBoolean("is_including_callblock", true)
							if (TextUtils.isEmpty(CallBlockStore.getLastPatternDate("BLOCK_block"))) {
								NetworkJobManager.getInstance(AppContextHolder.appContext).downloadPhonePattern("BLOCK", "block")
								NetworkJobManager.getInstance(AppContextHolder.appContext).downloadYellowBook()

							}
							NetworkJobManager.getInstance(AppContextHolder.appContext).getSagaContacts()
						}
					}
					// A missing channel_sku_id throws here, after all the flags above are written.
					// is_saga is only ever set true.
					val channelSkuId = json.getString("channel_sku_id")
					if (TextUtils.equals(channelSkuId, "1000001008") || TextUtils.equals(channelSkuId, "1000001009") || TextUtils.equals(channelSkuId, "1000001011")) {
						mmkv.putBoolean("is_saga", true)
					}
					null
				} catch (e: Exception) {
					e
				}
			}
			if (exception != null) {
				Utils.logNoticeTagged("hub", "retrieve account entitlement failed!")
				mmkv.putBoolean("is_including_premium_service", false)
				mmkv.putBoolean("suite_license", false)
				mmkv.putBoolean("multiple_seat", false)
				mmkv.putBoolean("is_including_pwm", false)
				mmkv.putBoolean("is_including_pwp", false)
				exception.printStackTrace()
			}
			// AccountEntitlement is parsed again for NSS. When it is empty, package_id is cleared
			// but package_name is not. A parse error keeps both earlier values.
			val nss_entitlement = response.AccountEntitlement
			if (nss_entitlement == null || nss_entitlement.isEmpty()) {
				com.tencent.mmkv.MMKV.mmkvWithID("nss_status")!!.encode("package_id", null as String?)
			} else {
				try {
					val json = JSONObject(nss_entitlement)
					val packageId = json.getString("package_id")
					com.tencent.mmkv.MMKV.mmkvWithID("nss_status")!!.encode("package_id", packageId)
					com.tencent.mmkv.MMKV.mmkvWithID("nss_status")!!.encode("package_name", json.getString("package_name"))
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
			val sss_entitlement = response.AccountEntitlement
			// When the entitlement is empty, SSS is turned off and its type is cleared.
			if (sss_entitlement == null || sss_entitlement.isEmpty()) {
				SssStatus.setSss(false)
				SssStatus.setSssType("")
				Utils.logNoticeTagged("TMMS_SSS", "entitlement - null")
			}
			else
			{
				try {
					val json = JSONObject(sss_entitlement)
					val channelSkuId = json.getString("channel_sku_id")
					SssStatus.setSssType(channelSkuId)
					val sssPackageId = json.getString("package_id")
					Utils.logNoticeTagged("TMMS_SSS", "entitlement channel_sku_id: " + SssStatus.getSssType() + ", package_id: " + sssPackageId)

					var checkIds = true
					// JP-SSS and JP-SSSP are accepted directly. Any other type needs a package
					// that findSssPackage can find by package_id; if none is found, SSS is cleared
					// and the IDS check is skipped.
					if (SssStatus.getSssType() == "JP-SSS" || SssStatus.getSssType() == "JP-SSSP")
					{
						SssStatus.setSss(true)
					}
					else
					{
						// Look up the SSS package by its id
						val info = NotificationHelper.findSssPackage(sssPackageId)
						if (info != null) {
							SssStatus.setSss(true)
							SssStatus.setSssType(info.type.toString())
						}
						else
						{
							SssStatus.setSss(false)
							SssStatus.setSssType("")
							checkIds = false
						}
					}

					if (checkIds) run {
						val sssStatus = SssStatus
						val sssStat = SssStatus.store
						Utils.logNoticeTagged("TMMS_SSS", "checkIDSStatus " + "isCheckIdsCalled : " + sssStat.decodeBool("is_check_ids_called", false) + ", idsSetupStatus : " + SssStatus.getSetupStatus())
						// The call is marked as made before the token refresh. Even so, a setup
						// status of 0 triggers the check again on every successful response.
						if (!sssStat.decodeBool("is_check_ids_called", false) || SssStatus.getSetupStatus() == 0)
						{
							sssStat.encode("is_check_ids_called", true)
							Utils.logNoticeTagged("TMMS_SSS", "checkIDSStatus " + "getAccessToken")
							AppAuthUtils.refreshAccessToken(sssStatus.toString(), MitaRixAction.CHECK_IDS_STATUS)
						}
					}
				}catch (e: Exception)
				{
					e.printStackTrace()
				}
			}

			Utils.logNoticeTagged("sss_logging","get license, sss? ${SssStatus.isSss()}")

			// The first argument is true only when BizType is "F".
			CoroutineScopes.getEventBus().post(SignInEvent("F" == response.BizType, response.IsTransferable, jobID, response.AvailableTMMSLicense,response.AvailableTiLicense))
			// Both flags are rewritten on every success. Each needs IsFlexibleLicense "Y" together
			// with its own channel name.
			serviceDelegate.prefHelper.setIsTelstra("Y" == response.IsFlexibleLicense && "Telstra" == response.Channel)
			serviceDelegate.prefHelper.setIsLegalShield("Y" == response.IsFlexibleLicense && "ISP_LegalShield" == response.Channel)
			serviceDelegate.prefHelper.setChannel(response.Channel)
			serviceDelegate.prefHelper.setIAPNotificationTypes(response.IAPNotificationType)

			if (SurveyManager.isPmacMatchExpired()) {
				SurveyManager.tryAddPmacSurvey()
				SurveyManager.tryShowNotification(false)
			}

			FireBaseTracker.getInstance(context).trackGetLicenseEnd(response.BizType,
					response.ExpireDate)
			if (isFromLogin) {
				Utils.logSevereTagged(TAG, "job " + jobID + ", for login: " + isFromLogin)
				// Fake accounts skip the pending-purchase check, but they are still marked as
				// having finished registering and still go through afterSignIn.
				if (!ServiceUtil.isFakeAccount(response.Account)) {
					Utils.logSevereTagged(TAG, "Sign with normal account, After sign in success, call set license request")
					BillingManager.checkPendingPurchases("get-license")
				}
				storeIsFinishRegister(isFromLogin, true)
				ServiceUtil.afterSignIn(serviceDelegate.prefHelper, serviceDelegate.getApplicationContext())
			}

			// Success is reported before the job is deleted. The steps that follow run only after
			// listeners have been notified.
			onSuccess(result)
			serviceDelegate.jobStore.deleteJob(jobID)

			if (isFromMainUI) {
				// Priority order: Telstra first, then the stored channel, then the tracker's
				// channel when it equals PelsaVio-Vodafone.
				if (serviceDelegate.prefHelper.isTelstra) {
					FireBaseTracker.getInstance(context).trackVendorChannel("Telstra")
				} else if (!TextUtils.isEmpty(serviceDelegate.prefHelper.channel)) {
					FireBaseTracker.getInstance(context).trackVendorChannel(serviceDelegate.prefHelper.channel)
				} else if ("PelsaVio-Vodafone".equals(TrackerUtils.getChannel())) {
					FireBaseTracker.getInstance(context).trackVendorChannel("PelsaVio-Vodafone")
				}
			}

			Utils.logSevereTagged(TAG, "finished getlicense")
			// Refreshes SafetyManager, then announces the license check and the license update
			// after all stored values are in place.
			SafetyManager.refresh()
			CoroutineScopes.getEventBus().post(LicenseCheckedEvent())

			CoroutineUtils.onLicenseUpdated()
		} else {
			Utils.logNoticeTagged(TAG, "Get license error! " + responseCode + " " + response.responseError)

			// Sent before the code is inspected, so it also happens for 95000507.
			if (isFakeSignIn){
				sendErrorBroadCast(null)
			}

			// toInt throws NumberFormatException for a non-numeric code. 95000507 returns the code
			// normally instead of throwing ServiceErrorException.
			val errorCode = responseCode.toInt()
			if (errorCode != 95000507) {
				throw ServiceErrorException(errorCode)
			}
		}
		return responseCode
	}


	companion object {
		@JvmField
		val TAG: String = ServiceConfig.makeLogTag(GetLicenseRequest::class.java)
	}
}
