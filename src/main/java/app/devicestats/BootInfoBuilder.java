/*
 * Builds BootInfo messages, writing the timestamp and its presence bit into the builder's working
 * message.
 */
package app.devicestats;

import com.google.protobuf.MessageLiteOrBuilder;

public final class BootInfoBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      BootInfo, BootInfoBuilder> implements
    MessageLiteOrBuilder {
  public BootInfoBuilder() {
    super(BootInfo.getDefaultInstance());
  }


  public final void setBootTimestamp(long value) {
    // Runs before each write so a message already returned by build is not changed.
    copyOnWrite();
    BootInfo.setBootTimestamp(instance, value);
  }
}
