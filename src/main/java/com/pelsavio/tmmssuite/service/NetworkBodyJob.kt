/*
 * Runs one HTTP request-with-body job from start to finish and turns every failure into an error
 * code for the base job's handlers. execute wraps internalExecute, which applies a stored retry
 * cap, asks the subclass for a body through genRequestString, and builds an OkHttp Request. It
 * then loops over HttpJobExecutor.execute, processResponseBody and couldBreakLoop. Caught
 * exceptions are mapped to recoverable or unrecoverable codes and are optionally counted against a
 * quota. A finally block always runs afterExecution and unLockJobWake.
 */
package com.pelsavio.tmmssuite.service

import app.alarm.AlarmScheduler
import android.text.TextUtils
import app.Utils
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Network job that sends a request with a body, passes the response to the subclass
 * and maps failures to recoverable or unrecoverable error handling.
 */
abstract class NetworkBodyJob(
    startJobIntentAction: String?,
    onSuccessIntentAction: String?,
    onErrorIntentAction: String?,
    isRetryWhenPossible: Boolean?,
    needMore: Boolean?,
    isASynchronAt: Boolean?,
    jobID: String?
) : NetworkBaseJob(
    startJobIntentAction,
    onSuccessIntentAction,
    onErrorIntentAction,
    isRetryWhenPossible,
    needMore,
    isASynchronAt,
    jobID
) {

    /**
     * Set by internalExecute from the genRequestString output. It stays null when that returns
     * null, and then buildRequest attaches no body.
     */
    var requestBody: RequestBody? = null
    /**
     * Starts true and is cleared only when couldBreakLoop accepts a response.
     */
    protected var happenException = true
    /**
     * A value of 0 or less skips the stored retry check entirely; subclasses such as
     * GetPopupByDeviceRequest raise it.
     */
    var maxRetry = -1
    /**
     * The number of request attempts per internalExecute call before it fails with 95000507.
     */
    var breakMaxTry = 2

    /**
     * Only POST, PUT and DELETE attach requestBody; any other value leaves the builder's method
     * unchanged.
     */
    var httpMethod: HttpMethod = HttpMethod.POST

    /**
     * Returning null means the request is sent without a body.
     */
    @Throws(JSONException::class, ServiceErrorException::class)
    abstract fun genRequestString(): String?

    @Throws(JSONException::class, ResponseDecodingException::class, ServiceErrorException::class, IOException::class)
    abstract fun processResponseBody(responseBody: String): String

    /**
     * Receives the value returned by processResponseBody. True ends the loop as a success; false
     * sends the same request again.
     */
    @Throws(ServiceErrorException::class)
    abstract fun couldBreakLoop(responseBody: String): Boolean

    /**
     * Returns null when jobURL is null or is not a valid HTTP URL, or when building throws; the
     * exception is only printed.
     */
    private fun buildRequest(httpMethod: HttpMethod): Request? {
        var ret: Request? = null

        try {
            val httpUrl = jobURL?.toHttpUrlOrNull() ?: return null

            val request = requestBuilder
            request.url(httpUrl)
            if (requestBody != null) {
                when (httpMethod) {
                    HttpMethod.POST -> request.post(requestBody!!)
                    HttpMethod.PUT -> request.put(requestBody!!)
                    HttpMethod.DELETE -> request.method(
                        "DELETE",
                        requestBody!!
                    )
                    else -> {
                    }
                }
            }
            ret = request.build()

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return ret
    }

    /**
     * Subclasses can override this to send something other than a JSON body.
     */
    open fun createPostBody(body: String): RequestBody {
        Utils.logNoticeTagged(TAG, "createPostBody")

        return body.toRequestBody("application/json".toMediaTypeOrNull())
    }

    @Throws(ServiceErrorException::class, JSONException::class, ResponseDecodingException::class, IOException::class)
    open fun internalExecute(timeout: Long) {

        Utils.logSevereTagged(TAG, "Set request body for $jobID")

        // The retry count is kept in jobStore under jobID, so it persists across executions of the
        // same job. With maxRetry 5, a stored count of 5 is incremented to 6 and the request goes
        // ahead, while a stored 6 throws 1011.
        if (maxRetry > 0) {
            var currentReties = serviceDelegate.jobStore.getRetryTimes(jobID)
            Utils.logSevereTagged(TAG, "Current retry times is $currentReties for job $jobID")

            if (currentReties > maxRetry) {
                Utils.logWarningTagged(TAG, "Exceed max retry time!")
                throw ServiceErrorException(1011)
            } else {
                serviceDelegate.jobStore.addRetryTimes(jobID)
            }
        }

        var request: Request? = null
        // Errors while building the request are printed and not rethrown, so a JSONException from
        // genRequestString never reaches execute's JSON handler. The loop then runs with whatever
        // request was built.
        try {
            val requestString = genRequestString()
            if (requestString != null) {
                requestBody = createPostBody(requestString)
            }
            request = buildRequest(httpMethod)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // With breakMaxTry 2, counters 1 and 2 send requests and counter 3 breaks out, so at most
        // two attempts are made.
        var counter = 0
        while (true) {
            counter++
            if (counter > breakMaxTry) {
                break
            }

            // Exceptions from the executor or from processResponseBody leave the loop at once and
            // are classified by execute. A null body fails the !! check and ends up as 1008.
            val resposeBodyString = HttpJobExecutor.execute(timeout, request, jobID)
            when {

                couldBreakLoop(processResponseBody(resposeBodyString!!)) -> {
                    happenException = false
                    // A successful response resets NetworkJobManager's backoff.
                    NetworkJobManager.resetBackoffMs()
                    return
                }
                else -> Utils.logWarningTagged(TAG, "Already try to recover, continue run job $jobID")
            }
        }

        Utils.logWarningTagged(
            TAG,
            "Current job exceeds max recover retry times $breakMaxTry"
        )
        throw ServiceErrorException(95000507)
    }

    /**
     * When checkQuota is true, the request is counted through markRequestExecuteTimes on success,
     * on socket or connect timeouts, and on service errors above 1099 or equal to 1008.
     */
    open fun execute(timeout: Long, checkQuota: Boolean) {
        var mEx: Exception? = null
        try {
            beforeExecution()
            internalExecute(timeout)
            if (checkQuota) {
                ServiceUtil.markRequestExecuteTimes(
                    serviceDelegate.applicationContext,
                    startJobIntentAction
                )
            }

        } catch (ex: JSONException) {
            mEx = ex
            ex.printStackTrace()
            Utils.logNoticeTagged(TAG, "parameter encoding error for $jobID")
            handleUnRecoverableError(1010)
        } catch (ex: ResponseDecodingException) {
            mEx = ex
            ex.printStackTrace()
            Utils.logNoticeTagged(TAG, "parameter decoding error for $jobID")
            handleRecoverableError(1009)
        } catch (ex: UnknownHostException) {
            // UnknownHostException, SocketTimeoutException and ConnectTimeoutException are caught
            // before IOException because they are subclasses of it. Moving the IOException catch
            // above them would turn them all into plain 1009 and skip the timeout quota marking.
            mEx = ex
            ex.printStackTrace()
            handleRecoverableError(1001)
        } catch (ex: SocketTimeoutException) {
            mEx = ex
            ex.printStackTrace()
            if (checkQuota) {
                ServiceUtil.markRequestExecuteTimes(
                    serviceDelegate.applicationContext,
                    startJobIntentAction
                )
            }
            handleRecoverableError(1009)
        } catch (ex: ConnectTimeoutException) {
            mEx = ex
            ex.printStackTrace()
            if (checkQuota) {
                ServiceUtil.markRequestExecuteTimes(
                    serviceDelegate.applicationContext,
                    startJobIntentAction
                )
            }
            handleRecoverableError(1009)
        } catch (ex: IOException) {
            mEx = ex
            ex.printStackTrace()
            handleRecoverableError(1009)
        } catch (ex: ServiceErrorException) {
            mEx = ex
            ex.printStackTrace()
            var errno = ex.errno()
            Utils.logNoticeTagged(TAG, "ServiceErrorException, errno: $errno")
            // For example, 1011 from the retry cap is not counted, while 95000507 from the loop
            // is.
            if (errno > 1099 || errno == 1008) {
                if (checkQuota) {
                    ServiceUtil.markRequestExecuteTimes(
                        serviceDelegate.applicationContext,
                        startJobIntentAction
                    )
                }
            }
            // A 403 on a DELETE or PUT, or on a job started by the GenerateAccessTokenRequest
            // action, is remapped to 95000505. Unless recoverableErrorSet contains that code, it
            // then falls into the unrecoverable branch.
            if (ex.statusCode() == 403 &&
                (httpMethod === HttpMethod.DELETE ||
                        httpMethod === HttpMethod.PUT ||
                        TextUtils.isEmpty(startJobIntentAction) == false && startJobIntentAction.equals(
                    "com.pelsavio.tmmssuite.start.GenerateAccessTokenRequest"
                ))
            ) {
                errno = 95000505
            }
            // recoverableErrorSet must be set by this point; a null here throws out of the catch
            // block once finally has run.
            if (recoverableErrorSet!!.contains(errno)) {
                handleRecoverableError(errno)
            } else {
                // For these four codes, only this warning is logged before
                // handleUnRecoverableError.
                if (errno == 95000507 ||
                    errno == 95000506 ||
                    errno == 95000505 ||
                    errno == 93000007
                ) {
                    Utils.logWarningTagged(TAG, "Meet error, delete authkey!")
                } else if (errno == 95000606) {
                    Utils.logWarningTagged(TAG, "Meet EOL error!")
                    serviceDelegate.prefHelper.setEOL(true)
                } else if (errno == 95000518 ||
                    errno == 95000519
                ) {
                    Utils.logWarningTagged(TAG, "Meet EOS error!")
                    // End-of-service also cancels the scheduled update alarm before setting the
                    // EOS flag.
                    AlarmScheduler.cancelUpdateAlarm(serviceDelegate.applicationContext)
                    serviceDelegate.prefHelper.setEOS(true)
                }
                handleUnRecoverableError(errno)
            }
        } catch (ex: Exception) {
            mEx = ex
            Utils.logNoticeTagged(TAG, "!!Unknown exception happen in job $jobID url $jobURL exception $ex")
            ex.printStackTrace()
            // Any other exception, including a NullPointerException from a null response body, is
            // reported as the unrecoverable code 1008.
            handleUnRecoverableError(1008)
        } finally {
            Utils.logSevereTagged(TAG, "Job finally for $jobID")
            // Runs after success and failure alike: afterExecution first, then afterException only
            // if a handler stored an exception, and unLockJobWake last.
            afterExecution()
            if (mEx != null) {
                afterException(mEx)
            }
            unLockJobWake()
        }

    }

    @Throws(ServiceErrorException::class, JSONException::class, ResponseDecodingException::class, IOException::class)
    open fun internalExecute() {
        // Both overloads default the timeout to 20, which is passed unchanged to
        // HttpJobExecutor.execute.
        internalExecute(20L)
    }

    open fun execute(checkQuota: Boolean) {
        execute(20L, checkQuota)
    }

    companion object {
        private val TAG = ServiceConfig.makeLogTag(NetworkBodyJob::class.java!!)
    }

}
