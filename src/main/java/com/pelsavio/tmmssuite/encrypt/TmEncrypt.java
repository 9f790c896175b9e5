/*
 * decryptStr returns its argument exactly as given, null included, and the private constructor
 * keeps the class from being instantiated.
 */
package com.pelsavio.tmmssuite.encrypt;

/**
 * The product's string decryption for "!CRYPT!" values. Stand-in: it decrypts nothing and gives
 * the value back as it is (the hidden values stay hidden).
 */
public final class TmEncrypt {
    private TmEncrypt() {
    }

    public static String decryptStr(String value) {
        return value;
    }
}
