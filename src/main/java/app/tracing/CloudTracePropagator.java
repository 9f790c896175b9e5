/*
 * Writes a span context into a carrier as an X-Cloud-Trace-Context header. The value is the
 * 32-character trace id, a '/', the span id as an unsigned decimal number, ";o=" and a sampled
 * flag of 1 or 0. All three arguments are checked before any output is built.
 */
package app.tracing;

import androidx.core.app.l0_2;

import com.pelsavio.tmmssuite.tracker.Checks;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import propagation.HeaderFormat;
import propagation.HeaderSetter;

import spans.IdWriter;
import spans.SpanContextInfo;
import spans.SpanOptions;

public final class CloudTracePropagator extends HeaderFormat {
    public static final List traceHeaderNames = Collections.singletonList("X-Cloud-Trace-Context");

    static {
        new SpanOptions(SpanOptions.DEFAULT);
    }

    @Override
    public final void inject(SpanContextInfo spanContext, Object carrier, HeaderSetter setter) {
        Checks.checkNotNull(spanContext, "spanContext");
        Checks.checkNotNull(setter, "setter");
        Checks.checkNotNull(carrier, "carrier");
        StringBuilder builder = new StringBuilder();
        // 32 characters are filled from the trace id's two 16-character halves, at offsets 0 and 16.
        char[] traceIdChars = new char[32];
        IdWriter.write(spanContext.traceIdHigh, traceIdChars, 0);
        IdWriter.write(spanContext.traceIdLow, traceIdChars, 16);
        StringBuilder stringBuilder = builder.append(new String(traceIdChars)).append('/');
        ByteBuffer buffer = ByteBuffer.allocate(8);
        byte[] spanIdBytes = new byte[8];
        long spanIdLong = spanContext.spanId;
        // The span id is split into bytes with the most significant byte first. The buffer then
        // reads these bytes back in the same big-endian order, so spanIdValue equals spanId.
        spanIdBytes[7] = (byte) spanIdLong;
        spanIdBytes[6] = (byte) (spanIdLong >> 8);
        spanIdBytes[5] = (byte) (spanIdLong >> 16);
        spanIdBytes[4] = (byte) (spanIdLong >> 24);
        spanIdBytes[3] = (byte) (spanIdLong >> 32);
        spanIdBytes[2] = (byte) (spanIdLong >> 40);
        spanIdBytes[1] = (byte) (spanIdLong >> 48);
        spanIdBytes[0] = (byte) (spanIdLong >> 56);
        buffer.put(spanIdBytes);
        // ByteBuffer reads big-endian by default, so this reads back the span id's 64 bits.
        long spanIdValue = buffer.getLong(0);
        // span id written as an unsigned decimal number
        String spanId;
        if (spanIdValue == 0L) {
            spanId = "0";
        } else if (spanIdValue > 0L) {
            spanId = Long.toString(spanIdValue, 10);
        } else {
            char[] digits = new char[64];
            // A negative long holds an unsigned value of 2^63 or more, so it cannot be divided
            // directly. Shifting right without sign gives the value halved as a non-negative
            // number, and dividing that by 5 gives the unsigned value divided by 10.
            long quotient = (spanIdValue >>> 1) / 5;
            long radix = 10;
            // The last digit is the value minus quotient*10, and wraparound arithmetic still gives
            // the right result. For example, -1 (unsigned 18446744073709551615) gives a quotient
            // of 1844674407370955161, and -1 - (-6) = 5.
            char lastDigit = Character.forDigit((int) (spanIdValue - quotient * radix), 10);
            int position = 63;
            digits[63] = lastDigit;
            // The remaining digits of the quotient are written from right to left, ending at
            // position. The 64-char buffer holds more than the 20 digits any unsigned long needs.
            for (; quotient > 0L; quotient /= radix) {
                position--;
                digits[position] = Character.forDigit((int) (quotient % radix), 10);
            }
            spanId = new String(digits, position, 64 - position);
        }
        // The sampled flag is written as "1" or "0" after ";o=", following the trace id and '/'
        // already in stringBuilder and then the span id.
        setter.put(carrier, "X-Cloud-Trace-Context", l0_2.o(stringBuilder, spanId, ";o=", spanContext.options.isSampled() ? "1" : "0"));
    }
}
