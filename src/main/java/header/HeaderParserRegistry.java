/*
 * Implementations return an int read from the stream's header and may throw IOException when
 * reading fails.
 */
package header;

import decode.DecodeOptions;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a value (an orientation or an image type) from the start of an image stream.
 */
public interface HeaderParserRegistry {
    int parse(InputStream stream, DecodeOptions options) throws IOException;
}
