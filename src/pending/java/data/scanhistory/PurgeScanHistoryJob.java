package data.scanhistory;

import suspend.SuspendLambda;

import app.coroutine.Continuation2;

import model.ScanHistoryEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import sss.ResultUtils;

/**
 * Coroutine body that hands the target entity to the DAO's purge. It holds no state beyond the
 * repository and entity.
 */
public final class PurgeScanHistoryJob extends SuspendLambda implements Function2 {
  public final ScanHistoryRepository repository;
  public final ScanHistoryEntity target;

  @Override
  public final Object invoke(Object coroutineScope, Object continuation) {
    // Each invocation runs on a fresh copy made by create, so this instance's continuation is
    // never reused.
    return ((PurgeScanHistoryJob) create((CoroutineScope) coroutineScope, (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // Rethrows if the job was resumed with a failure result, before any database work.
    ResultUtils.throwOnFailure(obj);
    this.repository.dao.purge(this.target);
    return Unit.INSTANCE;
  }

  public PurgeScanHistoryJob(ScanHistoryRepository scanHistoryRepository, ScanHistoryEntity scanHistoryEntity, Continuation2 continuation) {
    // Arity 2 matches Function2's scope and continuation arguments.
    super(2, continuation);
    this.repository = scanHistoryRepository;
    this.target = scanHistoryEntity;
  }

  @Override
  public final Continuation2 create(Object obj, Continuation2 continuation) {
    return new PurgeScanHistoryJob(this.repository, this.target, continuation);
  }
}
