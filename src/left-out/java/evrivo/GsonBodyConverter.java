// Left out of evrivo/GsonBodyConverter.java (calls): first-commit lines moved unchanged.
// These members are library internals merged into this class by the renamer: Retrofit's
// GsonResponseBodyConverter (convert), Glide's GroupedLinkedMap (get/put/removeLast, kind 5, toString),
// WorkManager's OperationImpl (addRequest, kind 2), Glide's animated-image decoder (decodeAnimated) and
// orientation reader (readImage), an OpenCensus config builder (buildStore), a result callback
// (reportError) and a sneaky-throw helper. Nothing in the program calls them or builds kinds 2 and 5,
// and their types (http.*, pool.*, image.*, futures.*, resource.*, result.*, tracing.TraceConfig, ...)
// are the libraries' own. The class declaration also named image.OrientationReader and
// converter.ResponseConverter among its interfaces.

import http.BodyReader;
import http.ContentType;
import http.HttpBody;
import converter.ResponseConverter;
import decoder.HeaderDecodedListener;
import futures.OperationFuture;
import image.HeaderParser;
import image.ImageOptions;
import image.OrientationReader;
import result.ResultTracker;
import text.CharsetDefaults;
import tracing.SpanSettings;
import tracing.TraceConfig;
import util.BufferUtil;
import pool.DecodeOptions;
import pool.LinkedEntry;
import pool.PoolKey;
import resource.AnimatedDrawableResource;

public final class GsonBodyConverter implements a0_2, OrientationReader, Continuation, ObjectConstructor,
        OnMenuItemClickListener, ResponseConverter {

    @Override
    public Object convert(Object input) {
        try {
            HttpBody body = (HttpBody) input;
            Gson gsonRef = (Gson) primary;
            BodyReader bodyReader = body.reader;
            // The reader is kept on the body, so a second read of the same body reuses it instead
            // of wrapping the source again.
            if (bodyReader == null) {
                ContentType contentType;
                Charset charset;
                // The charset comes from the content type. With no content type, or one that names
                // no charset, UTF-8 is used.
                bodyReader = new BodyReader(body.source(),
                        (charset = (contentType = body.contentType()) == null ? null
                                : contentType.charset(CharsetDefaults.UTF_8)) == null ? CharsetDefaults.UTF_8 : charset);
                body.reader = bodyReader;
            }

            JsonReader jsonReader = new JsonReader(bodyReader);
            // Leniency follows the Gson instance, so this parse accepts exactly what that Gson
            // would.
            jsonReader.setLenient(gsonRef.n);
            try {
                Object parsed = ((TypeAdapter) secondary).read(jsonReader);
                // Anything after the first value, such as the second object in "{} {}", makes the
                // read fail instead of being silently dropped.
                if (jsonReader.peek() == JsonToken.END_DOCUMENT) {
                    return parsed;
                }
                throw new JsonIOException("JSON document was not fully consumed.");
            } finally {
                body.close();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns and removes the newest value stored under key, or null when there is none. The entry
     * moves right behind the head, the most recently used end, even when it holds no values. Empty
     * entries are only dropped by removeLast.
     */
    public Object get(PoolKey key) {
        Map cache = (Map) secondary;
        LinkedEntry entry = (LinkedEntry) cache.get(key);
        if (entry == null) {
            entry = new LinkedEntry(key);
            cache.put(key, entry);
        } else {
            // The map already holds an equal key, so the caller's copy is handed back through
            // release.
            key.release();
        }

        // Unlinks the entry from its current place; the next four lines insert it right after the
        // head. entry.next must be set before the two lines that follow it use it.
        LinkedEntry prev = entry.prev;
        prev.next = entry.next;
        entry.next.prev = prev;

        LinkedEntry head = (LinkedEntry) primary;
        entry.prev = head;
        entry.next = head.next;
        entry.next.prev = entry;
        entry.prev.next = entry;

        ArrayList values = entry.values;
        Object removed = null;
        if ((values != null ? values.size() : 0) > 0) {
            values = entry.values;
            removed = values.remove(values.size() - 1);
        }
        return removed;
    }

    /**
     * Adds value under key. A new key's entry goes just before the head, the least recently used
     * end, so removeLast looks at it first. An existing entry keeps its place. Values under one
     * key come back newest first.
     */
    public void put(PoolKey key, Object value) {
        Map cache = (Map) secondary;
        LinkedEntry entry = (LinkedEntry) cache.get(key);
        if (entry == null) {
            entry = new LinkedEntry(key);
            LinkedEntry prev = entry.prev;
            prev.next = entry.next;
            entry.next.prev = prev;

            LinkedEntry head = (LinkedEntry) primary;
            // head.prev is read before it is overwritten; the last line then links the old tail to
            // the entry.
            entry.prev = head.prev;
            entry.next = head;
            head.prev = entry;
            entry.prev.next = entry;
            ((Map) secondary).put(key, entry);
        } else {
            // An equal key is already stored, so this one is released.
            key.release();
        }

        if (entry.values == null) {
            entry.values = new ArrayList<>();
        }
        entry.values.add(value);
    }

    /**
     * Takes a value from the least recently used group. Groups found empty on the way are
     * unlinked, removed from the map, and have their keys released. Returns null once the walk
     * gets back to the head.
     */
    public Object removeLast() {
        LinkedEntry entry = (LinkedEntry) primary;
        while (true) {
            entry = entry.prev;
            // Reaching the head again means every group has been visited.
            if (entry.equals((LinkedEntry) primary)) {
                return null;
            }
            ArrayList values = entry.values;
            Object removed = null;
            if ((values != null ? values.size() : 0) > 0) {
                values = entry.values;
                removed = values.remove(values.size() - 1);
            }
            if (removed != null) {
                return removed;
            }

            LinkedEntry prev = entry.prev;
            prev.next = entry.next;
            entry.next.prev = prev;
            Map cache = (Map) secondary;
            Object key = entry.key;
            cache.remove(key);
            ((PoolKey) key).release();
        }
    }

    public void addRequest(com.bumptech.glide.d_2 request) {
        MutableLiveData liveData = (MutableLiveData) primary;
        liveData.postValue(request);
        if (request instanceof androidx.work.OperationSucceeded) {
            OperationFuture summary = (OperationFuture) secondary;
            summary.complete((androidx.work.OperationSucceeded) request);
        } else if (request instanceof x_2) {
            x_2 workRequest = (x_2) request;
            OperationFuture summary = (OperationFuture) secondary;
            summary.fail(workRequest.j);
        }
    }

    /**
     * Decodes through ImageDecoder, which needs API 28, with HeaderDecodedListener given the
     * requested size and options. Any result that is not an AnimatedImageDrawable, as for a still
     * image, fails with IOException.
     */
    public static AnimatedDrawableResource decodeAnimated(ImageDecoder.Source source,
            int width, int height, ImageOptions options) throws IOException {
        Drawable drawable = ImageDecoder.decodeDrawable(source,
                new HeaderDecodedListener(width, height, options));
        if (drawable instanceof AnimatedImageDrawable) {
            return new AnimatedDrawableResource((AnimatedImageDrawable) drawable, 2);
        }
        throw new IOException(
                "Received unexpected drawable type for animated image, failing: " + drawable);
    }

    @Override
    public int readImage(HeaderParser decoder) throws IOException {
        try {
            return decoder.getOrientation((ByteBuffer) primary, (DecodeOptions) secondary);
        } finally {
            BufferUtil.rewind((ByteBuffer) primary);
        }
    }

    /**
     * Only primary is required; a null secondary is passed on as is. With primary null, the
     * message reads "Missing required properties: sampleToLocalSpanStore".
     */
    public TraceConfig buildStore() {
        StringBuilder missing = new StringBuilder();
        if ((Boolean) primary == null) {
            missing.append(" sampleToLocalSpanStore");
        }
        if (missing.length() == 0) {
            return new TraceConfig((Boolean) primary,
                    (SpanSettings) secondary);
        }
        throw new IllegalStateException("Missing required properties:" + missing);
    }

    public void reportError(Exception error, ResultTracker tracker) {
        ExceptionWithResultCallback callback = (ExceptionWithResultCallback) primary;
        callback.onExceptionWithResult(error, tracker);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original Throwable is thrown as is. T becomes
        // RuntimeException at the call site, so nothing has to be declared. Callers write "throw
        // sneakyThrow(...)" only to end the flow.
        throw (T) thrown;
    }

// constructor branches (kinds 5 and 2):
        if (kind == 5) {
            primary = new LinkedEntry(null);
            secondary = new HashMap();
        } else if (kind == 2) {
            primary = new MutableLiveData();
            secondary = new OperationFuture();
            // The starting request a0_2.j goes through addRequest, so primary and secondary
            // receive it the same way as any later request.
            addRequest(a0_2.j);
        } else if (kind == 8) {

// toString, kind 5:
        if (kind == 5) {
            StringBuilder builder = new StringBuilder("GroupedLinkedMap( ");
            LinkedEntry entry = ((LinkedEntry) primary).next;
            boolean hasEntries = false;
            while (!entry.equals((LinkedEntry) primary)) {
                hasEntries = true;
                builder.append('{');
                builder.append(entry.key);
                builder.append(':');
                ArrayList values = entry.values;
                builder.append(values != null ? values.size() : 0);
                builder.append("}, ");
                entry = entry.next;
            }
            if (hasEntries) {
                // Drops the ", " left after the last group.
                builder.delete(builder.length() - 2, builder.length());
            }
            return builder.append(" )").toString();
        }

}
