package app.devicestats;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class CpuSpeed extends
    com.google.protobuf.GeneratedMessageLite<
        CpuSpeed, CpuSpeedBuilder> implements
    MessageLiteOrBuilder {

  public static final int CPUSPEED_FIELD_NUMBER = 1;
  private static volatile Parser<CpuSpeed> PARSER;
  private double cpuSpeed_;
  public static void setCpuSpeed(CpuSpeed message, double value) {
    message.bitField0_ |= 0x00000001;
    message.cpuSpeed_ = value;
  }
  public static CpuSpeed getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  public static CpuSpeedBuilder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  @java.lang.Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new CpuSpeed();
      }
      case NEW_BUILDER: {
        return new CpuSpeedBuilder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "cpuSpeed_",
          };
          // Field layout read by the protobuf lite runtime
          String info =
              "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u1000\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<CpuSpeed> parser = PARSER;
        if (parser == null) {
          synchronized (CpuSpeed.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER =
                  parser =
                      new DefaultInstanceBasedParser<CpuSpeed>(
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


  private static final CpuSpeed DEFAULT_INSTANCE;
  static {
    CpuSpeed defaultInstance = new CpuSpeed();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      CpuSpeed.class, defaultInstance);
  }

  private int bitField0_;
}
