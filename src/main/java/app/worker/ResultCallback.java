/*
 * Callback with two methods: deliver receives an A11yChangeInfo, and cancel takes no arguments.
 */
package app.worker;

public interface ResultCallback {
   void deliver(A11yChangeInfo info);

   void cancel();
}
