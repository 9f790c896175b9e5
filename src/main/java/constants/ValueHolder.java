/*
 * Declares an interface constant whose value, 0, comes from a static method.
 */
package constants;

public interface ValueHolder {
    static final int DEFAULT_COUNT = initDefaultCount();

    static int initDefaultCount() {
        return 0;
    }
}
