package app.broadcast;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.coroutine.Continuation2;
import lambda.SuspendBlock;
import sss.ResultUtils;
import app.config.CoroutineUtils;
import app.Utils;

/**
 * Arity-2 suspend block matching Function2. It runs CoroutineUtils.execute and then logs
 * completion.
 */
public final class DateChangeCoroutine extends SuspendBlock implements Function2 {
   @Override
   public final Object invokeSuspend(Object result) {
      // A failed result is rethrown here, so neither the work nor the done log runs.
      ResultUtils.throwOnFailure(result);
      CoroutineUtils.execute();
      Utils.logNoticeTagged("DateChangeWorker", "DateChangeWorker-done");
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation2 create(Object value, Continuation2 completion) {
      return new DateChangeCoroutine(completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Each invocation builds a fresh instance and runs it to completion without suspending.
      return ((DateChangeCoroutine) this.create(scope, (Continuation2) completion)).invokeSuspend(Unit.INSTANCE);
   }

   public DateChangeCoroutine(Continuation2 completion) {
      super(2, completion);
   }
}
