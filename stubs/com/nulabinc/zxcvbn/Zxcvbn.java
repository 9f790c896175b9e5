package com.nulabinc.zxcvbn;

/**
 * Stand-in for zxcvbn4j's password strength estimator (com.nulabinc.zxcvbn is not served).
 * Written from the app's calls: the app only makes one and keeps it; nothing is measured.
 */
public class Zxcvbn {

    public Zxcvbn() {
    }
}
