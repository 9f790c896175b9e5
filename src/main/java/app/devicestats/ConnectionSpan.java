package app.devicestats;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ConnectionSpan extends
    com.google.protobuf.GeneratedMessageLite<
        ConnectionSpan, ConnectionSpanBuilder> implements
    MessageLiteOrBuilder {

  public static final int CONNECTTIME_FIELD_NUMBER = 1;
  private long connectTime_;
  public static void setConnectTime(ConnectionSpan message, long value) {
    message.bitField0_ |= 0x00000001;
    message.connectTime_ = value;
  }

  public static final int DISCONNECTTIME_FIELD_NUMBER = 2;
  private static volatile Parser<ConnectionSpan> PARSER;
  private long disconnectTime_;
  public static void setDisconnectTime(ConnectionSpan message, long value) {
    message.bitField0_ |= 0x00000002;
    message.disconnectTime_ = value;
  }
  public static ConnectionSpan getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
  public static ConnectionSpanBuilder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  @java.lang.Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ConnectionSpan();
      }
      case NEW_BUILDER: {
        return new ConnectionSpanBuilder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "bitField0_",
            "connectTime_",
            "disconnectTime_",
          };
          // Field layout read by the protobuf lite runtime
          String info =
              "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u1002\u0000" +
              "\u0002\u1002\u0001";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<ConnectionSpan> parser = PARSER;
        if (parser == null) {
          synchronized (ConnectionSpan.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER =
                  parser =
                      new DefaultInstanceBasedParser<ConnectionSpan>(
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


  private static final ConnectionSpan DEFAULT_INSTANCE;
  static {
    ConnectionSpan defaultInstance = new ConnectionSpan();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ConnectionSpan.class, defaultInstance);
  }

  private int bitField0_;
}
