/*
 * Holds an error's optional code alongside its required message text.
 */
package app.error

class ErrorInfo(val code: String?, val message: String)
