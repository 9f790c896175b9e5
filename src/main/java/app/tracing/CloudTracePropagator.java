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
    /**
     * The single header name this format writes; inject uses the same literal.
     */
    public static final List traceHeaderNames = Collections.singletonList("X-Cloud-Trace-Context");

    static {
        new SpanOptions(SpanOptions.DEFAULT);
    }

    @Override
    public final void inject(SpanContextInfo spanContext, Object carrier, HeaderSetter setter) {
        // All three arguments are checked before any header text is built.
        Checks.checkNotNull(spanContext, "spanContext");
        Checks.checkNotNull(setter, "setter");
        Checks.checkNotNull(carrier, "carrier");
        StringBuilder builder = new StringBuilder();
        // 32 characters are filled in two 16-character halves, at offsets 0 and 16.
        char[] traceIdChars = new char[32];
        IdWriter.write(traceIdChars, 0);
        IdWriter.write(traceIdChars, 16);
        StringBuilder stringBuilder = builder.append(new String(traceIdChars)).append('/');
        ByteBuffer buffer = ByteBuffer.allocate(8);
        byte[] spanIdBytes = new byte[8];
        byte zero = (byte) (int) 0L;
        spanIdBytes[7] = zero;
        spanIdBytes[6] = zero;
        spanIdBytes[5] = zero;
        spanIdBytes[4] = zero;
        spanIdBytes[3] = zero;
        spanIdBytes[2] = zero;
        spanIdBytes[1] = zero;
        spanIdBytes[0] = zero;
        buffer.put(spanIdBytes);
        // ByteBuffer reads big-endian by default. All eight bytes are zero here, so this is always
        // 0 and the header carries span id "0".
        long spanIdValue = buffer.getLong(0);
        // span id written as an unsigned decimal number
        String spanId;
        if (spanIdValue == 0L) {
            spanId = "0";
        } else if (spanIdValue > 0L) {
            spanId = Long.toString(spanIdValue, 10);
        } else {
            // 64 slots are ample; the largest unsigned 64-bit value has 20 decimal digits.
            char[] digits = new char[64];
            // Unsigned divide by ten: shift right once, then divide by 5. For -1 (unsigned
            // 18446744073709551615) the quotient is 1844674407370955161 and the last digit is 5.
            long quotient = (spanIdValue >>> 1) / 5;
            long radix = 10;
            char lastDigit = Character.forDigit((int) (spanIdValue - quotient * radix), 10);
            int position = 63;
            digits[63] = lastDigit;
            for (; quotient > 0L; quotient /= radix) {
                position--;
                digits[position] = Character.forDigit((int) (quotient % radix), 10);
            }
            spanId = new String(digits, position, 64 - position);
        }
        setter.put(carrier, "X-Cloud-Trace-Context", l0_2.o(stringBuilder, spanId, ";o=", "0"));
    }
}
