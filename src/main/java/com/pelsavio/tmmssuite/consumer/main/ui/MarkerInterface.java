/*
 * Declares no members; implementing it only adds this type to a class.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

public interface MarkerInterface {
}
