/*
 * Wraps one ByteBuffer for two uses picked by caseId. Case 0 makes sequential reads of unsigned
 * 32-bit values with skips between them. Case 1 detects the image type through a Glide
 * ImageHeaderParser.
 */
package androidx.emoji2.text;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Readers over a ByteBuffer a, by case.
 * 0: the font table reader of EmojiFontUtils.readFontMetadata (big-endian): b(n) skips n bytes,
 *    a() reads an unsigned 32-bit value.
 * 1: the image type reader of DataHolder: asks one parser for the buffer's image type, then puts
 *    the buffer back at its start for the next parser.
 */
public final class ByteBufferReader implements com.bumptech.glide.e_2.TypeReader {
    public final int caseId;
    public final ByteBuffer a;

    public ByteBufferReader(int caseId, ByteBuffer buffer) {
        this.caseId = caseId;
        this.a = buffer;
        // Only case 0 forces big-endian order; in case 1 the buffer keeps whatever order it
        // already had.
        if (caseId == 0) {
            buffer.order(ByteOrder.BIG_ENDIAN);
        }
    }

    public final long a() {
        // Masking with 0xFFFFFFFFL widens without sign extension. For example, an int read as -2
        // is returned as 4294967294.
        return this.a.getInt() & 0xFFFFFFFFL;
    }

    public final void b(int count) {
        // This is a relative skip from the current position; moving past the buffer's limit makes
        // position throw.
        this.a.position(this.a.position() + count);
    }

    @Override
    public final ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
        try {
            return parser.getType(this.a);
        } finally {
            // The finally block rewinds to byte 0 even when the parser throws, so the next parser
            // starts reading from the beginning.
            this.a.position(0);
        }
    }
}
