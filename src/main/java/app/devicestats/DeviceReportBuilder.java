/*
 * Mutable builder for DeviceReport: each setter calls copyOnWrite, then passes the value to the
 * matching static DeviceReport setter, which stores it and sets that field's presence bit.
 */
package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class DeviceReportBuilder extends GeneratedMessageLite.Builder<DeviceReport, DeviceReportBuilder> implements MessageLiteOrBuilder {
    public DeviceReportBuilder() {
        super(DeviceReport.getDefaultInstance());
    }

    public final void setUuid(String str) {
        // Must come before the static setter, or the shared default instance or a message already
        // returned by build() would be changed in place.
        copyOnWrite();
        // A null string throws NullPointerException from the getClass() check; otherwise presence
        // bit 1 is set.
        DeviceReport.setUuid((DeviceReport) this.instance, str);
    }

    public final void setVersionName(String str) {
        copyOnWrite();
        DeviceReport.setVersionName((DeviceReport) this.instance, str);
    }

    public final void setTimeStamp(long j) {
        copyOnWrite();
        // The value is a primitive, so there is no null check, and any long, zero included, sets
        // bit 4.
        DeviceReport.setTimeStamp((DeviceReport) this.instance, j);
    }

    public final void setTimePeriod(long j) {
        copyOnWrite();
        DeviceReport.setTimePeriod((DeviceReport) this.instance, j);
    }

    public final void setDeviceMetaInfo(DeviceProfile buildInfo) {
        copyOnWrite();
        // Replaces the whole nested DeviceProfile instead of merging it, and throws
        // NullPointerException on null.
        DeviceReport.setDeviceMetaInfo((DeviceReport) this.instance, buildInfo);
    }

    public final void setDeviceInfo(DeviceUsageStats deviceUsageStats) {
        copyOnWrite();
        DeviceReport.setDeviceInfo((DeviceReport) this.instance, deviceUsageStats);
    }

    public final void setSettingsInfo(ScreenSettings screenSettings) {
        copyOnWrite();
        DeviceReport.setSettingsInfo((DeviceReport) this.instance, screenSettings);
    }

    public final void setAppsInfo(AppInfoList appInfoList) {
        copyOnWrite();
        DeviceReport.setAppsInfo((DeviceReport) this.instance, appInfoList);
    }

    public final void setProductInfo(BuildInfo productDetails) {
        copyOnWrite();
        DeviceReport.setProductInfo((DeviceReport) this.instance, productDetails);
    }
}
