/*
 * Accepts only 0 and 1, the numbers mapped to StorageScope.INTERNAL and StorageScope.EXTERNAL;
 * isInRange returns false for every other number.
 */
package app.devicestats;

import com.google.protobuf.Internal;

public final class SourceTypeVerifier implements Internal.EnumVerifier {
    public static final SourceTypeVerifier INSTANCE = new SourceTypeVerifier();

    @Override // com.google.protobuf.Internal.EnumVerifier
    public final boolean isInRange(int i) {
        return (i != 0 ? i != 1 ? null : StorageScope.EXTERNAL : StorageScope.INTERNAL) != null;
    }
}
