package app.devicestats;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ScreenSettings extends GeneratedMessageLite<ScreenSettings, ScreenSettingsBuilder> implements MessageLiteOrBuilder {
    public static final int AUTOMATICBRIGHTNESS_FIELD_NUMBER = 4;
    public static final int AUTOROTATESCREEN_FIELD_NUMBER = 1;
    private static final ScreenSettings DEFAULT_INSTANCE;
    private static volatile Parser<ScreenSettings> PARSER = null;
    public static final int SCREENANIMATION_FIELD_NUMBER = 2;
    public static final int SCREENBRIGHTNESS_FIELD_NUMBER = 3;
    public static final int SCREENTIMEOUT_FIELD_NUMBER = 5;
    private boolean autoRotateScreen_;
    private boolean automaticBrightness_;
    private int bitField0_;
    private float screenAnimation_;
    private int screenBrightness_;
    private int screenTimeout_;

    public static void setAutoRotateScreen(ScreenSettings screenSettings, boolean z) {
        screenSettings.bitField0_ |= 1;
        screenSettings.autoRotateScreen_ = z;
    }

    public static void setScreenAnimation(ScreenSettings screenSettings, float f) {
        screenSettings.bitField0_ |= 2;
        screenSettings.screenAnimation_ = f;
    }

    public static void setScreenBrightness(ScreenSettings screenSettings, int i) {
        screenSettings.bitField0_ |= 4;
        screenSettings.screenBrightness_ = i;
    }

    public static void setAutomaticBrightness(ScreenSettings screenSettings, boolean z) {
        screenSettings.bitField0_ |= 8;
        screenSettings.automaticBrightness_ = z;
    }

    public static void setScreenTimeout(ScreenSettings screenSettings, int i) {
        screenSettings.bitField0_ |= 16;
        screenSettings.screenTimeout_ = i;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ScreenSettings();
            case NEW_BUILDER:
                return new ScreenSettingsBuilder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0005\0\u0001\u0001\u0005\u0005\0\0\0\u0001\u1007\0\u0002\u1001\u0001\u0003\u1004\u0002\u0004\u1007\u0003\u0005\u1004\u0004", new Object[]{"bitField0_", "autoRotateScreen_", "screenAnimation_", "screenBrightness_", "automaticBrightness_", "screenTimeout_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ScreenSettings> parser = PARSER;
                if (parser == null) {
                    synchronized (ScreenSettings.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static ScreenSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ScreenSettingsBuilder newBuilder() {
        return (ScreenSettingsBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    static {
        ScreenSettings screenSettings = new ScreenSettings();
        DEFAULT_INSTANCE = screenSettings;
        GeneratedMessageLite.registerDefaultInstance(ScreenSettings.class, screenSettings);
    }
}
