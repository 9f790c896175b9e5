// First-commit lines of src/pending/java/app/updatelog/UpdateLogRepository.java moved here unchanged (see src/left-out/README.md).
import providers.AppDatabaseProvider;
    /**
     * Static and final, so one instance, built once when the class loads, is shared by every user
     * of it.
     */
    public static final AppDatabaseProvider executor;
        executor = new AppDatabaseProvider(16, 0);
