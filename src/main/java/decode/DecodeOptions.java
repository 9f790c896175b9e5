package decode;

/**
 * Hands out reusable arrays of at least the asked size while decoding.
 */
public interface DecodeOptions {
    <T> T get(int size, Class<T> arrayClass);
}
