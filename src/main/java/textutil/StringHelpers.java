/*
 * Both methods only prefix the number, so an unknown code still yields a name, such as TYPE_7.
 */
package textutil;

/**
 * Display names of the int codes of SSS package descriptions.
 */
public final class StringHelpers {
    private StringHelpers() {
    }

    public static String typeName(int type) {
        return "TYPE_" + type;
    }

    public static String channelName(int channel) {
        return "CHANNEL_" + channel;
    }
}
