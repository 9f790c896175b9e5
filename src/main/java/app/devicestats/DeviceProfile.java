package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class DeviceProfile extends GeneratedMessageLite<DeviceProfile, DeviceProfileBuilder> implements MessageLiteOrBuilder {
    public static final int BATTERYCAPACITY_FIELD_NUMBER = 12;
    public static final int BLUETOOTHACTIVEPOWER_FIELD_NUMBER = 17;
    public static final int BLUETOOTHATPOWER_FIELD_NUMBER = 16;
    public static final int BLUETOOTHONPOWER_FIELD_NUMBER = 15;
    public static final int COUNTRYCODE_FIELD_NUMBER = 4;
    public static final int CPUACTIVES_FIELD_NUMBER = 51;
    public static final int CPUAWAKEPOWER_FIELD_NUMBER = 32;
    public static final int CPUIDLEPOWER_FIELD_NUMBER = 31;
    public static final int CPUMODELNAME_FIELD_NUMBER = 11;
    public static final int CPUSPEEDS_FIELD_NUMBER = 50;
    private static final DeviceProfile DEFAULT_INSTANCE = new DeviceProfile();
    public static final int DSPAUDIOPOWER_FIELD_NUMBER = 21;
    public static final int DSPVIDEOPOWER_FIELD_NUMBER = 22;
    public static final int GPSONPOWER_FIELD_NUMBER = 30;
    public static final int LANGUAGECODE_FIELD_NUMBER = 5;
    public static final int MANUFACTURER_FIELD_NUMBER = 1;
    public static final int MEMORYCLASS_FIELD_NUMBER = 8;
    public static final int MEMORYTHRESHOLD_FIELD_NUMBER = 9;
    public static final int MODEL_FIELD_NUMBER = 2;
    public static final int NETWORKOPERATOR_FIELD_NUMBER = 6;
    private static volatile Parser<DeviceProfile> PARSER;
    public static final int RADIOACTIVEPOWER_FIELD_NUMBER = 29;
    public static final int RADIOONLEVEL0_FIELD_NUMBER = 23;
    public static final int RADIOONLEVEL1_FIELD_NUMBER = 24;
    public static final int RADIOONLEVEL2_FIELD_NUMBER = 25;
    public static final int RADIOONLEVEL3_FIELD_NUMBER = 26;
    public static final int RADIOONLEVEL4_FIELD_NUMBER = 27;
    public static final int RADIOSCANNINGPOWER_FIELD_NUMBER = 28;
    public static final int SCREENFULLPOWER_FIELD_NUMBER = 14;
    public static final int SCREENONPOWER_FIELD_NUMBER = 13;
    public static final int SENSORACCELEROMETERPOWER_FIELD_NUMBER = 33;
    public static final int SENSORAMBIENTTEMPERATUREPOWER_FIELD_NUMBER = 45;
    public static final int SENSORGRAVITYPOWER_FIELD_NUMBER = 41;
    public static final int SENSORGYROSCOPEPOWER_FIELD_NUMBER = 36;
    public static final int SENSORLIGHTPOWER_FIELD_NUMBER = 37;
    public static final int SENSORLINEARACCELERATIONPOWER_FIELD_NUMBER = 42;
    public static final int SENSORMAGNETICFIELDPOWER_FIELD_NUMBER = 34;
    public static final int SENSORORIENTATIONPOWER_FIELD_NUMBER = 35;
    public static final int SENSORPRESSUREPOWER_FIELD_NUMBER = 38;
    public static final int SENSORPROXIMITYPOWER_FIELD_NUMBER = 40;
    public static final int SENSORRELATIVEHUMIDITYPOWER_FIELD_NUMBER = 44;
    public static final int SENSORROTATIONVECTORPOWER_FIELD_NUMBER = 43;
    public static final int SENSORSIGNIFICANTMOTIONPOWER_FIELD_NUMBER = 49;
    public static final int SENSORTEMPERATUREPOWER_FIELD_NUMBER = 39;
    public static final int SENSORUNCALIBRATEDGYROSCOPEPOWER_FIELD_NUMBER = 48;
    public static final int SENSORUNCALIBRATEDMAGNETICFIELDPOWER_FIELD_NUMBER = 46;
    public static final int SENSORUNCALIBRATEDROTATIONVECTORPOWER_FIELD_NUMBER = 47;
    public static final int SDKVERSIONCODE_FIELD_NUMBER = 3;
    public static final int SIMOPERATOR_FIELD_NUMBER = 7;
    public static final int TOTALMEMORY_FIELD_NUMBER = 10;
    public static final int WIFIACTIVEPOWER_FIELD_NUMBER = 20;
    public static final int WIFIONPOWER_FIELD_NUMBER = 18;
    public static final int WIFISCANPOWER_FIELD_NUMBER = 19;
    private int bitField0_;
    private int bitField1_;
    private double batteryCapacity_;
    private double bluetoothATPower_;
    private double bluetoothActivePower_;
    private double bluetoothOnPower_;
    private String countryCode_ = "";
    private Internal.ProtobufList<CpuActive> cpuActives_ = emptyProtobufList();
    private double cpuAwakePower_;
    private double cpuIdlePower_;
    private String cpuModelName_ = "";
    private Internal.ProtobufList<CpuSpeed> cpuSpeeds_ = emptyProtobufList();
    private double dspAudioPower_;
    private double dspVideoPower_;
    private double gpsOnPower_;
    private String languageCode_ = "";
    private long memoryClass_;
    private long memoryThreshold_;
    private String manufacturer_ = "";
    private String model_ = "";
    private String networkOperator_ = "";
    private double radioActivePower_;
    private double radioOnLevel0_;
    private double radioOnLevel1_;
    private double radioOnLevel2_;
    private double radioOnLevel3_;
    private double radioOnLevel4_;
    private double radioScanningPower_;
    private double screenFullPower_;
    private double screenOnPower_;
    private int sdkVersionCode_;
    private float sensorAccelerometerPower_;
    private float sensorAmbientTemperaturePower_;
    private float sensorGravityPower_;
    private float sensorGyroscopePower_;
    private float sensorLightPower_;
    private float sensorLinearAccelerationPower_;
    private float sensorMagneticFieldPower_;
    private float sensorOrientationPower_;
    private float sensorPressurePower_;
    private float sensorProximityPower_;
    private float sensorRelativeHumidityPower_;
    private float sensorRotationVectorPower_;
    private float sensorSignificantMotionPower_;
    private float sensorTemperaturePower_;
    private float sensorUncalibratedGyroscopePower_;
    private float sensorUncalibratedMagneticFieldPower_;
    private float sensorUncalibratedRotationVectorPower_;
    private String simOperator_ = "";
    private long totalMemory_;
    private double wifiActivePower_;
    private double wifiOnPower_;
    private double wifiScanPower_;

    static {
        GeneratedMessageLite.registerDefaultInstance(DeviceProfile.class, DEFAULT_INSTANCE);
    }

    public static void setManufacturer(DeviceProfile deviceProfile, String str) {
        if (str != null) {
            deviceProfile.bitField0_ |= 1;
            deviceProfile.manufacturer_ = str;
            return;
        }
        throw new NullPointerException();
    }

    public static void setModel(DeviceProfile deviceProfile, String str) {
        if (str != null) {
            deviceProfile.bitField0_ |= 2;
            deviceProfile.model_ = str;
            return;
        }
        throw new NullPointerException();
    }

    public static void setSdkVersionCode(DeviceProfile deviceProfile, int i) {
        deviceProfile.bitField0_ |= 4;
        deviceProfile.sdkVersionCode_ = i;
    }

    public static void setCountryCode(DeviceProfile deviceProfile, String str) {
        if (str != null) {
            deviceProfile.bitField0_ |= 8;
            deviceProfile.countryCode_ = str;
            return;
        }
        throw new NullPointerException();
    }

    public static void setLanguageCode(DeviceProfile deviceProfile, String str) {
        if (str != null) {
            deviceProfile.bitField0_ |= 16;
            deviceProfile.languageCode_ = str;
            return;
        }
        throw new NullPointerException();
    }

    public static void setNetworkOperator(DeviceProfile deviceProfile, String str) {
        if (str != null) {
            deviceProfile.bitField0_ |= 32;
            deviceProfile.networkOperator_ = str;
            return;
        }
        throw new NullPointerException();
    }

    public static void setSimOperator(DeviceProfile deviceProfile, String str) {
        if (str != null) {
            deviceProfile.bitField0_ |= 64;
            deviceProfile.simOperator_ = str;
            return;
        }
        throw new NullPointerException();
    }

    public static void setMemoryClass(DeviceProfile deviceProfile, long j) {
        deviceProfile.bitField0_ |= 128;
        deviceProfile.memoryClass_ = j;
    }

    public static void setMemoryThreshold(DeviceProfile deviceProfile, long j) {
        deviceProfile.bitField0_ |= 256;
        deviceProfile.memoryThreshold_ = j;
    }

    public static void setTotalMemory(DeviceProfile deviceProfile, long j) {
        deviceProfile.bitField0_ |= 512;
        deviceProfile.totalMemory_ = j;
    }

    public static void setCpuModelName(DeviceProfile deviceProfile, String str) {
        if (str != null) {
            deviceProfile.bitField0_ |= 1024;
            deviceProfile.cpuModelName_ = str;
            return;
        }
        throw new NullPointerException();
    }

    public static void setBatteryCapacity(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 2048;
        deviceProfile.batteryCapacity_ = d;
    }

    public static void setScreenOnPower(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 4096;
        deviceProfile.screenOnPower_ = d;
    }

    public static void setScreenFullPower(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 8192;
        deviceProfile.screenFullPower_ = d;
    }

    public static void setBluetoothOnPower(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 16384;
        deviceProfile.bluetoothOnPower_ = d;
    }

    public static void setBluetoothATPower(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 32768;
        deviceProfile.bluetoothATPower_ = d;
    }

    public static void setBluetoothActivePower(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 65536;
        deviceProfile.bluetoothActivePower_ = d;
    }

    public static void setWifiOnPower(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 131072;
        deviceProfile.wifiOnPower_ = d;
    }

    public static void setWifiScanPower(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 262144;
        deviceProfile.wifiScanPower_ = d;
    }

    public static void setWifiActivePower(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 524288;
        deviceProfile.wifiActivePower_ = d;
    }

    public static void setDspAudioPower(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 1048576;
        deviceProfile.dspAudioPower_ = d;
    }

    public static void setDspVideoPower(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 2097152;
        deviceProfile.dspVideoPower_ = d;
    }

    public static void setRadioOnLevel0(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 4194304;
        deviceProfile.radioOnLevel0_ = d;
    }

    public static void setRadioOnLevel1(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 8388608;
        deviceProfile.radioOnLevel1_ = d;
    }

    public static void setRadioOnLevel2(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 16777216;
        deviceProfile.radioOnLevel2_ = d;
    }

    public static void setRadioOnLevel3(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 33554432;
        deviceProfile.radioOnLevel3_ = d;
    }

    public static void setRadioOnLevel4(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 67108864;
        deviceProfile.radioOnLevel4_ = d;
    }

    public static void setRadioScanningPower(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 134217728;
        deviceProfile.radioScanningPower_ = d;
    }

    public static void setRadioActivePower(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 268435456;
        deviceProfile.radioActivePower_ = d;
    }

    public static void setGpsOnPower(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 536870912;
        deviceProfile.gpsOnPower_ = d;
    }

    public static void setCpuIdlePower(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= 1073741824;
        deviceProfile.cpuIdlePower_ = d;
    }

    public static void setCpuAwakePower(DeviceProfile deviceProfile, double d) {
        deviceProfile.bitField0_ |= Integer.MIN_VALUE;
        deviceProfile.cpuAwakePower_ = d;
    }

    public static void setSensorAccelerometerPower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 1;
        deviceProfile.sensorAccelerometerPower_ = f;
    }

    public static void setSensorMagneticFieldPower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 2;
        deviceProfile.sensorMagneticFieldPower_ = f;
    }

    public static void setSensorOrientationPower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 4;
        deviceProfile.sensorOrientationPower_ = f;
    }

    public static void setSensorGyroscopePower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 8;
        deviceProfile.sensorGyroscopePower_ = f;
    }

    public static void setSensorLightPower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 16;
        deviceProfile.sensorLightPower_ = f;
    }

    public static void setSensorPressurePower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 32;
        deviceProfile.sensorPressurePower_ = f;
    }

    public static void setSensorTemperaturePower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 64;
        deviceProfile.sensorTemperaturePower_ = f;
    }

    public static void setSensorProximityPower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 128;
        deviceProfile.sensorProximityPower_ = f;
    }

    public static void setSensorGravityPower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 256;
        deviceProfile.sensorGravityPower_ = f;
    }

    public static void setSensorLinearAccelerationPower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 512;
        deviceProfile.sensorLinearAccelerationPower_ = f;
    }

    public static void setSensorRotationVectorPower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 1024;
        deviceProfile.sensorRotationVectorPower_ = f;
    }

    public static void setSensorRelativeHumidityPower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 2048;
        deviceProfile.sensorRelativeHumidityPower_ = f;
    }

    public static void setSensorAmbientTemperaturePower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 4096;
        deviceProfile.sensorAmbientTemperaturePower_ = f;
    }

    public static void setSensorUncalibratedMagneticFieldPower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 8192;
        deviceProfile.sensorUncalibratedMagneticFieldPower_ = f;
    }

    public static void setSensorUncalibratedRotationVectorPower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 16384;
        deviceProfile.sensorUncalibratedRotationVectorPower_ = f;
    }

    public static void setSensorUncalibratedGyroscopePower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 32768;
        deviceProfile.sensorUncalibratedGyroscopePower_ = f;
    }

    public static void setSensorSignificantMotionPower(DeviceProfile deviceProfile, float f) {
        deviceProfile.bitField1_ |= 65536;
        deviceProfile.sensorSignificantMotionPower_ = f;
    }

    public static void addCpuSpeeds(DeviceProfile deviceProfile, CpuSpeed cpuSpeed) {
        if (cpuSpeed != null) {
            Internal.ProtobufList<CpuSpeed> protobufList = deviceProfile.cpuSpeeds_;
            if (!protobufList.isModifiable()) {
                deviceProfile.cpuSpeeds_ = GeneratedMessageLite.mutableCopy(protobufList);
            }
            deviceProfile.cpuSpeeds_.add(cpuSpeed);
            return;
        }
        throw new NullPointerException();
    }

    public static void addCpuActives(DeviceProfile deviceProfile, CpuActive cpuActive) {
        if (cpuActive != null) {
            Internal.ProtobufList<CpuActive> protobufList = deviceProfile.cpuActives_;
            if (!protobufList.isModifiable()) {
                deviceProfile.cpuActives_ = GeneratedMessageLite.mutableCopy(protobufList);
            }
            deviceProfile.cpuActives_.add(cpuActive);
            return;
        }
        throw new NullPointerException();
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new DeviceProfile();
            case NEW_BUILDER:
                return new DeviceProfileBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u00013\0\u0002\u000133\0\u0002\0\u0001\u1008\0\u0002\u1008\u0001\u0003\u1004\u0002\u0004\u1008\u0003\u0005\u1008\u0004\u0006\u1008\u0005\u0007\u1008\u0006\b\u1002\u0007\t\u1002\b\n\u1002\t\u000b\u1008\n\f\u1000\u000b\r\u1000\f\u000e\u1000\r\u000f\u1000\u000e\u0010\u1000\u000f\u0011\u1000\u0010\u0012\u1000\u0011\u0013\u1000\u0012\u0014\u1000\u0013\u0015\u1000\u0014\u0016\u1000\u0015\u0017\u1000\u0016\u0018\u1000\u0017\u0019\u1000\u0018\u001a\u1000\u0019\u001b\u1000\u001a\u001c\u1000\u001b\u001d\u1000\u001c\u001e\u1000\u001d\u001f\u1000\u001e \u1000\u001f!\u1001 \"\u1001!#\u1001\"$\u1001#%\u1001$&\u1001%'\u1001&(\u1001')\u1001(*\u1001)+\u1001*,\u1001+-\u1001,.\u1001-/\u1001.0\u1001/1\u100102\u001b3\u001b", new Object[]{"bitField0_", "bitField1_", "manufacturer_", "model_", "sdkVersionCode_", "countryCode_", "languageCode_", "networkOperator_", "simOperator_", "memoryClass_", "memoryThreshold_", "totalMemory_", "cpuModelName_", "batteryCapacity_", "screenOnPower_", "screenFullPower_", "bluetoothOnPower_", "bluetoothATPower_", "bluetoothActivePower_", "wifiOnPower_", "wifiScanPower_", "wifiActivePower_", "dspAudioPower_", "dspVideoPower_", "radioOnLevel0_", "radioOnLevel1_", "radioOnLevel2_", "radioOnLevel3_", "radioOnLevel4_", "radioScanningPower_", "radioActivePower_", "gpsOnPower_", "cpuIdlePower_", "cpuAwakePower_", "sensorAccelerometerPower_", "sensorMagneticFieldPower_", "sensorOrientationPower_", "sensorGyroscopePower_", "sensorLightPower_", "sensorPressurePower_", "sensorTemperaturePower_", "sensorProximityPower_", "sensorGravityPower_", "sensorLinearAccelerationPower_", "sensorRotationVectorPower_", "sensorRelativeHumidityPower_", "sensorAmbientTemperaturePower_", "sensorUncalibratedMagneticFieldPower_", "sensorUncalibratedRotationVectorPower_", "sensorUncalibratedGyroscopePower_", "sensorSignificantMotionPower_", "cpuSpeeds_", CpuSpeed.class, "cpuActives_", CpuActive.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<DeviceProfile> parser = PARSER;
                if (parser == null) {
                    synchronized (DeviceProfile.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static DeviceProfile getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DeviceProfileBuilder newBuilder() {
        return (DeviceProfileBuilder) DEFAULT_INSTANCE.createBuilder();
    }
}
