// Left out of src/pending/java/com/pelsavio/tmmssuite/consumer/main/ui/CacheRefreshContinuation.java (first-commit lines that the compiled version no longer has; see src/left-out/README.md).
import sss.ResultUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
public final class CacheRefreshContinuation extends bj.i_2 implements Function2 {
    public CacheRefreshContinuation(boolean refreshed, PurchasePresenter presenter, int resultCode, zi.e_2 continuation) {
        super(2, continuation);
    public final Object invokeSuspend(Object obj) {
        // A failed result is rethrown before anything else runs.
        ResultUtils.throwOnFailure(obj);
                num = new Integer(productInfo.length);
        return Unit.INSTANCE;
    @Override
    public final zi.e_2 create(Object obj, zi.e_2 continuation) {
        // Each start gets a fresh instance carrying the same three values.
        return new CacheRefreshContinuation(this.refreshed, this.presenter, this.resultCode, continuation);
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is not used, and the body starts with Unit as its result.
        return ((CacheRefreshContinuation) create((CoroutineScope) obj, (zi.e_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
