/*
 * Builds CpuSpeed messages, writing the double value and its presence bit into the builder's
 * working message.
 */
package app.devicestats;

import com.google.protobuf.MessageLiteOrBuilder;

public final class CpuSpeedBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      CpuSpeed, CpuSpeedBuilder> implements
    MessageLiteOrBuilder {
  public CpuSpeedBuilder() {
    super(CpuSpeed.getDefaultInstance());
  }


  public final void setCpuSpeed(double value) {
    // Runs before the write so a message already returned by build is not changed.
    copyOnWrite();
    CpuSpeed.setCpuSpeed(instance, value);
  }
}
