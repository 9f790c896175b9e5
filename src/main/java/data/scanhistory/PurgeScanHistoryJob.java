/*
 * Coroutine body that hands one scan-history entity to the DAO's purge method. The entity and the
 * repository are captured at construction and copied into each new instance made by create.
 */
package data.scanhistory;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import history.ScanHistoryEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;


public final class PurgeScanHistoryJob extends SuspendLambda implements Function2<Object, Object, Object> {
  public final ScanHistoryRepository repository;
  public final ScanHistoryEntity target;

  @Override
  public final Object invoke(Object coroutineScope, Object continuation) {
    return ((PurgeScanHistoryJob) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    kotlin.ResultKt.throwOnFailure(obj);
    // No transaction or statement handling happens here; all of it is left to dao.purge. Any
    // exception that dao.purge throws propagates out of invokeSuspend.
    this.repository.dao.purge(this.target);
    return Unit.INSTANCE;
  }

  public PurgeScanHistoryJob(ScanHistoryRepository scanHistoryRepository, ScanHistoryEntity scanHistoryEntity, Continuation continuation) {
    super(2, continuation);
    this.repository = scanHistoryRepository;
    this.target = scanHistoryEntity;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    return new PurgeScanHistoryJob(this.repository, this.target, continuation);
  }
}
