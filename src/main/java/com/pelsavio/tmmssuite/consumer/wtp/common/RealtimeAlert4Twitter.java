/*
 * Reuses RealtimeAlert4Url; its name qualifies it for the allow-URL variant.
 */
package com.pelsavio.tmmssuite.consumer.wtp.common;

public class RealtimeAlert4Twitter extends RealtimeAlert4Url {

}
