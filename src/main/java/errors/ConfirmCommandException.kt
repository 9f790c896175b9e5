package errors

/**
 * The push command server answered a confirm-command request with an error code.
 */
class ConfirmCommandException(message: String? = null) : Exception(message)
