/*
 * Names each new thread after a shared counter, so factories given the same AtomicLong number
 * their threads in one sequence.
 */
package threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/** Makes threads named "name-N", N counted from the given counter; threads are daemon threads. */
public final class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicLong counter;

    public NamedThreadFactory(String name, AtomicLong counter) {
        this.name = name;
        this.counter = counter;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // getAndIncrement returns the old value, so a counter starting at 0 names the first thread
        // name-0; daemon threads do not keep the JVM alive.
        Thread thread = new Thread(runnable, name + "-" + counter.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
