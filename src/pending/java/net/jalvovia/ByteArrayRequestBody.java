package net.jalvovia;

import buffer.Sink;

/**
 * Request body over a range of a byte array. The array is stored as given, so changes made before
 * writing alter the bytes sent.
 */
public final class ByteArrayRequestBody extends RequestBody {
    public final int length;
    public final MediaType contentType;
    public final byte[] content;
    public final int offset;

    @Override
    public MediaType contentType() {
        return this.contentType;
    }

    @Override
    public long contentLength() {
        return this.offset;
    }

    @Override
    public void writeTo(final Sink bufferedSink) {
        bufferedSink.writeBytes(this.length, this.offset, this.content);
    }

    public ByteArrayRequestBody(final MediaType contentType, final byte[] content, final int offset, final int length) {
        super();
        this.contentType = contentType;
        this.offset = offset;
        this.content = content;
        this.length = length;
    }
}
