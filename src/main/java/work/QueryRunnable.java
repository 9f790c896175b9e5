/*
 * A Runnable holding an int kind and two object slots; running it hands control to holder when
 * holder is itself a Runnable.
 */
package work;

/**
 * Runs a query for the object it holds; holder is what the query belongs to.
 */
public final class QueryRunnable implements Runnable {
    public final int kind;
    public Object holder;
    public Object argument;

    public QueryRunnable(int kind, Object holder, Object argument) {
        this.kind = kind;
        this.holder = holder;
        this.argument = argument;
    }

    @Override
    public void run() {
        // Any other holder, including null, makes run do nothing.
        if (holder instanceof Runnable) {
            ((Runnable) holder).run();
        }
    }
}
