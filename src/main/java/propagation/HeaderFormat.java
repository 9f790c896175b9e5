/*
 * Subclasses decide the header names and values, and the setter writes each one.
 */
package propagation;

import spans.SpanContextInfo;

/**
 * Writes a span context into a carrier's headers.
 */
public abstract class HeaderFormat {
    public abstract void inject(SpanContextInfo spanContext, Object carrier, HeaderSetter setter);
}
