// First-commit lines of app/database/SmsFmaDao.java that the compiled version no longer has: roles and cases that nothing
// in the program reaches, kept here unchanged, out of the build (see ../README.md).
      int idColumn = AppUtils.getColumnIndexOrThrow(cursor, "_id");
      int smsSha1Column = AppUtils.getColumnIndexOrThrow(cursor, "smsSha1");
      int batchIdColumn = AppUtils.getColumnIndexOrThrow(cursor, "batchId");
      int senderIdColumn = AppUtils.getColumnIndexOrThrow(cursor, "senderId");
      int fmaResColumn = AppUtils.getColumnIndexOrThrow(cursor, "fmaRes");
      int fbnArbiterColumn = AppUtils.getColumnIndexOrThrow(cursor, "fbnArbiter");
      int fbnIsSpamColumn = AppUtils.getColumnIndexOrThrow(cursor, "fbnIsSpam");
      int sourceColumn = AppUtils.getColumnIndexOrThrow(cursor, "source");
      int expireDateColumn = AppUtils.getColumnIndexOrThrow(cursor, "expireDate");
      int alreadyExposedColumn = AppUtils.getColumnIndexOrThrow(cursor, "alreadyExposed");
      int dateColumn = AppUtils.getColumnIndexOrThrow(cursor, "date");
      int isDetectedBeforeColumn = AppUtils.getColumnIndexOrThrow(cursor, "isDetectedBefore");

  public SmsFmaDao(RelativeLayout relativeLayout, Button button, TextView cancelText, AppCompatTextView proceedText) {
    this.database  = relativeLayout;
    this.insertAdapter = button;
    this.markExposedQuery  = cancelText;
    this.deleteOlderQuery  = proceedText;

  public SmsFmaDao(Context context) {
    this.database = new WeakReference(context);
    this.insertAdapter = new AtomicReference();
    this.markExposedQuery  = new CountDownLatch(1);

  public SmsFmaDao() {
    DefaultHandler handler = DefaultHandler.INSTANCE;
    this.insertAdapter = new ArrayList();
    this.markExposedQuery  = new ArrayList();
    this.deleteOlderQuery  = DefaultValues.INITIAL_VALUE;
    this.database = handler;

      TabsServiceConnection connection = (TabsServiceConnection) this.deleteOlderQuery ;
      connection.applicationContext = context.getApplicationContext();
      Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
      // A null or empty package leaves the intent implicit.

    // Reached when the context has been collected or bindService returned false. Counting down the
    // latch releases any thread waiting on it.
    Object[] objArr = new Object[0];
    CertificatePinCallback.getInstance().log(4, null, "Unable to bind custom tabs service", objArr);
    ((CountDownLatch) this.markExposedQuery ).countDown();

