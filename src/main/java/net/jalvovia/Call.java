/*
 * Marker interface for calls; it extends Cloneable and declares no methods.
 */
package net.jalvovia;

public interface Call extends Cloneable {
}
