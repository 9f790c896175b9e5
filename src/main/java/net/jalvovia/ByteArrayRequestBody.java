/*
 * Sends a slice of a byte array as an OkHttp request body with the given media type. contentLength
 * reports byteCount. writeTo copies the bytes from offset up to offset + byteCount into the sink.
 */
package net.jalvovia;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import java.io.IOException;

public final class ByteArrayRequestBody extends RequestBody {
    public final int offset;
    public final MediaType contentType;
    public final byte[] content;
    public final int byteCount;

    @Override
    public MediaType contentType() {
        return this.contentType;
    }

    @Override
    public long contentLength() {
        return this.byteCount;
    }

    @Override
    public void writeTo(final BufferedSink bufferedSink) throws IOException {
        // Writes the same slice on every call, so the body can be written more than once. The
        // array is held by reference, so any change made to it before writing shows up in what is
        // sent.
        bufferedSink.write(this.content, this.offset, this.byteCount);
    }

    public ByteArrayRequestBody(final MediaType contentType, final byte[] content, final int offset, final int byteCount) {
        super();
        this.contentType = contentType;
        this.offset = offset;
        this.content = content;
        this.byteCount = byteCount;
    }
}
