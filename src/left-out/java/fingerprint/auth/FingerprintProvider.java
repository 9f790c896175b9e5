// First-commit lines of src/pending/java/fingerprint/auth/FingerprintProvider.java moved here unchanged (see src/left-out/README.md).
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pelsavio.landedor_sdk.tmms.TmmsInteractor;
import com.pelsavio.tmmssuite.service.fcm.RegistrationAgent;
import loader.AppLockCallback;
import loader.DatabaseUtils;
import loader.DebugFlags;
import loader.LottieAnimationListener;
import loader.MarginUpdateListener;
import loader.MultiValueMap;
public final class FingerprintProvider implements LottieAnimationListener, AppLockCallback, OnCompleteListener {
    @Override
    public final Class getDataClass(){
        return AssetFileDescriptor.class;
    }

    @Override
    public final MarginUpdateListener createHelper(MultiValueMap map){

        Context context2 = context;
        // Only kind 1 gives a DatabaseUtils; every other kind falls to default.
        switch (kind){
            default:
                return new DebugFlags(context2, 1);
            case 1:
                return new DatabaseUtils(context2, this);
        }
    }

    @Override
    public final void close(Object descriptor) throws IOException{
        ((AssetFileDescriptor)descriptor).close();
    }
    @Override
    public final Object open(Resources res, int id, Resources.Theme theme){
        return res.openRawResourceFd(id);
    }

    @Override
    public final void onComplete(Task task){
        Throwable exception;
        // Any exception while saving or publishing the token drops to the shared failure report
        // below. The success path returns before reaching it.
        if(task.isSuccessful()) {

            try{
                String newToken = (String)task.getResult();
                Utils.logSevereTagged("RegistrationAgent", "GCM Registration newToken: " + newToken);
                RegistrationAgent.saveToken(context, newToken);
                RegistrationAgent.onRegistered(context);
                Log.d("LandeDorUtil", "updateFcmDeviceToken:" + newToken);
                TmmsInteractor.updateFcmDeviceToken(newToken);
                return;
            } catch (Exception ex){
                exception = ex;
                ex.printStackTrace();
            }
        } else {
            // A task that failed without throwing still needs an exception, so the failure report
            // has a message.
            exception = new IllegalStateException("FirebaseInstallations Completed but Failed");
        }

        Utils.logExceptionTagged("RegistrationAgent", "GCM failed to complete token refresh: ", exception);
        RegistrationAgent.onRegistrationFailed(context, exception.getMessage());
    }
