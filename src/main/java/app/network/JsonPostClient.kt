/*
 * Turns an annotated interface into a working HTTP client through a dynamic proxy. The proxy's
 * handler answers Object methods itself. For each @HttpPost suspend call it finds the @HttpBody
 * argument, runs the POST on a pool thread and returns COROUTINE_SUSPENDED. The caller's coroutine
 * is later resumed with the parsed answer or the failure. The Gson instance, the OkHttp client and
 * the thread pool are shared by every proxy made from one JsonPostClient.
 */
package app.network

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted

/**
 * Makes an implementation of an API interface whose suspend functions are annotated with
 * [HttpPost]: the [HttpBody] argument is posted as JSON to [baseUrl] + path and the JSON answer is
 * read as the function's result type.
 */
class JsonPostClient(val baseUrl: String) {
    private val gson = Gson()
    /**
     * Connect and read both time out after 30 seconds; a timeout reaches the caller as a failed
     * resume.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
    /**
     * A cached pool starts a thread per concurrent call and reuses idle ones, because each call
     * blocks its thread for the whole request.
     */
    private val executor = Executors.newCachedThreadPool()

    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>): T {
        return Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                // toString, hashCode and equals are answered without a network call; equals is
                // identity with the first argument.
                return@newProxyInstance when (method.name) {
                    "toString" -> "JsonPostClient(${service.simpleName})"
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args?.get(0)
                    else -> null
                }
            }
            val post = method.getAnnotation(HttpPost::class.java)
                ?: throw UnsupportedOperationException("${method.name} is not an @HttpPost call")
            val arguments = args ?: emptyArray()
            // A Kotlin suspend function receives its Continuation as the last JVM argument, so a
            // plain function fails here before any request is made.
            val continuation = arguments.lastOrNull() as? Continuation<Any?>
                ?: throw UnsupportedOperationException("${method.name} is not a suspend function")
            // Without an @HttpBody parameter the index is -1, body stays null, and Gson sends the
            // JSON text null.
            val bodyIndex = method.parameterAnnotations.indexOfFirst { list -> list.any { it is HttpBody } }
            val body = if (bodyIndex >= 0) arguments[bodyIndex] else null
            // The result type is read from the Continuation parameter's generic type, because a
            // suspend function's JVM return type is Object.
            val resultType = resultTypeOf(method.genericParameterTypes.last())
            executor.execute {
                // Failures in building, sending or parsing are all caught here and come back out
                // at the caller's call site as a thrown exception.
                val result = runCatching {
                    val request = Request.Builder()
                        .url(baseUrl + post.value)
                        .post(gson.toJson(body).toRequestBody("application/json; charset=utf-8".toMediaType()))
                        .build()
                    client.newCall(request).execute().use { response ->
                        if (!response.isSuccessful) {
                            // A non-2xx status becomes an IOException carrying the status code and
                            // the path.
                            throw java.io.IOException("HTTP ${response.code} for ${post.value}")
                        }
                        // An absent response body is read as JSON null, so the call returns null.
                        gson.fromJson<Any?>(response.body?.string() ?: "null", resultType)
                    }
                }
                // intercepted resumes the coroutine on the caller's dispatcher rather than on the
                // pool thread.
                continuation.intercepted().resumeWith(result)
            }
            // Tells the coroutine machinery that the result will arrive later through the
            // continuation.
            COROUTINE_SUSPENDED
        } as T
    }

    /** The T of a `Continuation<? super T>` parameter. */
    private fun resultTypeOf(continuationType: Type): Type {
        // For example, Continuation<? super User> yields User; an unparameterized type falls back
        // to Object.
        val argument = (continuationType as? ParameterizedType)?.actualTypeArguments?.firstOrNull() ?: return Any::class.java
        return if (argument is WildcardType) argument.lowerBounds.firstOrNull() ?: Any::class.java else argument
    }
}
