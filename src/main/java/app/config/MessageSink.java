/*
 * Single callback that takes one string of data.
 */
package app.config;

public interface MessageSink {
    void accept(String data);
}
