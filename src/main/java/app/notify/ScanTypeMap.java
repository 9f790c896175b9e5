/*
 * Static int table sized from OrdinalMapper.getOrdinals(2), with only its first slot set to 1.
 */
package app.notify;

import enums.OrdinalMapper;

public abstract class ScanTypeMap {

    public static final int[] ordinals;

    static {
        int[] arr = new int[OrdinalMapper.getOrdinals(2).length];
        try {
            arr[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        ordinals = arr;
    }
}
