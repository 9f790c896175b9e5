/*
 * Holds fixed integer code tables and reports which codes of a chosen family also appear in a
 * chosen list. listFor picks one of three fixed lists or a growable one, codesFor picks one of
 * four code families, and intersectCodes filters the family by the list. Every table is built once
 * in the static initializer, and the three fixed lists are Arrays.asList views, so add or remove
 * on them throws UnsupportedOperationException.
 */
package web.urlfilter;

import settings.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CodeTable {
    public static final int[] sizes;
    public static final List typeZeroCodes;
    public static final List typeOneCodes;
    public static final List typeTwoCodes;
    public static final ArrayList dynamicCodes;
    public static final Integer[] codesZero;
    public static final Integer[] codesOne;
    public static final Integer[] codesTwo;
    public static final Integer[] codesThree;

    public static List listFor(int type) {
        // AppSettings.load runs on every call, before any list is returned. Types 0, 1 and 2 pick
        // fixed lists, and any other value, negatives included, returns dynamicCodes.
        AppSettings.load();

        if (type == 0) return typeZeroCodes;
        if (type == 1) return typeOneCodes;
        return (type == 2) ? typeTwoCodes : dynamicCodes;
    }

    public static Integer[] codesFor(int type) {
        // Families 0 to 3 map to their own arrays. Any other value falls back to codesZero, so
        // codesFor(9) returns the same array as codesFor(0).
        return (type == 0) ? codesZero
                : (type == 1) ? codesOne
                : (type == 2) ? codesTwo
                : (type == 3) ? codesThree
                : codesZero;
    }

    /**
     * The result keeps the order of the family array. Example: intersectCodes(0, 0) walks {1, 5,
     * 6, 3, 4}, keeps the codes found in typeZeroCodes and returns [1, 6, 3]. While dynamicCodes
     * is empty, listType 3 yields an empty result.
     */
    public static ArrayList intersectCodes(int listType, int codeFamily) {
        ArrayList res = new ArrayList();
        List globalList = listFor(listType);
        Integer[] localCodes = codesFor(codeFamily);

        for (Integer localCode : localCodes) {
            if (globalList.contains(localCode)) {
                res.add(localCode);
            }
        }

        return res;
    }

    static {
        sizes = new int[]{50, 65, 80};

        Integer[] interGlobalCodes = new Integer[]{
                1, 3, 6, 8, 9, 11, 25, 26, 14, 39, 73, 76, 82
        };

        Integer[] globalList = new Integer[]{
                1, 3, 4, 5, 6, 8, 9, 11, 14, 15, 16, 22, 25, 26, 35, 39, 47, 59, 63, 73, 76, 82
        };

        Integer[] localCodes = new Integer[]{
                1, 3, 4, 5, 6, 8, 9, 10, 11, 14, 15, 16, 22, 25, 26, 33, 35, 39, 42, 47, 43, 50, 51, 52,
                53, 55, 56, 57, 58, 59, 63, 69, 70, 71, 73, 76, 82
        };

        // dynamicCodes is a plain ArrayList, unlike the fixed-size views below, so it is the only
        // list listFor returns that can grow.
        ArrayList localList = new ArrayList();
        typeZeroCodes = Arrays.asList(interGlobalCodes);
        typeOneCodes = Arrays.asList(globalList);
        typeTwoCodes = Arrays.asList(localCodes);
        dynamicCodes = localList;
        codesZero = new Integer[]{1, 5, 6, 3, 4};
        codesOne = new Integer[]{42, 51, 82, 52, 39, 53, 57, 43, 47, 55, 73, 70, 56, 71, 69, 50, 76};
        codesTwo = new Integer[]{16, 22, 63, 9, 25, 26, 35, 10, 14, 15};
        codesThree = new Integer[]{8, 59, 11, 33, 58};
    }
}
