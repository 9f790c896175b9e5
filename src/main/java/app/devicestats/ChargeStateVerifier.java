/*
 * Range check for ChargeState wire numbers: only 0 and 1 map to a constant, so only they pass.
 */
package app.devicestats;

import com.google.protobuf.Internal;

public final class ChargeStateVerifier implements Internal.EnumVerifier {
    public static final ChargeStateVerifier INSTANCE = new ChargeStateVerifier();

    @Override
    public final boolean isInRange(int i) {
        return (i != 0 ? i != 1 ? null :  ChargeState.UNPLUGGED : ChargeState.PLUGGED) != null;
    }
}
