package constants;

public abstract class Defaults {
    /**
     * Always 0; the static block assigns it and touches ValueHolder.
     */
    public static final int DEFAULT_COUNT;
    
    static {
        DEFAULT_COUNT = 0;
        // Reading the interface field makes ValueHolder initialize
        int count = ValueHolder.DEFAULT_COUNT;
    }
}
