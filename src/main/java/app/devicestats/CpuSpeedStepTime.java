package app.devicestats;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class CpuSpeedStepTime extends
    com.google.protobuf.GeneratedMessageLite<
        CpuSpeedStepTime, CpuSpeedStepTimeBuilder> implements
    MessageLiteOrBuilder {

  public static final int CPUSPEEDSTEPTIME_FIELD_NUMBER = 1;
  private static volatile Parser<CpuSpeedStepTime> PARSER;
  private long cpuSpeedStepTime_;
  public static void setCpuSpeedStepTime(CpuSpeedStepTime message, long value) {
    message.bitField0_ |= 0x00000001;
    message.cpuSpeedStepTime_ = value;
  }
  public static CpuSpeedStepTime getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  public static CpuSpeedStepTimeBuilder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  @java.lang.Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new CpuSpeedStepTime();
      }
      case NEW_BUILDER: {
        return new CpuSpeedStepTimeBuilder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "cpuSpeedStepTime_",
          };
          // Field layout read by the protobuf lite runtime
          String info =
              "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1002\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<CpuSpeedStepTime> parser = PARSER;
        if (parser == null) {
          synchronized (CpuSpeedStepTime.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER =
                  parser =
                      new DefaultInstanceBasedParser<CpuSpeedStepTime>(
                          DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
  }
  throw new UnsupportedOperationException();
  }


  private static final CpuSpeedStepTime DEFAULT_INSTANCE;
  static {
    CpuSpeedStepTime defaultInstance = new CpuSpeedStepTime();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      CpuSpeedStepTime.class, defaultInstance);
  }

  private int bitField0_;
}
