// Lines cut from src/pending/java/app/repack/AlarmScheduler.java (first commit, unchanged).
// The decompiler merged unrelated roles into AlarmScheduler: besides the optimizer timer and the repackApps
// DAO (kept), a LiveData observer over web's DataHolder (ClickListenerWrapper constructor, onChanged) and a
// Firebase Crashlytics AutoValue builder (build(): Signal, ReportList, ErrorDetail, ExecutionInfo,
// FeatureCardViewHolder). Nothing in the program creates those roles. The class was declared so:
public final class AlarmScheduler implements Observer {
import androidx.appcompat.widget.i_2;
import androidx.lifecycle.Observer;
import app.database.DataHolder;
import app.url.ErrorDetail;
import app.url.ExecutionInfo;
import app.url.FeatureCardViewHolder;
import app.url.ReportList;
import app.url.Signal;
import androidx.arch.core.util.Function;
import androidx.lifecycle.MediatorLiveData;
import listeners.ClickListenerWrapper;

    public AlarmScheduler(ClickListenerWrapper wrapper, Object obj, Function databaseErrorHandler,
                          MediatorLiveData liveData) {
        this.callback = wrapper;
        this.alarmManager = obj;
        this.pendingIntent = databaseErrorHandler;
        this.receiver = liveData;
        this.owner = null;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        DataHolder dataHolder = (DataHolder) ((ClickListenerWrapper) this.callback);
        dataHolder.executeTask(new i_2(9, this, obj));
    }


    public final FeatureCardViewHolder build() {
        String str = ((Signal) this.pendingIntent) == null ? " signal" : "";
        if (((ReportList) this.receiver) == null) {
            str = str.concat(" binaries");
        }
        if (str.isEmpty()) {
            return new FeatureCardViewHolder((ReportList) this.owner, (ErrorDetail) this.callback, (ExecutionInfo) this.alarmManager, (Signal) this.pendingIntent, (ReportList) this.receiver);
        }
        throw new IllegalStateException("Missing required properties:".concat(str));
    }
