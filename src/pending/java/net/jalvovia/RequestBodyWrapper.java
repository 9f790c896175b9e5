package net.jalvovia;

import buffer.Content;

import buffer.Sink;

/**
 * Adapts either a Content or another RequestBody. The kind field selects which: 0 for Content, 1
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
    public final long contentLength() {
        // Any kind other than 0 delegates length and writing to the wrapped RequestBody.
        switch (this.kind) {
            default: {
                return ((RequestBody) this.source).contentLength();
            }
            case 0: {
                return ((Content)this.source).length();
            }
        }
    }

    @Override
    public final void writeTo(final Sink sink) {
        switch (this.kind) {
            default: {
                ((RequestBody) this.source).writeTo(sink);
                break;
            }
            case 0: {
                sink.writeContent((Content)this.source);
                break;
            }
        }
    }

    /**
     * The given contentType replaces the wrapped body's own type.
     */
    public RequestBodyWrapper(final RequestBody source, final MediaType contentType) {
        super();
        this.kind = 1;
        this.source = source;
        this.contentType = contentType;
    }

    public RequestBodyWrapper(final MediaType contentType, final Content content) {
        super();
        this.kind = 0;
        this.contentType = contentType;
        this.source = content;
    }
}
