/*
 * Empty interface with no methods, usable only as a type marker.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

public interface MarkerInterface2 {
}
