/*
 * Builds a ScreenSettings message by forwarding each setter to that message's static mutator,
 * which stores the value and sets its presence bit.
 */
package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ScreenSettingsBuilder extends GeneratedMessageLite.Builder<ScreenSettings, ScreenSettingsBuilder> implements MessageLiteOrBuilder {
    public final void setAutoRotateScreen(boolean z) {
        // Each setter calls copyOnWrite first so the write lands on a mutable copy rather than the
        // default instance given to the constructor.
        copyOnWrite();
        ScreenSettings.setAutoRotateScreen((ScreenSettings) this.instance, z);
    }

    public final void setScreenAnimation(float f) {
        copyOnWrite();
        ScreenSettings.setScreenAnimation((ScreenSettings) this.instance, f);
    }

    public final void setScreenBrightness(int i) {
        copyOnWrite();
        ScreenSettings.setScreenBrightness((ScreenSettings) this.instance, i);
    }

    public final void setAutomaticBrightness(boolean z) {
        copyOnWrite();
        ScreenSettings.setAutomaticBrightness((ScreenSettings) this.instance, z);
    }

    public final void setScreenTimeout(int i) {
        copyOnWrite();
        ScreenSettings.setScreenTimeout((ScreenSettings) this.instance, i);
    }

    /**
     * Starts from the default instance, so unset fields read as false or zero and carry no
     * presence bit until a setter runs.
     */
    public ScreenSettingsBuilder() {
        super(ScreenSettings.getDefaultInstance());
    }
}
