/*
 * Reuses RealtimeAlert4Url unchanged; its name always gets the default alert variant.
 */
package com.pelsavio.tmmssuite.consumer.wtp.common;

public class RealtimeAlert4WhatsApp extends RealtimeAlert4Url {

}
