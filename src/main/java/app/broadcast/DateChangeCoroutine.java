/*
 * Kotlin suspend-lambda body for a date-change job: when resumed it rethrows a failed prior
 * result, runs CoroutineUtils.execute, then logs a completion notice and finishes with Unit.
 */
package app.broadcast;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import sss.ResultUtils;
import app.config.CoroutineUtils;
import app.Utils;

public final class DateChangeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   @Override
   public final Object invokeSuspend(Object result) {
      ResultUtils.throwOnFailure(result);
      CoroutineUtils.execute();
      Utils.logNoticeTagged("DateChangeWorker", "DateChangeWorker-done");
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new DateChangeCoroutine(completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Each call builds a fresh instance bound to the given completion and runs its body at once
      // with Unit as the starting result.
      return ((DateChangeCoroutine) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   public DateChangeCoroutine(Continuation completion) {
      // Arity 2 matches the Function2 (scope, continuation) shape of a coroutine block.
      super(2, completion);
   }
}
