/*
 * Holds two volatile fields set to fresh f5.b_2 and c0_2 objects, plus an empty list; the
 * constructor then hands a new a_2 listener bound to this instance to the provider.
 */
package c5;

import a5.p_2;

import h3.c0_2;

import java.util.ArrayList;

public final class b_2 {
    public volatile f5.a_2 b;
    public final ArrayList c;
    public volatile e5.a_2 a;

    public b_2(y5.b_2 provider) {
        f5.b_2 source = new f5.b_2();
        c0_2 logger = new c0_2(20);
        b = source;
        c = new ArrayList<>();
        a = logger;
        a_2 listener = new a_2(this);
        ((p_2) provider).a(listener);
    }
}
