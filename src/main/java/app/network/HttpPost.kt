package app.network

/** A JSON POST to [value], relative to the client's base URL (see [JsonPostClient]). */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class HttpPost(val value: String)
