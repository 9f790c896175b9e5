/*
 * A mutable holder: the constructor fixes kind, and both names start null until set.
 */
package localscan;

/**
 * The two server-side group names of an MPA upload.
 */
public final class ServerGroups {
    public final int kind;
    public String channel;
    public String lock;

    public ServerGroups(int kind) {
        this.kind = kind;
    }
}
