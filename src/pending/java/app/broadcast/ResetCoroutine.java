package app.broadcast;

import billing2.IntroPriceChecker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.coroutine.Continuation2;
import lambda.SuspendBlock;
import sss.ResultUtils;

/**
 * Arity-2 suspend block that runs IntroPriceChecker.checkEligibility once per invocation.
 */
public final class ResetCoroutine extends SuspendBlock implements Function2 {
   @Override
   public final Object invokeSuspend(Object result) {
      // A failed result is rethrown before the eligibility check runs.
      ResultUtils.throwOnFailure(result);
      IntroPriceChecker.checkEligibility();
      return Unit.INSTANCE;
   }

   @Override
   public final Continuation2 create(Object value, Continuation2 completion) {
      return new ResetCoroutine(completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      // Builds a fresh instance for each call rather than reusing this one.
      return ((ResetCoroutine) this.create(scope, (Continuation2) completion)).invokeSuspend(Unit.INSTANCE);
   }

   public ResetCoroutine(Continuation2 completion) {
      super(2, completion);
   }
}
