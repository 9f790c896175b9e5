/*
 * A single-method contract that turns a Request into the Response to use instead.
 */
package request

/**
 * Rewrites a request before it is sent.
 */
interface RequestInterceptor {
    fun execute(request: Request): Response
}
