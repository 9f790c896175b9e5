/*
 * Immutable value holding sent and received megabytes and a record duration, with value-based
 * equals, hashCode and toString.
 */
package app.traffic;

import debug.DebugLog;

public final class TrafficData {

    /** 傳送資料總量（單位：MB） */
    public final float txMB;

    /** 接收資料總量（單位：MB） */
    public final float rxMB;

    public final long recordDuration;

    public TrafficData(float txMB, float rxMB, long recordDuration) {
        this.txMB = txMB;
        this.rxMB = rxMB;
        this.recordDuration = recordDuration;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TrafficData)) return false;
        TrafficData other = (TrafficData) obj;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This keeps
        // equals consistent with hashCode, which uses the float bit patterns.
        return Float.compare(this.txMB, other.txMB) == 0
                && Float.compare(this.rxMB, other.rxMB) == 0
                && this.recordDuration == other.recordDuration;
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(txMB);
        result = 31 * result + Float.floatToIntBits(rxMB);
        // Folds the high 32 bits of the long into the low 32, as Long.hashCode does, so durations
        // that differ only above bit 31 still affect the hash.
        result = 31 * result + (int)(recordDuration ^ (recordDuration >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return DebugLog.appendAndBuild(new StringBuilder("TrafficData(txMB=").append(txMB).append(", rxMB=").append(rxMB)
                .append(", recordDuration="), recordDuration, ")");
    }
}
