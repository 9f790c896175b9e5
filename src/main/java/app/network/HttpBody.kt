package app.network

/** The parameter sent as the JSON body of an [HttpPost] call. */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class HttpBody
