package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ProcessCpuStats extends GeneratedMessageLite<ProcessCpuStats, PayloadInfoBuilder> implements MessageLiteOrBuilder {
    public static final int CPUSPEEDSTEPTIMES_FIELD_NUMBER = 2;
    private static final ProcessCpuStats DEFAULT_INSTANCE;
    private static volatile Parser<ProcessCpuStats> PARSER;
    public static final int PROCESSNAME_FIELD_NUMBER = 1;
    private int bitField0_;
    private Internal.ProtobufList<CpuSpeedStepTime> cpuSpeedStepTimes_ = GeneratedMessageLite.emptyProtobufList();
    private String processName_ = "";

    public static ProcessCpuStats getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PayloadInfoBuilder newBuilder() {
        return (PayloadInfoBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    static {
        ProcessCpuStats processCpuStats = new ProcessCpuStats();
        DEFAULT_INSTANCE = processCpuStats;
        GeneratedMessageLite.registerDefaultInstance(ProcessCpuStats.class, processCpuStats);
    }

    public static void setProcessName(ProcessCpuStats stats, String processName) {
        stats.getClass();
        processName.getClass();
        stats.bitField0_ |= 1;
        stats.processName_ = processName;
    }

    public static void addCpuSpeedStepTime(ProcessCpuStats stats, CpuSpeedStepTime cpuSpeedStepTime) {
        stats.getClass();
        cpuSpeedStepTime.getClass();
        Internal.ProtobufList<CpuSpeedStepTime> cpuSpeedStepTimes_ = stats.cpuSpeedStepTimes_;
        if (!cpuSpeedStepTimes_.isModifiable()) {
            stats.cpuSpeedStepTimes_ = GeneratedMessageLite.mutableCopy(cpuSpeedStepTimes_);
        }
        stats.cpuSpeedStepTimes_.add(cpuSpeedStepTime);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ProcessCpuStats();
            case NEW_BUILDER:
                return new PayloadInfoBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objArr = {"bitField0_", "processName_", "cpuSpeedStepTimes_", CpuSpeedStepTime.class};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u1008\u0000\u0002\u001b", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ProcessCpuStats> parser = PARSER;
                if (parser == null) {
                    synchronized (ProcessCpuStats.class) {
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
}
