package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class DeviceReport extends GeneratedMessageLite<DeviceReport, DeviceReportBuilder> implements MessageLiteOrBuilder {
    public static final int APPSINFO_FIELD_NUMBER = 8;
    private static final DeviceReport DEFAULT_INSTANCE;
    public static final int DEVICEINFO_FIELD_NUMBER = 6;
    public static final int DEVICEMETAINFO_FIELD_NUMBER = 5;
    private static volatile Parser<DeviceReport> PARSER = null;
    public static final int PRODUCTINFO_FIELD_NUMBER = 9;
    public static final int SETTINGSINFO_FIELD_NUMBER = 7;
    public static final int TIMEPERIOD_FIELD_NUMBER = 4;
    public static final int TIMESTAMP_FIELD_NUMBER = 3;
    public static final int UUID_FIELD_NUMBER = 1;
    public static final int VERSIONNAME_FIELD_NUMBER = 2;
    private AppInfoList appsInfo_;
    private int bitField0_;
    private DeviceUsageStats deviceInfo_;
    private DeviceProfile deviceMetaInfo_;
    private byte memoizedIsInitialized = 2;
    private BuildInfo productInfo_;
    private ScreenSettings settingsInfo_;
    private long timePeriod_;
    private long timeStamp_;
    private String uUID_ = "";
    private String versionName_ = "";

    public static void setUuid(DeviceReport deviceReport, String str) {
        deviceReport.getClass();
        str.getClass();
        deviceReport.bitField0_ |= 1;
        deviceReport.uUID_ = str;
    }

    public static void setVersionName(DeviceReport deviceReport, String str) {
        deviceReport.getClass();
        str.getClass();
        deviceReport.bitField0_ |= 2;
        deviceReport.versionName_ = str;
    }

    public static void setTimeStamp(DeviceReport deviceReport, long j) {
        deviceReport.bitField0_ |= 4;
        deviceReport.timeStamp_ = j;
    }

    public static void setTimePeriod(DeviceReport deviceReport, long j) {
        deviceReport.bitField0_ |= 8;
        deviceReport.timePeriod_ = j;
    }

    public static void setDeviceMetaInfo(DeviceReport deviceReport, DeviceProfile buildInfo) {
        deviceReport.getClass();
        buildInfo.getClass();
        deviceReport.deviceMetaInfo_ = buildInfo;
        deviceReport.bitField0_ |= 16;
    }

    public static void setDeviceInfo(DeviceReport deviceReport, DeviceUsageStats deviceUsageStats) {
        deviceReport.getClass();
        deviceUsageStats.getClass();
        deviceReport.deviceInfo_ = deviceUsageStats;
        deviceReport.bitField0_ |= 32;
    }

    public static void setSettingsInfo(DeviceReport deviceReport, ScreenSettings settings) {
        deviceReport.getClass();
        settings.getClass();
        deviceReport.settingsInfo_ = settings;
        deviceReport.bitField0_ |= 64;
    }

    public static void setAppsInfo(DeviceReport deviceReport, AppInfoList appInfoList) {
        deviceReport.getClass();
        appInfoList.getClass();
        deviceReport.appsInfo_ = appInfoList;
        deviceReport.bitField0_ |= 128;
    }

    public static void setProductInfo(DeviceReport deviceReport, BuildInfo productDetails) {
        deviceReport.getClass();
        productDetails.getClass();
        deviceReport.productInfo_ = productDetails;
        deviceReport.bitField0_ |= 256;
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        int i = 1;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new DeviceReport();
            case NEW_BUILDER:
                return new DeviceReportBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objArr = new Object[]{"bitField0_", "uUID_", "versionName_", "timeStamp_", "timePeriod_", "deviceMetaInfo_", "deviceInfo_", "settingsInfo_", "appsInfo_", "productInfo_"};
                return newMessageInfo( DEFAULT_INSTANCE, "\u0001\t\u0000\u0001\u0001\t\t\u0000\u0000\u0007\u0001\u1508\u0000\u0002\u1508\u0001\u0003\u1503\u0002\u0004\u1503\u0003\u0005\u1009\u0004\u0006\u1409\u0005\u0007\u1009\u0006\b\u1409\u0007\t\u1409\b", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (DeviceReport.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser( DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (obj == null ? 0 : i);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        DeviceReport deviceReport = new DeviceReport();
        DEFAULT_INSTANCE = deviceReport;
        GeneratedMessageLite.registerDefaultInstance(DeviceReport.class, deviceReport);
    }

    public static DeviceReport getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DeviceReportBuilder newBuilder() {
        return (DeviceReportBuilder) DEFAULT_INSTANCE.createBuilder();
    }
}
