/*
 * Builds CpuActive messages, writing the double value and its presence bit into the builder's
 * working message.
 */
package app.devicestats;

import com.google.protobuf.MessageLiteOrBuilder;

public final class CpuActiveBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder<
      CpuActive, CpuActiveBuilder> implements
    MessageLiteOrBuilder {
  public CpuActiveBuilder() {
    super(CpuActive.getDefaultInstance());
  }


  public final void setCpuActive(double value) {
    // Runs before the write so a message already returned by build is not changed.
    copyOnWrite();
    CpuActive.setCpuActive(instance, value);
  }
}
