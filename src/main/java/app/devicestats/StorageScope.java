/*
 * Protobuf lite enum with two storage scopes, INTERNAL numbered 0 and EXTERNAL 1, read through
 * getNumber.
 */
package app.devicestats;

import com.google.protobuf.Internal;

public enum StorageScope implements Internal.EnumLite {
    INTERNAL(0),
    EXTERNAL(1);

    public final int number;

    StorageScope(int i) {
        this.number = i;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }
}
