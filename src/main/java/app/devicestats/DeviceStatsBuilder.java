/*
 * Collects per-app statistics into an AppStats protobuf-lite message. The builder starts out
 * wrapping the shared AppStats default instance. Every setter first calls copyOnWrite, so neither
 * the default nor any message already built from this builder is altered. It then passes the value
 * to a static mutator on AppStats. The setters return void, so calls cannot be chained.
 */
package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class DeviceStatsBuilder extends GeneratedMessageLite.Builder<AppStats, DeviceStatsBuilder> implements MessageLiteOrBuilder {
    /**
     * The default instance is only a starting point; copyOnWrite replaces it with a private copy
     * before the first field is written.
     */
    public DeviceStatsBuilder() {
        super(AppStats.getDefaultInstance());
    }

    /**
     * Each sensor setter takes a long and writes one field; this class passes the value through
     * with no range or sign check.
     */
    public final void setSensorMagneticFieldTime(long value) {
        copyOnWrite();
        AppStats.setSensorMagneticFieldTime((AppStats) this.instance, value);
    }

    public final void setSensorOrientationTime(long value) {
        copyOnWrite();
        AppStats.setSensorOrientationTime((AppStats) this.instance, value);
    }

    public final void setSensorPressureTime(long value) {
        copyOnWrite();
        AppStats.setSensorPressureTime((AppStats) this.instance, value);
    }

    public final void setSensorProximityTime(long value) {
        copyOnWrite();
        AppStats.setSensorProximityTime((AppStats) this.instance, value);
    }

    public final void setSensorRelativeHumidityTime(long value) {
        copyOnWrite();
        AppStats.setSensorRelativeHumidityTime((AppStats) this.instance, value);
    }

    public final void setSensorRotationVectorTime(long value) {
        copyOnWrite();
        AppStats.setSensorRotationVectorTime((AppStats) this.instance, value);
    }

    public final void setSensorSignificantMotionTime(long value) {
        copyOnWrite();
        AppStats.setSensorSignificantMotionTime((AppStats) this.instance, value);
    }

    public final void setSensorTemperatureTime(long value) {
        copyOnWrite();
        AppStats.setSensorTemperatureTime((AppStats) this.instance, value);
    }

    public final void setSensorUncalibratedGyroscopeTime(long value) {
        copyOnWrite();
        AppStats.setSensorUncalibratedGyroscopeTime((AppStats) this.instance, value);
    }

    public final void setSensorUncalibratedMagneticFieldTime(long value) {
        copyOnWrite();
        AppStats.setSensorUncalibratedMagneticFieldTime((AppStats) this.instance, value);
    }

    public final void setSensorUncalibratedRotationVectorTime(long value) {
        copyOnWrite();
        AppStats.setSensorUncalibratedRotationVectorTime((AppStats) this.instance, value);
    }

    public final void setTotalRxBytes(long value) {
        copyOnWrite();
        AppStats.setTotalRxBytes((AppStats) this.instance, value);
    }

    public final void setTotalSize(long value) {
        copyOnWrite();
        AppStats.setTotalSize((AppStats) this.instance, value);
    }

    public final void setTotalTxBytes(long value) {
        copyOnWrite();
        AppStats.setTotalTxBytes((AppStats) this.instance, value);
    }

    /**
     * Takes a StorageScope but writes it through AppStats.setType, so the field changed is the one
     * setType controls.
     */
    public final void setTiming(StorageScope value) {
        copyOnWrite();
        AppStats.setType((AppStats) this.instance, value);
    }

    /**
     * The int goes to AppStats.setVersionCode; no field named count is written here.
     */
    public final void setCount(int value) {
        copyOnWrite();
        AppStats.setVersionCode((AppStats) this.instance, value);
    }

    /**
     * The string is passed unchanged; any null handling is left to AppStats.setVersionName.
     */
    public final void setVersionName(String name) {
        copyOnWrite();
        AppStats.setVersionName((AppStats) this.instance, name);
    }

    /**
     * Forwards to AppStats.addProcessInfos, an add method rather than a plain setter.
     * ProcessCpuStats values come from ProcessCpuStats.newBuilder(), which returns a
     * PayloadInfoBuilder.
     */
    public final void setProcessCpuStats(ProcessCpuStats value) {
        copyOnWrite();
        AppStats.addProcessInfos((AppStats) this.instance, value);
    }

    public final void setApplicationSize(long value) {
        copyOnWrite();
        AppStats.setApplicationSize((AppStats) this.instance, value);
    }

    public final void setCacheSize(long value) {
        copyOnWrite();
        AppStats.setCacheSize((AppStats) this.instance, value);
    }

    /**
     * The power figures are doubles, unlike the long counters around them; the percentage setter
     * below also takes its value as given, with no clamp here.
     */
    public final void setConsumedPower(double value) {
        copyOnWrite();
        AppStats.setConsumedPower((AppStats) this.instance, value);
    }

    public final void setConsumedPowerPercentage(double value) {
        copyOnWrite();
        AppStats.setConsumedPowerPercentage((AppStats) this.instance, value);
    }

    public final void setCpuTimeForeground(long value) {
        copyOnWrite();
        AppStats.setCpuTimeForeground((AppStats) this.instance, value);
    }

    public final void setCpuTimeTotal(long value) {
        copyOnWrite();
        AppStats.setCpuTimeTotal((AppStats) this.instance, value);
    }

    public final void setDataSize(long value) {
        copyOnWrite();
        AppStats.setDataSize((AppStats) this.instance, value);
    }

    public final void setGpsTime(long value) {
        copyOnWrite();
        AppStats.setGpsTime((AppStats) this.instance, value);
    }

    /**
     * The three memory setters write separate PSS, RSS and USS fields, one call each.
     */
    public final void setMemoryPSS(long value) {
        copyOnWrite();
        AppStats.setMemoryPSS((AppStats) this.instance, value);
    }

    public final void setMemoryRSS(long value) {
        copyOnWrite();
        AppStats.setMemoryRSS((AppStats) this.instance, value);
    }

    public final void setMemoryUSS(long value) {
        copyOnWrite();
        AppStats.setMemoryUSS((AppStats) this.instance, value);
    }

    /**
     * Writes through AppStats.setPackageName, so the name given here fills the package name field.
     */
    public final void setName(String name) {
        copyOnWrite();
        AppStats.setPackageName((AppStats) this.instance, name);
    }

    public final void setSensorAccelerometerTime(long value) {
        copyOnWrite();
        AppStats.setSensorAccelerometerTime((AppStats) this.instance, value);
    }

    public final void setSensorAmbientTemperatureTime(long value) {
        copyOnWrite();
        AppStats.setSensorAmbientTemperatureTime((AppStats) this.instance, value);
    }

    public final void setSensorGravityTime(long value) {
        copyOnWrite();
        AppStats.setSensorGravityTime((AppStats) this.instance, value);
    }

    public final void setSensorGyroscopeTime(long value) {
        copyOnWrite();
        AppStats.setSensorGyroscopeTime((AppStats) this.instance, value);
    }

    public final void setSensorLightTime(long value) {
        copyOnWrite();
        AppStats.setSensorLightTime((AppStats) this.instance, value);
    }

    /**
     * Like the other setters, this keeps earlier writes to the same copy, because copyOnWrite only
     * copies while the instance is still shared.
     */
    public final void setSensorLinearAccelerationTime(long value) {
        copyOnWrite();
        AppStats.setSensorLinearAccelerationTime((AppStats) this.instance, value);
    }
}
