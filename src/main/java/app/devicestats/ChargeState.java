/*
 * Protobuf lite enum with two charge states, PLUGGED numbered 0 and UNPLUGGED 1, exposed through
 * getNumber.
 */
package app.devicestats;

import com.google.protobuf.Internal;

public enum ChargeState implements Internal.EnumLite {
    PLUGGED(0),
    UNPLUGGED(1);

    public final int number;

    ChargeState(int i) {
        this.number = i;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }
}
