/*
 * Presents either a ByteString or another RequestBody as an OkHttp request body with its own media
 * type. Each constructor fixes kind and stores the payload in source. contentLength and writeTo
 * both switch on kind and cast source back to the matching type.
 */
package net.jalvovia;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.ByteString;

/**
 * Adapts either a ByteString or another RequestBody. The kind field selects which: 0 for ByteString, 1
 * for a wrapped body.
 */
public final class RequestBodyWrapper extends RequestBody {
    public final int kind;
    public final MediaType contentType;
    public final Object source;

    @Override
    public final MediaType contentType() {
        return this.contentType;
    }

    @Override
    public final long contentLength() throws IOException {
        // Every kind other than 0 falls to the default branch, which treats source as a
        // RequestBody and passes its length through unchanged, including -1 for an unknown length.
        switch (this.kind) {
            default: {
                return ((RequestBody) this.source).contentLength();
            }
            case 0: {
                // The ByteString size is an exact byte count, so a five-byte string reports 5.
                return ((ByteString) this.source).size();
            }
        }
    }

    @Override
    public final void writeTo(final BufferedSink sink) throws IOException {
        switch (this.kind) {
            default: {
                ((RequestBody) this.source).writeTo(sink);
                break;
            }
            case 0: {
                sink.write((ByteString) this.source);
                break;
            }
        }
    }

    /**
     * Only the media type is replaced; the length and the bytes still come from the wrapped body.
     */
    public RequestBodyWrapper(final RequestBody source, final MediaType contentType) {
        super();
        this.kind = 1;
        this.source = source;
        this.contentType = contentType;
    }

    /**
     * Takes its arguments in the opposite order to the other constructor, with the media type
     * first.
     */
    public RequestBodyWrapper(final MediaType contentType, final ByteString content) {
        super();
        this.kind = 0;
        this.contentType = contentType;
        this.source = content;
    }
}
