package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class DeviceUsageStats extends GeneratedMessageLite<DeviceUsageStats, DeviceUsageStatsBuilder> implements MessageLiteOrBuilder {
    public static final int AVAILABLEMEMORY_FIELD_NUMBER = 27;
    public static final int AVAILABLESPACEEXTERNAL_FIELD_NUMBER = 2;
    public static final int AVAILABLESPACEINTERNAL_FIELD_NUMBER = 4;
    public static final int BLUETOOTHONTIME_FIELD_NUMBER = 19;
    public static final int BLUETOOTHPINGCOUNT_FIELD_NUMBER = 20;
    public static final int BOOTTIMESTAMPS_FIELD_NUMBER = 31;
    public static final int CHARGINGTIMES_FIELD_NUMBER = 32;
    public static final int CONSUMEDBLUETOOTHPOWER_FIELD_NUMBER = 12;
    public static final int CONSUMEDSCREENPOWER_FIELD_NUMBER = 13;
    public static final int CONSUMEDTOTALPOWER_FIELD_NUMBER = 10;
    public static final int CONSUMEDWIFIPOWER_FIELD_NUMBER = 11;
    private static final DeviceUsageStats DEFAULT_INSTANCE = new DeviceUsageStats();
    public static final int LOWMEMORY_FIELD_NUMBER = 28;
    public static final int MACADDRESS_FIELD_NUMBER = 33;
    public static final int MACORGUNIQID_FIELD_NUMBER = 35;
    public static final int MOBILERXBYTES_FIELD_NUMBER = 8;
    public static final int MOBILETCPBYTESRECEIVED_FIELD_NUMBER = 22;
    public static final int MOBILETCPBYTESSENT_FIELD_NUMBER = 21;
    public static final int MOBILETXBYTES_FIELD_NUMBER = 9;
    private static volatile Parser<DeviceUsageStats> PARSER = null;
    public static final int PHONEONTIME_FIELD_NUMBER = 16;
    public static final int PHONESIGNALSCANNINGTIME_FIELD_NUMBER = 15;
    public static final int PHONESIGNALSTRENGTHTIMES_FIELD_NUMBER = 30;
    public static final int RADIODATAUPTIME_FIELD_NUMBER = 26;
    public static final int SCREENBRIGHTNESSTIMES_FIELD_NUMBER = 29;
    public static final int SCREENONTIME_FIELD_NUMBER = 14;
    public static final int TIMESINCEBOOT_FIELD_NUMBER = 5;
    public static final int TOTALPHONEDATACONNECTIONTIME_FIELD_NUMBER = 25;
    public static final int TOTALRXBYTES_FIELD_NUMBER = 6;
    public static final int TOTALSPACEEXTERNAL_FIELD_NUMBER = 1;
    public static final int TOTALSPACEINTERNAL_FIELD_NUMBER = 3;
    public static final int TOTALTCPBYTESRECEIVED_FIELD_NUMBER = 24;
    public static final int TOTALTCPBYTESSENT_FIELD_NUMBER = 23;
    public static final int TOTALTXBYTES_FIELD_NUMBER = 7;
    public static final int WIFIMACADDRESSES_FIELD_NUMBER = 34;
    public static final int WIFIONTIME_FIELD_NUMBER = 17;
    public static final int WIFIRUNNINGTIME_FIELD_NUMBER = 18;
    private long availableMemory_;
    private long availableSpaceExternal_;
    private long availableSpaceInternal_;
    private int bitField0_;
    private long bluetoothOnTime_;
    private long bluetoothPingCount_;
    private double consumedBluetoothPower_;
    private double consumedScreenPower_;
    private double consumedTotalPower_;
    private double consumedWifiPower_;
    private boolean lowMemory_;
    private long mobileRxBytes_;
    private long mobileTcpBytesReceived_;
    private long mobileTcpBytesSent_;
    private long mobileTxBytes_;
    private long phoneOnTime_;
    private long phoneSignalScanningTime_;
    private long radioDataUptime_;
    private long screenOnTime_;
    private long timeSinceBoot_;
    private long totalPhoneDataConnectionTime_;
    private long totalRxBytes_;
    private long totalSpaceExternal_;
    private long totalSpaceInternal_;
    private long totalTcpBytesReceived_;
    private long totalTcpBytesSent_;
    private long totalTxBytes_;
    private long wifiOnTime_;
    private long wifiRunningTime_;
    private byte memoizedIsInitialized = 2;
    private Internal.LongList screenBrightnessTimes_ = GeneratedMessageLite.emptyLongList();
    private Internal.LongList phoneSignalStrengthTimes_ = GeneratedMessageLite.emptyLongList();
    private Internal.ProtobufList<BootInfo> bootTimestamps_ = GeneratedMessageLite.emptyProtobufList();
    private Internal.ProtobufList<PlugEvent> chargingTimes_ = GeneratedMessageLite.emptyProtobufList();
    private String macAddress_ = "";
    private Internal.ProtobufList<MacAddressRecord> wifiMacAddresses_ = GeneratedMessageLite.emptyProtobufList();
    private String macOrgUniqId_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(DeviceUsageStats.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new DeviceUsageStats();
            case NEW_BUILDER:
                return new DeviceUsageStatsBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "totalSpaceExternal_", "availableSpaceExternal_", "totalSpaceInternal_", "availableSpaceInternal_", "timeSinceBoot_", "totalRxBytes_", "totalTxBytes_", "mobileRxBytes_", "mobileTxBytes_", "consumedTotalPower_", "consumedWifiPower_", "consumedBluetoothPower_", "consumedScreenPower_", "screenOnTime_", "phoneSignalScanningTime_", "phoneOnTime_", "wifiOnTime_", "wifiRunningTime_", "bluetoothOnTime_", "bluetoothPingCount_", "mobileTcpBytesSent_", "mobileTcpBytesReceived_", "totalTcpBytesSent_", "totalTcpBytesReceived_", "totalPhoneDataConnectionTime_", "radioDataUptime_", "availableMemory_", "lowMemory_", "screenBrightnessTimes_", "phoneSignalStrengthTimes_", "bootTimestamps_", BootInfo.class, "chargingTimes_", PlugEvent.class, "macAddress_", "wifiMacAddresses_", MacAddressRecord.class, "macOrgUniqId_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001#\u0000\u0001\u0001##\u0000\u0005\u0001\u0001\u1002\u0000\u0002\u1002\u0001\u0003\u1002\u0002\u0004\u1002\u0003\u0005\u1002\u0004\u0006\u1002\u0005\u0007\u1002\u0006\b\u1002\u0007\t\u1002\b\n\u1000\t\u000b\u1000\n\f\u1000\u000b\r\u1000\f\u000e\u1002\r\u000f\u1002\u000e\u0010\u1002\u000f\u0011\u1002\u0010\u0012\u1002\u0011\u0013\u1002\u0012\u0014\u1002\u0013\u0015\u1002\u0014\u0016\u1002\u0015\u0017\u1002\u0016\u0018\u1002\u0017\u0019\u1002\u0018\u001a\u1002\u0019\u001b\u1002\u001a\u001c\u1007\u001b\u001d\u0014\u001e\u0014\u001f\u001b \u001b!\u1008\u001c\"\u041b#\u1008\u001d", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<DeviceUsageStats> parser = PARSER;
                if (parser == null) {
                    synchronized (DeviceUsageStats.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED:
                memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static void setTotalSpaceExternal(DeviceUsageStats message, long value) {
        message.bitField0_ |= 1;
        message.totalSpaceExternal_ = value;
    }

    public static void setAvailableSpaceExternal(DeviceUsageStats message, long value) {
        message.bitField0_ |= 2;
        message.availableSpaceExternal_ = value;
    }

    public static void setTotalSpaceInternal(DeviceUsageStats message, long value) {
        message.bitField0_ |= 4;
        message.totalSpaceInternal_ = value;
    }

    public static void setAvailableSpaceInternal(DeviceUsageStats message, long value) {
        message.bitField0_ |= 8;
        message.availableSpaceInternal_ = value;
    }

    public static void setTimeSinceBoot(DeviceUsageStats message, long value) {
        message.bitField0_ |= 16;
        message.timeSinceBoot_ = value;
    }

    public static void setTotalRxBytes(DeviceUsageStats message, long value) {
        message.bitField0_ |= 32;
        message.totalRxBytes_ = value;
    }

    public static void setTotalTxBytes(DeviceUsageStats message, long value) {
        message.bitField0_ |= 64;
        message.totalTxBytes_ = value;
    }

    public static void setMobileRxBytes(DeviceUsageStats message, long value) {
        message.bitField0_ |= 128;
        message.mobileRxBytes_ = value;
    }

    public static void setMobileTxBytes(DeviceUsageStats message, long value) {
        message.bitField0_ |= 256;
        message.mobileTxBytes_ = value;
    }

    public static void setConsumedTotalPower(DeviceUsageStats message, double value) {
        message.bitField0_ |= 512;
        message.consumedTotalPower_ = value;
    }

    public static void setConsumedWifiPower(DeviceUsageStats message, double value) {
        message.bitField0_ |= 1024;
        message.consumedWifiPower_ = value;
    }

    public static void setConsumedBluetoothPower(DeviceUsageStats message, double value) {
        message.bitField0_ |= 2048;
        message.consumedBluetoothPower_ = value;
    }

    public static void setConsumedScreenPower(DeviceUsageStats message, double value) {
        message.bitField0_ |= 4096;
        message.consumedScreenPower_ = value;
    }

    public static void setScreenOnTime(DeviceUsageStats message, long value) {
        message.bitField0_ |= 8192;
        message.screenOnTime_ = value;
    }

    public static void setPhoneSignalScanningTime(DeviceUsageStats message, long value) {
        message.bitField0_ |= 16384;
        message.phoneSignalScanningTime_ = value;
    }

    public static void setPhoneOnTime(DeviceUsageStats message, long value) {
        message.bitField0_ |= 32768;
        message.phoneOnTime_ = value;
    }

    public static void setWifiOnTime(DeviceUsageStats message, long value) {
        message.bitField0_ |= 65536;
        message.wifiOnTime_ = value;
    }

    public static void setWifiRunningTime(DeviceUsageStats message, long value) {
        message.bitField0_ |= 131072;
        message.wifiRunningTime_ = value;
    }

    public static void setBluetoothOnTime(DeviceUsageStats message, long value) {
        message.bitField0_ |= 262144;
        message.bluetoothOnTime_ = value;
    }

    public static void setBluetoothPingCount(DeviceUsageStats message, long value) {
        message.bitField0_ |= 524288;
        message.bluetoothPingCount_ = value;
    }

    public static void setMobileTcpBytesSent(DeviceUsageStats message, long value) {
        message.bitField0_ |= 1048576;
        message.mobileTcpBytesSent_ = value;
    }

    public static void setMobileTcpBytesReceived(DeviceUsageStats message, long value) {
        message.bitField0_ |= 2097152;
        message.mobileTcpBytesReceived_ = value;
    }

    public static void setTotalTcpBytesSent(DeviceUsageStats message, long value) {
        message.bitField0_ |= 4194304;
        message.totalTcpBytesSent_ = value;
    }

    public static void setTotalTcpBytesReceived(DeviceUsageStats message, long value) {
        message.bitField0_ |= 8388608;
        message.totalTcpBytesReceived_ = value;
    }

    public static void setTotalPhoneDataConnectionTime(DeviceUsageStats message, long value) {
        message.bitField0_ |= 16777216;
        message.totalPhoneDataConnectionTime_ = value;
    }

    public static void setRadioDataUptime(DeviceUsageStats message, long value) {
        message.bitField0_ |= 33554432;
        message.radioDataUptime_ = value;
    }

    public static void setAvailableMemory(DeviceUsageStats message, long value) {
        message.bitField0_ |= 67108864;
        message.availableMemory_ = value;
    }

    public static void setLowMemory(DeviceUsageStats message, boolean value) {
        message.bitField0_ |= 134217728;
        message.lowMemory_ = value;
    }

    public static void addScreenBrightnessTimes(DeviceUsageStats message, long value) {
        message.ensureScreenBrightnessTimesIsMutable();
        message.screenBrightnessTimes_.addLong(value);
    }

    private void ensureScreenBrightnessTimesIsMutable() {
        Internal.LongList tmp = this.screenBrightnessTimes_;
        if (!tmp.isModifiable()) {
            this.screenBrightnessTimes_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    public static void addPhoneSignalStrengthTimes(DeviceUsageStats message, long value) {
        message.ensurePhoneSignalStrengthTimesIsMutable();
        message.phoneSignalStrengthTimes_.addLong(value);
    }

    private void ensurePhoneSignalStrengthTimesIsMutable() {
        Internal.LongList tmp = this.phoneSignalStrengthTimes_;
        if (!tmp.isModifiable()) {
            this.phoneSignalStrengthTimes_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    public static void addBootTimestamps(DeviceUsageStats message, BootInfo value) {
        if (value != null) {
            ensureBootTimestampsIsMutable(message);
            message.bootTimestamps_.add(value);
            return;
        }
        throw new NullPointerException();
    }

    private static void ensureBootTimestampsIsMutable(DeviceUsageStats message) {
        Internal.ProtobufList<BootInfo> tmp = message.bootTimestamps_;
        if (!tmp.isModifiable()) {
            message.bootTimestamps_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    public static void addChargingTimes(DeviceUsageStats message, PlugEvent value) {
        if (value != null) {
            ensureChargingTimesIsMutable(message);
            message.chargingTimes_.add(value);
            return;
        }
        throw new NullPointerException();
    }

    private static void ensureChargingTimesIsMutable(DeviceUsageStats message) {
        Internal.ProtobufList<PlugEvent> tmp = message.chargingTimes_;
        if (!tmp.isModifiable()) {
            message.chargingTimes_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    public static void setMacAddress(DeviceUsageStats message, String value) {
        if (value != null) {
            message.bitField0_ |= 268435456;
            message.macAddress_ = value;
            return;
        }
        throw new NullPointerException();
    }

    public static void addWifiMacAddresses(DeviceUsageStats message, MacAddressRecord value) {
        if (value != null) {
            ensureWifiMacAddressesIsMutable(message);
            message.wifiMacAddresses_.add(value);
            return;
        }
        throw new NullPointerException();
    }

    private static void ensureWifiMacAddressesIsMutable(DeviceUsageStats message) {
        Internal.ProtobufList<MacAddressRecord> tmp = message.wifiMacAddresses_;
        if (!tmp.isModifiable()) {
            message.wifiMacAddresses_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    public static void setMacOrgUniqId(DeviceUsageStats message, String value) {
        if (value != null) {
            message.bitField0_ |= 536870912;
            message.macOrgUniqId_ = value;
            return;
        }
        throw new NullPointerException();
    }

    public static DeviceUsageStatsBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static DeviceUsageStats getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
