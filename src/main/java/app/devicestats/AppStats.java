package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class AppStats extends GeneratedMessageLite<AppStats, DeviceStatsBuilder> implements MessageLiteOrBuilder {
    public static final int APPLICATIONSIZE_FIELD_NUMBER = 5;
    public static final int CACHESIZE_FIELD_NUMBER = 7;
    public static final int CONSUMEDPOWERPERCENTAGE_FIELD_NUMBER = 18;
    public static final int CONSUMEDPOWER_FIELD_NUMBER = 17;
    public static final int CPUTIMEFOREGROUND_FIELD_NUMBER = 9;
    public static final int CPUTIMETOTAL_FIELD_NUMBER = 8;
    private static final AppStats DEFAULT_INSTANCE;
    public static final int DATASIZE_FIELD_NUMBER = 6;
    public static final int GPSTIME_FIELD_NUMBER = 21;
    public static final int LAUNCHCOUNT_FIELD_NUMBER = 14;
    public static final int MEMORYPSS_FIELD_NUMBER = 12;
    public static final int MEMORYRSS_FIELD_NUMBER = 11;
    public static final int MEMORYUSS_FIELD_NUMBER = 10;
    private static volatile Parser<AppStats> PARSER = null;
    public static final int PACKAGENAME_FIELD_NUMBER = 1;
    public static final int PROCESSINFOS_FIELD_NUMBER = 39;
    public static final int SENSORACCELEROMETERTIME_FIELD_NUMBER = 22;
    public static final int SENSORAMBIENTTEMPERATURETIME_FIELD_NUMBER = 34;
    public static final int SENSORGRAVITYTIME_FIELD_NUMBER = 30;
    public static final int SENSORGYROSCOPETIME_FIELD_NUMBER = 25;
    public static final int SENSORLIGHTTIME_FIELD_NUMBER = 26;
    public static final int SENSORLINEARACCELERATIONTIME_FIELD_NUMBER = 31;
    public static final int SENSORMAGNETICFIELDTIME_FIELD_NUMBER = 23;
    public static final int SENSORORIENTATIONTIME_FIELD_NUMBER = 24;
    public static final int SENSORPRESSURETIME_FIELD_NUMBER = 27;
    public static final int SENSORPROXIMITYTIME_FIELD_NUMBER = 29;
    public static final int SENSORRELATIVEHUMIDITYTIME_FIELD_NUMBER = 33;
    public static final int SENSORROTATIONVECTORTIME_FIELD_NUMBER = 32;
    public static final int SENSORSIGNIFICANTMOTIONTIME_FIELD_NUMBER = 38;
    public static final int SENSORTEMPERATURETIME_FIELD_NUMBER = 28;
    public static final int SENSORUNCALIBRATEDGYROSCOPETIME_FIELD_NUMBER = 37;
    public static final int SENSORUNCALIBRATEDMAGNETICFIELDTIME_FIELD_NUMBER = 35;
    public static final int SENSORUNCALIBRATEDROTATIONVECTORTIME_FIELD_NUMBER = 36;
    public static final int TOTALRXBYTES_FIELD_NUMBER = 19;
    public static final int TOTALSIZE_FIELD_NUMBER = 4;
    public static final int TOTALTXBYTES_FIELD_NUMBER = 20;
    public static final int TYPE_FIELD_NUMBER = 13;
    public static final int VERSIONCODE_FIELD_NUMBER = 2;
    public static final int VERSIONNAME_FIELD_NUMBER = 3;
    public static final int WAKELOCKTIME_FIELD_NUMBER = 16;
    public static final int WIFIRUNNINGTIME_FIELD_NUMBER = 15;
    private long applicationSize_;
    private int bitField0_;
    private int bitField1_;
    private long cacheSize_;
    private double consumedPowerPercentage_;
    private double consumedPower_;
    private long cpuTimeForeground_;
    private long cpuTimeTotal_;
    private long dataSize_;
    private long gpsTime_;
    private long launchCount_;
    private long memoryPSS_;
    private long memoryRSS_;
    private long memoryUSS_;
    private byte memoizedIsInitialized = 2;
    private String packageName_ = "";
    private Internal.ProtobufList<ProcessCpuStats> processInfos_ = emptyProtobufList();
    private long sensorAccelerometerTime_;
    private long sensorAmbientTemperatureTime_;
    private long sensorGravityTime_;
    private long sensorGyroscopeTime_;
    private long sensorLightTime_;
    private long sensorLinearAccelerationTime_;
    private long sensorMagneticFieldTime_;
    private long sensorOrientationTime_;
    private long sensorPressureTime_;
    private long sensorProximityTime_;
    private long sensorRelativeHumidityTime_;
    private long sensorRotationVectorTime_;
    private long sensorSignificantMotionTime_;
    private long sensorTemperatureTime_;
    private long sensorUncalibratedGyroscopeTime_;
    private long sensorUncalibratedMagneticFieldTime_;
    private long sensorUncalibratedRotationVectorTime_;
    private long totalRxBytes_;
    private long totalSize_;
    private long totalTxBytes_;
    private int type_;
    private int versionCode_;
    private String versionName_ = "";
    private long wakeLockTime_;
    private long wifiRunningTime_;

    public final String getPackageName() {
        return this.packageName_;
    }

    public static void setPackageName(AppStats appStats, String str) {
        str.getClass();
        appStats.bitField0_ |= 1;
        appStats.packageName_ = str;
    }

    public static void setVersionCode(AppStats appStats, int i) {
        appStats.bitField0_ |= 2;
        appStats.versionCode_ = i;
    }

    public static void setVersionName(AppStats appStats, String str) {
        str.getClass();
        appStats.bitField0_ |= 4;
        appStats.versionName_ = str;
    }

    public static void setTotalSize(AppStats appStats, long j) {
        appStats.bitField0_ |= 8;
        appStats.totalSize_ = j;
    }

    public static void setApplicationSize(AppStats appStats, long j) {
        appStats.bitField0_ |= 16;
        appStats.applicationSize_ = j;
    }

    public static void setDataSize(AppStats appStats, long j) {
        appStats.bitField0_ |= 32;
        appStats.dataSize_ = j;
    }

    public static void setCacheSize(AppStats appStats, long j) {
        appStats.bitField0_ |= 64;
        appStats.cacheSize_ = j;
    }

    public static void setCpuTimeTotal(AppStats appStats, long j) {
        appStats.bitField0_ |= 128;
        appStats.cpuTimeTotal_ = j;
    }

    public static void setCpuTimeForeground(AppStats appStats, long j) {
        appStats.bitField0_ |= 256;
        appStats.cpuTimeForeground_ = j;
    }

    public static void setMemoryUSS(AppStats appStats, long j) {
        appStats.bitField0_ |= 512;
        appStats.memoryUSS_ = j;
    }

    public static void setMemoryRSS(AppStats appStats, long j) {
        appStats.bitField0_ |= 1024;
        appStats.memoryRSS_ = j;
    }

    public static void setMemoryPSS(AppStats appStats, long j) {
        appStats.bitField0_ |= 2048;
        appStats.memoryPSS_ = j;
    }

    public static void setType(AppStats appStats, StorageScope storageScope) {
        appStats.type_ = storageScope.number;
        appStats.bitField0_ |= 4096;
    }

    public static void setConsumedPower(AppStats appStats, double d) {
        appStats.bitField0_ |= 65536;
        appStats.consumedPower_ = d;
    }

    public static void setConsumedPowerPercentage(AppStats appStats, double d) {
        appStats.bitField0_ |= 131072;
        appStats.consumedPowerPercentage_ = d;
    }

    public static void setTotalRxBytes(AppStats appStats, long j) {
        appStats.bitField0_ |= 262144;
        appStats.totalRxBytes_ = j;
    }

    public static void setTotalTxBytes(AppStats appStats, long j) {
        appStats.bitField0_ |= 524288;
        appStats.totalTxBytes_ = j;
    }

    public static void setGpsTime(AppStats appStats, long j) {
        appStats.bitField0_ |= 1048576;
        appStats.gpsTime_ = j;
    }

    public static void setSensorAccelerometerTime(AppStats appStats, long j) {
        appStats.bitField0_ |= 2097152;
        appStats.sensorAccelerometerTime_ = j;
    }

    public static void setSensorMagneticFieldTime(AppStats appStats, long j) {
        appStats.bitField0_ |= 4194304;
        appStats.sensorMagneticFieldTime_ = j;
    }

    public static void setSensorOrientationTime(AppStats appStats, long j) {
        appStats.bitField0_ |= 8388608;
        appStats.sensorOrientationTime_ = j;
    }

    public static void setSensorGyroscopeTime(AppStats appStats, long j) {
        appStats.bitField0_ |= 16777216;
        appStats.sensorGyroscopeTime_ = j;
    }

    public static void setSensorLightTime(AppStats appStats, long j) {
        appStats.bitField0_ |= 33554432;
        appStats.sensorLightTime_ = j;
    }

    public static void setSensorPressureTime(AppStats appStats, long j) {
        appStats.bitField0_ |= 67108864;
        appStats.sensorPressureTime_ = j;
    }

    public static void setSensorTemperatureTime(AppStats appStats, long j) {
        appStats.bitField0_ |= 134217728;
        appStats.sensorTemperatureTime_ = j;
    }

    public static void setSensorProximityTime(AppStats appStats, long j) {
        appStats.bitField0_ |= 268435456;
        appStats.sensorProximityTime_ = j;
    }

    public static void setSensorGravityTime(AppStats appStats, long j) {
        appStats.bitField0_ |= 536870912;
        appStats.sensorGravityTime_ = j;
    }

    public static void setSensorLinearAccelerationTime(AppStats appStats, long j) {
        appStats.bitField0_ |= 1073741824;
        appStats.sensorLinearAccelerationTime_ = j;
    }

    public static void setSensorRotationVectorTime(AppStats appStats, long j) {
        appStats.bitField0_ |= Integer.MIN_VALUE;
        appStats.sensorRotationVectorTime_ = j;
    }

    public static void setSensorRelativeHumidityTime(AppStats appStats, long j) {
        appStats.bitField1_ |= 1;
        appStats.sensorRelativeHumidityTime_ = j;
    }

    public static void setSensorAmbientTemperatureTime(AppStats appStats, long j) {
        appStats.bitField1_ |= 2;
        appStats.sensorAmbientTemperatureTime_ = j;
    }

    public static void setSensorUncalibratedMagneticFieldTime(AppStats appStats, long j) {
        appStats.bitField1_ |= 4;
        appStats.sensorUncalibratedMagneticFieldTime_ = j;
    }

    public static void setSensorUncalibratedRotationVectorTime(AppStats appStats, long j) {
        appStats.bitField1_ |= 8;
        appStats.sensorUncalibratedRotationVectorTime_ = j;
    }

    public static void setSensorUncalibratedGyroscopeTime(AppStats appStats, long j) {
        appStats.bitField1_ |= 16;
        appStats.sensorUncalibratedGyroscopeTime_ = j;
    }

    public static void setSensorSignificantMotionTime(AppStats appStats, long j) {
        appStats.bitField1_ |= 32;
        appStats.sensorSignificantMotionTime_ = j;
    }

    public static void addProcessInfos(AppStats appStats, ProcessCpuStats featureCardViewHolder) {
        featureCardViewHolder.getClass();
        Internal.ProtobufList<ProcessCpuStats> protobufList = appStats.processInfos_;
        if (!protobufList.isModifiable()) {
            appStats.processInfos_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
        appStats.processInfos_.add(featureCardViewHolder);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new AppStats();
            case NEW_BUILDER:
                return new DeviceStatsBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001'\0\u0002\u0001''\0\u0001\u0003\u0001\u1508\0\u0002\u1504\u0001\u0003\u1508\u0002\u0004\u1002\u0003\u0005\u1002\u0004\u0006\u1002\u0005\u0007\u1002\u0006\b\u1002\u0007\t\u1002\b\n\u1002\t\u000b\u1002\n\f\u1002\u000b\r\u100c\f\u000e\u1002\r\u000f\u1002\u000e\u0010\u1002\u000f\u0011\u1000\u0010\u0012\u1000\u0011\u0013\u1002\u0012\u0014\u1002\u0013\u0015\u1002\u0014\u0016\u1002\u0015\u0017\u1002\u0016\u0018\u1002\u0017\u0019\u1002\u0018\u001a\u1002\u0019\u001b\u1002\u001a\u001c\u1002\u001b\u001d\u1002\u001c\u001e\u1002\u001d\u001f\u1002\u001e \u1002\u001f!\u1002 \"\u1002!#\u1002\"$\u1002#%\u1002$&\u1002%'\u001b", new Object[]{"bitField0_", "bitField1_", "packageName_", "versionCode_", "versionName_", "totalSize_", "applicationSize_", "dataSize_", "cacheSize_", "cpuTimeTotal_", "cpuTimeForeground_", "memoryUSS_", "memoryRSS_", "memoryPSS_", "type_", SourceTypeVerifier.INSTANCE, "launchCount_", "wifiRunningTime_", "wakeLockTime_", "consumedPower_", "consumedPowerPercentage_", "totalRxBytes_", "totalTxBytes_", "gpsTime_", "sensorAccelerometerTime_", "sensorMagneticFieldTime_", "sensorOrientationTime_", "sensorGyroscopeTime_", "sensorLightTime_", "sensorPressureTime_", "sensorTemperatureTime_", "sensorProximityTime_", "sensorGravityTime_", "sensorLinearAccelerationTime_", "sensorRotationVectorTime_", "sensorRelativeHumidityTime_", "sensorAmbientTemperatureTime_", "sensorUncalibratedMagneticFieldTime_", "sensorUncalibratedRotationVectorTime_", "sensorUncalibratedGyroscopeTime_", "sensorSignificantMotionTime_", "processInfos_", ProcessCpuStats.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<AppStats> parser = PARSER;
                if (parser == null) {
                    synchronized (AppStats.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (obj == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static DeviceStatsBuilder newBuilder() {
        return (DeviceStatsBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static AppStats getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        AppStats appStats = new AppStats();
        DEFAULT_INSTANCE = appStats;
        GeneratedMessageLite.registerDefaultInstance(AppStats.class, appStats);
    }
}
