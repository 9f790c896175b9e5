/*
 * Two fixed sets of package names, filled once when the class loads. Every entry in ispPackages is
 * also in googlePlayPackages, so a package can match both sets.
 */
package app.config;

import java.util.HashSet;

public abstract class PackageLists {
    public static String tag;
    public static final HashSet googlePlayPackages = new HashSet();
    public static final HashSet ispPackages = new HashSet();

    static {
        googlePlayPackages.add("com.pelsavio.tmmspersonal.jp.googleplayversion");
        googlePlayPackages.add("com.pelsavio.tmmspersonal.isp.full");
        googlePlayPackages.add("com.pelsavio.tmmspersonal.jp");
        ispPackages.add("com.pelsavio.tmmspersonal.isp.full");
        ispPackages.add("com.pelsavio.tmmspersonal.jp");
    }
}
