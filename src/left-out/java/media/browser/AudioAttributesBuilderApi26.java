/*
 * Finishes an audio-attributes build: the inherited builder field is cast to the platform
 * AudioAttributes.Builder, built, and the resulting AudioAttributes wrapped in
 * AudioAttributesImplApi26.
 */
package media.browser;

import android.media.AudioAttributes;

import androidx.media.AudioAttributesImpl;
import androidx.media.AudioAttributesImplApi26;

public final class AudioAttributesBuilderApi26 extends support.DatabaseErrorHandler {
    public AudioAttributesBuilderApi26() {
        super(9);
    }

    @Override
    public final AudioAttributesImpl build() {
        AudioAttributes aa = ((AudioAttributes.Builder) this.builder).build();
        return new AudioAttributesImplApi26(aa);
    }
}
