package app.devicestats;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class CpuActive extends
    com.google.protobuf.GeneratedMessageLite<
        CpuActive, CpuActiveBuilder> implements
    MessageLiteOrBuilder {

  public static final int CPUACTIVE_FIELD_NUMBER = 1;
  private static volatile Parser<CpuActive> PARSER;
  private double cpuActive_;
  public static void setCpuActive(CpuActive message, double value) {
    message.bitField0_ |= 0x00000001;
    message.cpuActive_ = value;
  }
  public static CpuActive getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  public static CpuActiveBuilder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  @java.lang.Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new CpuActive();
      }
      case NEW_BUILDER: {
        return new CpuActiveBuilder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "cpuActive_",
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
        com.google.protobuf.Parser<CpuActive> parser = PARSER;
        if (parser == null) {
          synchronized (CpuActive.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER =
                  parser =
                      new DefaultInstanceBasedParser<CpuActive>(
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


  private static final CpuActive DEFAULT_INSTANCE;
  static {
    CpuActive defaultInstance = new CpuActive();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      CpuActive.class, defaultInstance);
  }

  private int bitField0_;
}
