/*
 * Kotlin suspend lambda that, on resume, rethrows a failed prior result and otherwise runs
 * IntroPriceChecker.checkEligibility before finishing with Unit.
 */
package app.broadcast;

import billing2.IntroPriceChecker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import sss.ResultUtils;

public final class ResetCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   @Override
   public final Object invokeSuspend(Object result) {
      ResultUtils.throwOnFailure(result);
      IntroPriceChecker.checkEligibility();
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ResetCoroutine(completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Each invoke creates a new instance tied to the given completion and runs its body
      // immediately with Unit as the starting result.
      return ((ResetCoroutine) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   public ResetCoroutine(Continuation completion) {
      super(2, completion);
   }
}
