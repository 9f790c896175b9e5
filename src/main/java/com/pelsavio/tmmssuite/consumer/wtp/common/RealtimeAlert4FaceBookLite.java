/*
 * Reuses RealtimeAlert4Url; its name, containing FaceBook, qualifies for the allow-URL variant.
 */
package com.pelsavio.tmmssuite.consumer.wtp.common;

public class RealtimeAlert4FaceBookLite extends RealtimeAlert4Url {

}
