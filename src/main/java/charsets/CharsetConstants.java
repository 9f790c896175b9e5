/*
 * Both constants are the UTF-8 charset; the private constructor keeps this holder from being
 * instantiated.
 */
package charsets;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CharsetConstants {
    public static final Charset UTF8 = StandardCharsets.UTF_8;
    /** The charset of zip entry names when none is given. */
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private CharsetConstants() {
    }
}
