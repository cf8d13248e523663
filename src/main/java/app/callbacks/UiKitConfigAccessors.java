package app.callbacks;

import camera.capture.CaptureFactories;
import camera.config.CameraUseCaseConfig;
import camera.config.CaptureStrategies;
import camera.config.ConfigBackedFactory;
import camera.config.FallbackPolicy;


import java.util.Objects;

// The CameraX use-case option readers of ConfigAccessors, whose classes this project does not have;
// kept out of the build until they exist.
public final class UiKitConfigAccessors {
    public static CaptureStrategies.Strategy readStrategy(CameraUseCaseConfig cfg) {
        return (CaptureStrategies.Strategy) cfg.retrieveOption(CameraUseCaseConfig.OPTION_STRATEGY);
    }

    public static int readRetryCount(CameraUseCaseConfig cfg) {
        // Absent options default to 0; a stored null would fail when unboxed.
        return (Integer) cfg.retrieveOptionOrDefault(CameraUseCaseConfig.OPTION_RETRY_COUNT, 0);
    }

    public static int readTimeout(CameraUseCaseConfig cfg) {
        return (Integer) cfg.retrieveOptionOrDefault(CameraUseCaseConfig.OPTION_TIMEOUT, 0);
    }

    public static FallbackPolicy readFallbackPolicy(CameraUseCaseConfig cfg) {
        // Throws NullPointerException if the option holds null.
        FallbackPolicy val = cfg.retrieveOptionOrDefault(CameraUseCaseConfig.OPTION_FALLBACK_POLICY, FallbackPolicy.DEFAULT);
        Objects.requireNonNull(val);
        return val;
    }

    public static int readLimit(CameraUseCaseConfig cfg) {
        return (Integer) cfg.retrieveOptionOrDefault(CameraUseCaseConfig.OPTION_LIMIT, 0);
    }

    public static CaptureFactories.Factory readFactory(CameraUseCaseConfig cfg) {
        // A new default factory is built on every call, even when the option is set.
        CaptureFactories.Factory val = cfg.retrieveOptionOrDefault(CameraUseCaseConfig.OPTION_FACTORY, new ConfigBackedFactory(cfg));
        Objects.requireNonNull(val);
        return val;
    }

    public static int readBatchSize(CameraUseCaseConfig cfg) {
        return (Integer) cfg.retrieveOptionOrDefault(CameraUseCaseConfig.OPTION_BATCH_SIZE, 0);
    }

    public static boolean readActiveFlag(CameraUseCaseConfig cfg) {
        return (Boolean) cfg.retrieveOptionOrDefault(CameraUseCaseConfig.OPTION_ACTIVE_FLAG, Boolean.FALSE);
    }

    public static boolean readRequiredFlag(CameraUseCaseConfig cfg) {
        Boolean val = cfg.retrieveOptionOrDefault(CameraUseCaseConfig.OPTION_REQUIRED_FLAG, Boolean.FALSE);
        Objects.requireNonNull(val);
        return val;
    }

    public static boolean readEnabledFlag(CameraUseCaseConfig cfg) {
        return (Boolean) cfg.retrieveOptionOrDefault(CameraUseCaseConfig.OPTION_ENABLED_FLAG, Boolean.FALSE);
    }
}
