package app.coroutine;

/**
 * Singleton instance exposed through ContinuationInterceptor.
 */
public final class EmptyContext implements EmptyContextHolder {

    /**
     * One shared instance, used as the ContinuationInterceptor key.
     */
    public static final EmptyContext INSTANCE = new EmptyContext();

}
