/*
 * Builds ConnectionSpan messages; each setter copies the working message first, then sets one time
 * and its presence bit (bit 0 connect, bit 1 disconnect).
 */
package app.devicestats;

import com.google.protobuf.MessageLiteOrBuilder;

public final class ConnectionSpanBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      ConnectionSpan, ConnectionSpanBuilder> implements
    MessageLiteOrBuilder {
  public ConnectionSpanBuilder() {
    super(ConnectionSpan.getDefaultInstance());
  }


  public final void setConnectTime(long value) {
    copyOnWrite();
    ConnectionSpan.setConnectTime(instance, value);
  }

  public final void setDisconnectTime(long value) {
    copyOnWrite();
    ConnectionSpan.setDisconnectTime(instance, value);
  }
}
