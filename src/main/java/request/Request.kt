/*
 * An immutable request description assembled by the nested Builder. Each setter stores a value and
 * returns the builder for chaining. build copies the header map, so later changes to the builder
 * never reach a request already built.
 */
package request

import android.content.Context

/**
 * A pattern-server request: address, headers, the callback that gets the answer and whether the
 * persistent cache may answer it.
 */
class Request(
    val url: String?,
    val headers: Map<String, String>,
    val callback: Any?,
    val isUseCache: Boolean,
    val tag: Any?
) {
    class Builder(private val context: Context?) {
        private var url: String? = null
        /**
         * Headers accumulate: repeated header calls merge maps, and a later value replaces an
         * earlier one with the same name.
         */
        private val headers = HashMap<String, String>()
        private var callback: Any? = null
        private var useCache = false
        private var tag: Any? = null

        fun url(url: String?): Builder = apply { this.url = url }

        fun header(headers: Map<String, String>): Builder = apply { this.headers.putAll(headers) }

        fun callback(callback: Any?): Builder = apply { this.callback = callback }

        /**
         * A builder has no call that turns caching back off once this is set.
         */
        fun withPersistentCache(): Builder = apply { this.useCache = true }

        fun tag(tag: Any?): Builder = apply { this.tag = tag }

        fun build(): Request = Request(url, HashMap(headers), callback, useCache, tag)
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context?): Builder = Builder(context)
    }
}
