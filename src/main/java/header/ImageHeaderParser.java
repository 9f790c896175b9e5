/*
 * The callback receives the registry, returns its int result and passes read errors on.
 */
package header;

import java.io.IOException;

/**
 * One read of an image header, run against each registered parser in turn.
 */
public interface ImageHeaderParser {
    int parse(HeaderParserRegistry parsers) throws IOException;
}
