/*
 * Throwable with a fixed message whose fillInStackTrace skips capturing the stack, which makes
 * construction cheap.
 */
package util.collect;

public final class NoMoreElementsException extends Throwable {
   public NoMoreElementsException() {
      super("No further exceptions");
   }

   @Override
   public final Throwable fillInStackTrace() {
      return this;
   }
}
