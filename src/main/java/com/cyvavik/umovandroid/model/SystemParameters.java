/*
 * Holds the workspace settings the server sends as one mutable bean. Nearly every field has a
 * plain getter and setter that read or write it with no check, conversion or copy, so whatever a
 * caller stores is exactly what later callers get back. Most text fields start as empty strings,
 * numbers at zero, flags false, the three byte arrays null and the three enum fields at fixed
 * constants, so a never-filled object still answers most getters without null. The last six
 * methods derive answers from stored values: one text code matched against "1", two integers
 * tested above zero and three flag pairs joined with OR. Setters may run in any order, since none
 * of these methods relies on another having run first.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;
import com.cyvavik.umovandroid.model.larepublica.ActivityTaskViewType;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;

/**
 * Parameters sent by the server for the whole workspace, kept in the single row of
 * SYSTEMPARAMETERS. appStartTime, uMovActivityCreateTime, hasCreateLeastOneTask,
 * changePassword and showHeaderDataLocationAndTask have no column and live only in the cached object.
 */
public class SystemParameters extends BaseEntity implements AutoIncrementIndex {

	/**
	 * Java serialization compares this value with the one written in a stream. Changing it makes
	 * streams written under the old value fail to load with InvalidClassException. Keeping it at 1
	 * lets a stream from a class with more or fewer fields still load, with unmatched fields
	 * skipped or left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * First of three address slots. url2, port2 and complement2, and url3, port3 and complement3
	 * follow the same shape. Each text starts as an empty string and each port at 0, so code that
	 * reads a slot the server never filled gets empty text and port 0 rather than a null
	 * reference.
	 */
	private String url1 = "";
	private String url2 = "";
	private String url3 = "";
	/**
	 * The slot ports are int, while geoPositionPort further down is text, so the two kinds of
	 * address need different handling wherever a URL is assembled from them. An unset port reads
	 * as 0.
	 */
	private int port1;
	private int port2;
	private int port3;
	private String complement1 = "";
	private String complement2 = "";
	private String complement3 = "";
	private boolean showsTaskDetailsScreen;
	private int verbas;
	private int syncCounter;
	/**
	 * Starts at 0 and is stored exactly as given. Nothing in this class limits it to the three url
	 * slots, so code that picks a slot from it has to check the range itself.
	 */
	private int currentUrlIndex;
	private int sizePackageSync;
	private int serverType;
	private boolean incompleteExtraction;
	/**
	 * A fourth address kept in the same url, port and complement shape as the three slots above,
	 * but under its own names. urlServlet and servletComplement start empty and servletPort starts
	 * at 0.
	 */
	private String urlServlet = "";
	private int servletPort;
	/**
	 * This flag and timeTimeOutConnection are stored independently. A timeout value stays in place
	 * while the flag is false, and no method here combines the two, so callers must check the flag
	 * before they use the value.
	 */
	private boolean enableTimeOutConnection;
	private int timeTimeOutConnection;
	private String servletComplement = "";
	/**
	 * The geo-position texts start empty like the other strings. geoPositionReadMoment is kept as
	 * plain text, so any parsing of it is left to whoever reads it.
	 */
	private String urlGeoPosition = "";
	private String geoPositionReadMoment = "";
	private String alternativeIdLocationOnlineQuery = "";
	private int activitiesSourceForNewTasks;
	private int transactionControlCompleteHistorical;
	private int expirationDaysForInactivatedActivities;
	private int exhibitionWayTask;
	private int ordinationWayTask;
	private boolean showFilterPeopleAnaliticalQuery;
	private int timeOutGps;
	/**
	 * Held as a long, so ids above the int range fit. It reads 0 until the server sends one, and
	 * nothing here tells a real id 0 from an unset one.
	 */
	private long defaultItemId;
	/**
	 * Five int settings for items, item groups, sections, activities and tasks share one pattern.
	 * Each starts at 0 and is stored unchecked, so negative or out-of-range codes are kept as
	 * sent.
	 */
	private int itemIncompletedFill;
	private int itemGroupIncompletedFill;
	private int sectionIncompletedFill;
	private int activityIncompletedFill;
	private int taskIncompletedFill;
	/**
	 * These three flags start false, so location editing, location creation and task creation read
	 * as off until the server turns them on. Their getters drop the is/get prefix, as
	 * canEditLocation() does, so code that pairs accessors by JavaBeans names will not match them
	 * to setCanEditLocation and the other setters.
	 */
	private boolean canEditLocation;
	private boolean canCreateLocation;
	private boolean canCreateTask;
	/**
	 * urlLogo1, logoImage and mustDownloadLogo1 are three separate fields. Storing new logo bytes
	 * neither clears the flag nor changes the URL, so callers that update one must keep the others
	 * in line.
	 */
	private String urlLogo1 = "";
	/**
	 * Starts null, not empty, so the logo bytes exist only after a setter stores them and readers
	 * must handle null.
	 */
	private byte[] logoImage;
	private int syncModeTaskBeginHistorical;
	private int imageSize;
	/**
	 * hasAutomaticBackgroundSync reads this value. Only values above 0 switch background sync on,
	 * so the default 0 and any negative value both mean off.
	 */
	private int automaticSyncPeriod;
	private String urlLogo2 = "";
	/**
	 * Bytes of the second logo, null until set. Its accessors are getLogo2 and setLogo2, while the
	 * first logo uses getLogoImage, so a search by one naming pattern misses the other.
	 */
	private byte[] logo2;
	private int gpsRetryAfterFinishActivityTimeInSeconds;
	private boolean showRoutesButton;
	private boolean photoSyncInBackground;
	private int mediaPartMaxSize;
	private boolean dataCompressionEnable;
	private String urlEmptyMedia = "";
	/**
	 * A long like defaultItemId, so it holds ids beyond the int range. It starts at 0, and no
	 * method here updates it; only the setter changes it.
	 */
	private long greatestTaskId;
	/**
	 * Read through mustDownloadLogo1(), a method with the same name as this field. Java allows
	 * this because fields and methods live in separate namespaces, and the same holds for
	 * mustDownloadLogo2.
	 */
	private boolean mustDownloadLogo1;
	private boolean mustDownloadLogo2;
	private String urlToDownloadBarcodeScannerAPK = "";
	/**
	 * Both list limits, this one and limitListTasks, are plain ints starting at 0. This class does
	 * not decide what 0 means for a list, so that reading lives with the code that applies the
	 * limit.
	 */
	private int limitListItems;
	private int photoSectionFieldMaxSize;
	private int itemsSearchQueryOption;
	private int maxPercentageExternalStorageUsage;
	private boolean mustExecuteTaskByPriority;
	private boolean showAlertForNewTasks;
	private int imageQuality;
	private String taskListGroupingField = "";
	private boolean showQueriesButton;
	private int barcodeScannerModeTaskSearch;
	private int barcodeScannerModeItemSearch;
	private boolean groupsTasksByActivityType;
	/**
	 * createSytemLog and systemLogLimit, like createOperationLog and operationLogLimit below, pair
	 * an on/off flag with a separate size. The size is kept whatever the flag says. The field name
	 * is spelled createSytemLog, and its accessors isCreateSytemLog and setCreateSytemLog use the
	 * same spelling.
	 */
	private boolean createSytemLog;
	private int systemLogLimit;
	private int backupPhotosLimit;
	private boolean createOperationLog;
	private int operationLogLimit;
	private boolean showDashboards;
	private boolean legacyModeOnListExpressions;
	private boolean enableUMovTheme20;
	private boolean secureConnection;
	/**
	 * geoPositionPort is text, not int like port1 to port3 and servletPort. It starts as an empty
	 * string, so a numeric port has to be parsed from it, and the parse has to cope with the empty
	 * default.
	 */
	private String geoPositionUrl = "";
	private String geoPositionPort = "";
	private String geoPositionComplement = "";
	/**
	 * Starts empty and is stored as free text with no format check.
	 */
	private String locale = "";
	private String urlItemImageDefault = "";
	private String urlSubgroupImageDefault = "";
	private String urlMasterGroupImageDefault = "";
	private String urlLocationImageDefault = "";
	private String urlActivityImageDefault = "";
	private String urlSectionImageDefault = "";
	private String urlActivityTypeImageDefault = "";
	private String urlToDownloadUmovPrinterApk = "";
	private int typeViewListItems;
	private boolean showEndDateInCreateTask;
	private boolean automaticDateTimeSettings;
	/**
	 * Both push tokens start empty and are stored as given. An empty string is the only sign that
	 * no token has been set.
	 */
	private String pushAppToken = "";
	private String pushClientToken = "";
	private boolean showMenuTaskInExecutionActivity;
	private int gpsProviderType;
	private int loadItensBatchSize;
	/**
	 * The only double in the class. It starts at 0.0, and no method here compares anything against
	 * it.
	 */
	private double minimumDistanceForAutomaticGPSCapture;
	private boolean showPendingHistoricalsToDelete;
	private boolean usesSmallSizeForIconDownloads;
	private int typeViewListTasks;
	/**
	 * Like the logo flags, this flag is stored apart from backgroundImage, so storing the image
	 * bytes leaves the flag unchanged.
	 */
	private boolean mustDownloadBackgroundImage;
	/**
	 * Null until set, like logoImage and logo2. getBackgroundImage returns this stored array
	 * itself.
	 */
	private byte[] backgroundImage;
	private int limitListTasks;
	private boolean enableMessaging;
	private boolean materialDesignInterface;
	/**
	 * The image loader pool size, memory cache size and download mode are ints that start at 0.
	 * Any caller that sizes a pool or cache from them has to handle 0 and negative values itself,
	 * because the setters accept anything.
	 */
	private int imageLoaderThreadPoolSize;
	private int imageMemoryCacheSize;
	private int imageDownloadMode;
	private int viewTypeTaskOnListOrGrid;
	private int viewTasksByListGridOrDefinedByUser;
	private String urlToDownloadScanAPK = "";
	private boolean runEmptyForegroundService;
	private boolean dontExecuteSimultaneousTask;
	/**
	 * Four text slots numbered 1 to 4. Each starts empty and has its own getter and setter, and
	 * nothing here checks that they differ or that any is filled.
	 */
	private String taskExhibitionField1 = "";
	private String taskExhibitionField2 = "";
	private String taskExhibitionField3 = "";
	private String taskExhibitionField4 = "";
	private int maxRecordTimeForActivityTaskInMinutes;
	private boolean enableTriggerHistoricalsBackup;
	private boolean convertKilometersToMiles;
	private boolean sendAndReceiveDataInBackground;
	private boolean enablePushNotification;
	private String urlMapImageDefault = "";
	private String urlLocationDataImageDefault = "";
	private boolean disableBlockActivityTaskExecutionEdit;
	private String urlToDownloadSendSMSServiceApk = "";
	private String applicationDescription = "";
	private boolean validateUserDisponibility;
	/**
	 * The three enum fields start at fixed constants rather than null: TaskViewType.NOT_DEFINED
	 * here, then TasksExhibitionType.WITHOUT_TABS and ActivityTaskViewType.NOT_DEFINED below.
	 * Their setters accept null, and after that the getter returns null as well.
	 */
	private TaskViewType viewTaskTypeLR = TaskViewType.NOT_DEFINED;
	private TasksExhibitionType taskExhibitionType = TasksExhibitionType.WITHOUT_TABS;
	private int searchTasksMode;
	private String paymentApiUrl = "";
	private String paymentWebUrl = "";
	private boolean orderByTasksForDesc;
	private ActivityTaskViewType activityTaskViewType = ActivityTaskViewType.NOT_DEFINED;
	private int availableSpaceInSdCard;
	private String webRouterUrl = "";
	private String managementPanelUrl = "";
	private boolean showWebRouter;
	private boolean allowsManualRouting;
	private boolean allowsGoogleRouting;
	private int documentSectionFieldMaxSize;
	private int videoSectionFieldMaxSize;
	private String urlToDownloadUMovMeLabelPrinter = "";
	private boolean mandatorySyncOnFirstDayOperation;
	private int lastGeoCoordinatesTimeToLiveInMinutes;
	/**
	 * environmentHasGpsTracking tests this interval and nothing else. The distance, precision and
	 * accuracy settings that follow are not part of that check, so tracking reads as configured
	 * whenever this interval alone is above 0.
	 */
	private int gpsTrackingTimeInterval;
	private int gpsTrackingDistanceInterval;
	private int gpsTrackingMinimalDistanceBetweenTwoCoordinates;
	private int gpsTrackingMinimalCoordinatePrecision;
	private int gpsTrackingCaptureAccuracy;
	private boolean backupPhotosInPublicDirectory;
	private String urlBaseFromHistoricals = "";
	private boolean showMapOptionInTask;
	private boolean showAnaliticalQueryOptionInTask;
	/**
	 * Eleven image download flags. Only the task, location and item ones come in default/custom
	 * pairs, which the combined methods at the end join with OR. The agent, activity-task,
	 * section, item-group and master-group flags have no combined method here and are read only
	 * through their own getters.
	 */
	private boolean downloadAfterExtractionDefaultImageTask;
	private boolean downloadAfterExtractionCustomImageTask;
	private boolean downloadAfterExtractionDefaultImageLocation;
	private boolean downloadAfterExtractionCustomImageLocation;
	private boolean downloadAfterExtractionDefaultImageItem;
	private boolean downloadAfterExtractionCustomImageItem;
	private boolean downloadAfterExtractionCustomImageAgent;
	private boolean downloadAfterExtractionDefaultImageActivityTask;
	private boolean downloadAfterExtractionDefaultImageSection;
	private boolean downloadAfterExtractionDefaultImageItemGroup;
	private boolean downloadAfterExtractionDefaultImageMasterGroup;
	private boolean disableShowInitialDateWhenCreateNewTask;
	private int authenticationTypes;
	private String urlBusiness = "";
	private boolean onlyDoAutomaticSyncWhenAgentIsActiveToWork;
	private boolean onlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork;
	private boolean showAlertIconOnTaskWithSomeExecution;
	private boolean showFirstTaskOnlyData;
	private boolean gpsTrackingUsesGooglePlayService;
	/**
	 * The execution GPS settings mirror the tracking ones above: a Google Play service flag, a
	 * minimal precision and a capture accuracy. They are separate fields, so changing a tracking
	 * value leaves the execution value as it was.
	 */
	private boolean gpsExecutionUsesGooglePlayService;
	private int gpsExecutionMinimalCoordinatePrecision;
	private int gpsExecutionCaptureAccuracy;
	/**
	 * The routing radius flag and radiusKmForRouting are stored separately. The radius keeps its
	 * value while the flag is false, so readers should check the flag first.
	 */
	private boolean shouldDoRoutingWithRadius;
	private int radiusKmForRouting;
	private boolean routingFormTypeIsUntilCurrentDate;
	/**
	 * Kept as text, so any version comparison is up to the caller. An unset value reads as an
	 * empty string.
	 */
	private String minimalVersion = "";
	private boolean updateTaskDateTimeOnRouting;
	private boolean groupingActivityTaskByActivityType;
	private String routingMachineUrl = "";
	private boolean enableLockWithRoot;
	private boolean showCounterGroupedTasks;
	private boolean mustDenyClearUser;
	/**
	 * mandatoryUpdateVersion and newVersionUrl are independent fields. The flag can be true while
	 * the URL is still the empty default, so code acting on the flag should check the URL as well.
	 */
	private boolean mandatoryUpdateVersion;
	private String newVersionUrl = "";
	private int maxNumberOfActivityHistoricalForTaskExecution;
	/**
	 * Three background send intervals: a default and one each after the first and second sync
	 * communication error. They are plain ints starting at 0, and this class does not choose among
	 * them.
	 */
	private int sendBackgroundDataDefaultInterval;
	private int sendBackgroundDataIntervalAfterFirstSyncCommunicationError;
	private int sendBackgroundDataIntervalAfterSecondSyncCommunicationError;
	/**
	 * Both time zone values start empty and are stored as text without validation.
	 */
	private String timeZoneId = "";
	private String timeZoneGMT = "";
	/**
	 * Has no initializer, unlike the text fields above, so it is null until set.
	 * uMovActivityCreateTime and changePassword below behave the same way.
	 */
	private String appStartTime;
	private String uMovActivityCreateTime;
	private boolean hasCreateLeastOneTask;
	/**
	 * Raw text from the server. getChangePassword returns it unchanged, while isChangePassword
	 * reduces it to yes or no by matching "1".
	 */
	private String changePassword;
	private boolean showHeaderDataLocationAndTask;

	public String getUrl1() {
		// Returns the stored reference. This and the other text getters return null only after a
		// caller has passed null to the matching setter, because every text field except
		// appStartTime, uMovActivityCreateTime and changePassword starts as an empty string.
		return url1;
	}

	public void setUrl1(String url1) {
		// No trimming or validation: the value is stored exactly, including null or blank text,
		// and every setter in this class works the same way.
		this.url1 = url1;
	}

	public String getUrl2() {
		return url2;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}

	public String getUrl3() {
		return url3;
	}

	public void setUrl3(String url3) {
		this.url3 = url3;
	}

	public int getPort1() {
		return port1;
	}

	public void setPort1(int port1) {
		this.port1 = port1;
	}

	public int getPort2() {
		return port2;
	}

	public void setPort2(int port2) {
		this.port2 = port2;
	}

	public int getPort3() {
		return port3;
	}

	public void setPort3(int port3) {
		this.port3 = port3;
	}

	public String getComplement1() {
		return complement1;
	}

	public void setComplement1(String complement1) {
		this.complement1 = complement1;
	}

	public String getComplement2() {
		return complement2;
	}

	public void setComplement2(String complement2) {
		this.complement2 = complement2;
	}

	public String getComplement3() {
		return complement3;
	}

	public void setComplement3(String complement3) {
		this.complement3 = complement3;
	}

	public boolean isShowsTaskDetailsScreen() {
		return showsTaskDetailsScreen;
	}

	public void setShowsTaskDetailsScreen(boolean showsTaskDetailsScreen) {
		this.showsTaskDetailsScreen = showsTaskDetailsScreen;
	}

	public int getVerbas() {
		return verbas;
	}

	public void setVerbas(int verbas) {
		this.verbas = verbas;
	}

	public int getSyncCounter() {
		return syncCounter;
	}

	public void setSyncCounter(int syncCounter) {
		this.syncCounter = syncCounter;
	}

	public int getCurrentUrlIndex() {
		return currentUrlIndex;
	}

	public void setCurrentUrlIndex(int currentUrlIndex) {
		this.currentUrlIndex = currentUrlIndex;
	}

	public int getSizePackageSync() {
		return sizePackageSync;
	}

	public void setSizePackageSync(int sizePackageSync) {
		this.sizePackageSync = sizePackageSync;
	}

	public int getServerType() {
		return serverType;
	}

	public void setServerType(int serverType) {
		this.serverType = serverType;
	}

	public boolean isIncompleteExtraction() {
		return incompleteExtraction;
	}

	public void setIncompleteExtraction(boolean incompleteExtraction) {
		this.incompleteExtraction = incompleteExtraction;
	}

	public String getUrlServlet() {
		return urlServlet;
	}

	public void setUrlServlet(String urlServlet) {
		this.urlServlet = urlServlet;
	}

	public int getServletPort() {
		return servletPort;
	}

	public void setServletPort(int servletPort) {
		this.servletPort = servletPort;
	}

	public boolean isEnableTimeOutConnection() {
		return enableTimeOutConnection;
	}

	public void setEnableTimeOutConnection(boolean enableTimeOutConnection) {
		this.enableTimeOutConnection = enableTimeOutConnection;
	}

	public int getTimeTimeOutConnection() {
		return timeTimeOutConnection;
	}

	public void setTimeTimeOutConnection(int timeTimeOutConnection) {
		this.timeTimeOutConnection = timeTimeOutConnection;
	}

	public String getServletComplement() {
		return servletComplement;
	}

	public void setServletComplement(String servletComplement) {
		this.servletComplement = servletComplement;
	}

	public String getUrlGeoPosition() {
		return urlGeoPosition;
	}

	public void setUrlGeoPosition(String urlGeoPosition) {
		this.urlGeoPosition = urlGeoPosition;
	}

	public String getGeoPositionReadMoment() {
		return geoPositionReadMoment;
	}

	public void setGeoPositionReadMoment(String geoPositionReadMoment) {
		this.geoPositionReadMoment = geoPositionReadMoment;
	}

	public String getAlternativeIdLocationOnlineQuery() {
		return alternativeIdLocationOnlineQuery;
	}

	public void setAlternativeIdLocationOnlineQuery(String alternativeIdLocationOnlineQuery) {
		this.alternativeIdLocationOnlineQuery = alternativeIdLocationOnlineQuery;
	}

	public int getActivitiesSourceForNewTasks() {
		return activitiesSourceForNewTasks;
	}

	public void setActivitiesSourceForNewTasks(int activitiesSourceForNewTasks) {
		this.activitiesSourceForNewTasks = activitiesSourceForNewTasks;
	}

	public int getTransactionControlCompleteHistorical() {
		return transactionControlCompleteHistorical;
	}

	public void setTransactionControlCompleteHistorical(int transactionControlCompleteHistorical) {
		this.transactionControlCompleteHistorical = transactionControlCompleteHistorical;
	}

	public int getExpirationDaysForInactivatedActivities() {
		return expirationDaysForInactivatedActivities;
	}

	public void setExpirationDaysForInactivatedActivities(int expirationDaysForInactivatedActivities) {
		this.expirationDaysForInactivatedActivities = expirationDaysForInactivatedActivities;
	}

	public int getExhibitionWayTask() {
		return exhibitionWayTask;
	}

	public void setExhibitionWayTask(int exhibitionWayTask) {
		this.exhibitionWayTask = exhibitionWayTask;
	}

	public int getOrdinationWayTask() {
		return ordinationWayTask;
	}

	public void setOrdinationWayTask(int ordinationWayTask) {
		this.ordinationWayTask = ordinationWayTask;
	}

	public boolean isShowFilterPeopleAnaliticalQuery() {
		return showFilterPeopleAnaliticalQuery;
	}

	public void setShowFilterPeopleAnaliticalQuery(boolean showFilterPeopleAnaliticalQuery) {
		this.showFilterPeopleAnaliticalQuery = showFilterPeopleAnaliticalQuery;
	}

	public int getTimeOutGps() {
		return timeOutGps;
	}

	public void setTimeOutGps(int timeOutGps) {
		this.timeOutGps = timeOutGps;
	}

	public long getDefaultItemId() {
		return defaultItemId;
	}

	public void setDefaultItemId(long defaultItemId) {
		this.defaultItemId = defaultItemId;
	}

	public int getItemIncompletedFill() {
		return itemIncompletedFill;
	}

	public void setItemIncompletedFill(int itemIncompletedFill) {
		this.itemIncompletedFill = itemIncompletedFill;
	}

	public int getItemGroupIncompletedFill() {
		return itemGroupIncompletedFill;
	}

	public void setItemGroupIncompletedFill(int itemGroupIncompletedFill) {
		this.itemGroupIncompletedFill = itemGroupIncompletedFill;
	}

	public int getSectionIncompletedFill() {
		return sectionIncompletedFill;
	}

	public void setSectionIncompletedFill(int sectionIncompletedFill) {
		this.sectionIncompletedFill = sectionIncompletedFill;
	}

	public int getActivityIncompletedFill() {
		return activityIncompletedFill;
	}

	public void setActivityIncompletedFill(int activityIncompletedFill) {
		this.activityIncompletedFill = activityIncompletedFill;
	}

	public int getTaskIncompletedFill() {
		return taskIncompletedFill;
	}

	public void setTaskIncompletedFill(int taskIncompletedFill) {
		this.taskIncompletedFill = taskIncompletedFill;
	}

	public boolean canEditLocation() {
		// Returns the flag under a name without the is/get prefix. Callers must use
		// canEditLocation(), and a rename of the field should also cover this method and
		// setCanEditLocation.
		return canEditLocation;
	}

	public void setCanEditLocation(boolean canEditLocation) {
		this.canEditLocation = canEditLocation;
	}

	public boolean canCreateLocation() {
		return canCreateLocation;
	}

	public void setCanCreateLocation(boolean canCreateLocation) {
		this.canCreateLocation = canCreateLocation;
	}

	public boolean canCreateTask() {
		return canCreateTask;
	}

	public void setCanCreateTask(boolean canCreateTask) {
		this.canCreateTask = canCreateTask;
	}

	public String getUrlLogo1() {
		return urlLogo1;
	}

	public void setUrlLogo1(String urlLogo1) {
		this.urlLogo1 = urlLogo1;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this object's logo as well. Copy
	 * the bytes before changing them.
	 */
	public byte[] getLogoImage() {
		return logoImage;
	}

	/**
	 * Keeps the caller's array itself, so changes the caller later makes to that array show up
	 * here too.
	 */
	public void setLogoImage(byte[] logoImage) {
		this.logoImage = logoImage;
	}

	public int getSyncModeTaskBeginHistorical() {
		return syncModeTaskBeginHistorical;
	}

	public void setSyncModeTaskBeginHistorical(int syncModeTaskBeginHistorical) {
		this.syncModeTaskBeginHistorical = syncModeTaskBeginHistorical;
	}

	public int getImageSize() {
		return imageSize;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public int getAutomaticSyncPeriod() {
		return automaticSyncPeriod;
	}

	public void setAutomaticSyncPeriod(int automaticSyncPeriod) {
		this.automaticSyncPeriod = automaticSyncPeriod;
	}

	public String getUrlLogo2() {
		return urlLogo2;
	}

	public void setUrlLogo2(String urlLogo2) {
		this.urlLogo2 = urlLogo2;
	}

	public byte[] getLogo2() {
		return logo2;
	}

	public void setLogo2(byte[] logo2) {
		this.logo2 = logo2;
	}

	public int getGpsRetryAfterFinishActivityTimeInSeconds() {
		return gpsRetryAfterFinishActivityTimeInSeconds;
	}

	public void setGpsRetryAfterFinishActivityTimeInSeconds(int gpsRetryAfterFinishActivityTimeInSeconds) {
		this.gpsRetryAfterFinishActivityTimeInSeconds = gpsRetryAfterFinishActivityTimeInSeconds;
	}

	public boolean mustShowRoutesButton() {
		// Reads showRoutesButton under a name that differs from its setter, setShowRoutesButton.
		// Search for both names when the field is renamed.
		return showRoutesButton;
	}

	public void setShowRoutesButton(boolean showRoutesButton) {
		this.showRoutesButton = showRoutesButton;
	}

	public boolean isPhotoSyncInBackground() {
		return photoSyncInBackground;
	}

	public void setPhotoSyncInBackground(boolean photoSyncInBackground) {
		this.photoSyncInBackground = photoSyncInBackground;
	}

	public int getMediaPartMaxSize() {
		return mediaPartMaxSize;
	}

	public void setMediaPartMaxSize(int mediaPartMaxSize) {
		this.mediaPartMaxSize = mediaPartMaxSize;
	}

	public boolean isDataCompressionEnable() {
		return dataCompressionEnable;
	}

	public void setDataCompressionEnable(boolean dataCompressionEnable) {
		this.dataCompressionEnable = dataCompressionEnable;
	}

	public String getUrlEmptyMedia() {
		return urlEmptyMedia;
	}

	public void setUrlEmptyMedia(String urlEmptyMedia) {
		this.urlEmptyMedia = urlEmptyMedia;
	}

	public long getGreatestTaskId() {
		return greatestTaskId;
	}

	public void setGreatestTaskId(long greatestTaskId) {
		this.greatestTaskId = greatestTaskId;
	}

	public boolean mustDownloadLogo1() {
		return mustDownloadLogo1;
	}

	public void setMustDownloadLogo1(boolean mustDownloadLogo1) {
		this.mustDownloadLogo1 = mustDownloadLogo1;
	}

	public boolean mustDownloadLogo2() {
		return mustDownloadLogo2;
	}

	public void setMustDownloadLogo2(boolean mustDownloadLogo2) {
		this.mustDownloadLogo2 = mustDownloadLogo2;
	}

	public String getUrlToDownloadBarcodeScannerAPK() {
		return urlToDownloadBarcodeScannerAPK;
	}

	public void setUrlToDownloadBarcodeScannerAPK(String urlToDownloadBarcodeScannerAPK) {
		this.urlToDownloadBarcodeScannerAPK = urlToDownloadBarcodeScannerAPK;
	}

	public int getLimitListItems() {
		return limitListItems;
	}

	public void setLimitListItems(int limitListItems) {
		this.limitListItems = limitListItems;
	}

	public int getPhotoSectionFieldMaxSize() {
		return photoSectionFieldMaxSize;
	}

	public void setPhotoSectionFieldMaxSize(int photoSectionFieldMaxSize) {
		this.photoSectionFieldMaxSize = photoSectionFieldMaxSize;
	}

	public int getItemsSearchQueryOption() {
		return itemsSearchQueryOption;
	}

	public void setItemsSearchQueryOption(int itemsSearchQueryOption) {
		this.itemsSearchQueryOption = itemsSearchQueryOption;
	}

	public int getMaxPercentageExternalStorageUsage() {
		return maxPercentageExternalStorageUsage;
	}

	public void setMaxPercentageExternalStorageUsage(int maxPercentageExternalStorageUsage) {
		this.maxPercentageExternalStorageUsage = maxPercentageExternalStorageUsage;
	}

	public boolean isMustExecuteTaskByPriority() {
		return mustExecuteTaskByPriority;
	}

	public void setMustExecuteTaskByPriority(boolean mustExecuteTaskByPriority) {
		this.mustExecuteTaskByPriority = mustExecuteTaskByPriority;
	}

	public boolean isShowAlertForNewTasks() {
		return showAlertForNewTasks;
	}

	public void setShowAlertForNewTasks(boolean showAlertForNewTasks) {
		this.showAlertForNewTasks = showAlertForNewTasks;
	}

	public int getImageQuality() {
		return imageQuality;
	}

	public void setImageQuality(int imageQuality) {
		this.imageQuality = imageQuality;
	}

	public String getTaskListGroupingField() {
		return taskListGroupingField;
	}

	public void setTaskListGroupingField(String taskListGroupingField) {
		this.taskListGroupingField = taskListGroupingField;
	}

	public boolean isShowQueriesButton() {
		return showQueriesButton;
	}

	public void setShowQueriesButton(boolean showQueriesButton) {
		this.showQueriesButton = showQueriesButton;
	}

	public int getBarcodeScannerModeTaskSearch() {
		return barcodeScannerModeTaskSearch;
	}

	public void setBarcodeScannerModeTaskSearch(int barcodeScannerModeTaskSearch) {
		this.barcodeScannerModeTaskSearch = barcodeScannerModeTaskSearch;
	}

	public int getBarcodeScannerModeItemSearch() {
		return barcodeScannerModeItemSearch;
	}

	public void setBarcodeScannerModeItemSearch(int barcodeScannerModeItemSearch) {
		this.barcodeScannerModeItemSearch = barcodeScannerModeItemSearch;
	}

	public boolean isGroupsTasksByActivityType() {
		return groupsTasksByActivityType;
	}

	public void setGroupsTasksByActivityType(boolean groupsTasksByActivityType) {
		this.groupsTasksByActivityType = groupsTasksByActivityType;
	}

	public boolean isCreateSytemLog() {
		return createSytemLog;
	}

	public void setCreateSytemLog(boolean createSytemLog) {
		this.createSytemLog = createSytemLog;
	}

	public int getSystemLogLimit() {
		return systemLogLimit;
	}

	public void setSystemLogLimit(int systemLogLimit) {
		this.systemLogLimit = systemLogLimit;
	}

	public int getBackupPhotosLimit() {
		return backupPhotosLimit;
	}

	public void setBackupPhotosLimit(int backupPhotosLimit) {
		this.backupPhotosLimit = backupPhotosLimit;
	}

	public boolean isCreateOperationLog() {
		return createOperationLog;
	}

	public void setCreateOperationLog(boolean createOperationLog) {
		this.createOperationLog = createOperationLog;
	}

	public int getOperationLogLimit() {
		return operationLogLimit;
	}

	public void setOperationLogLimit(int operationLogLimit) {
		this.operationLogLimit = operationLogLimit;
	}

	public boolean isShowDashboards() {
		return showDashboards;
	}

	public void setShowDashboards(boolean showDashboards) {
		this.showDashboards = showDashboards;
	}

	public boolean isLegacyModeOnListExpressions() {
		return legacyModeOnListExpressions;
	}

	public void setLegacyModeOnListExpressions(boolean legacyModeOnListExpressions) {
		this.legacyModeOnListExpressions = legacyModeOnListExpressions;
	}

	public boolean isEnableUMovTheme20() {
		return enableUMovTheme20;
	}

	public void setEnableUMovTheme20(boolean enableUMovTheme20) {
		this.enableUMovTheme20 = enableUMovTheme20;
	}

	public boolean isSecureConnection() {
		return secureConnection;
	}

	public void setSecureConnection(boolean secureConnection) {
		this.secureConnection = secureConnection;
	}

	public String getGeoPositionUrl() {
		return geoPositionUrl;
	}

	public void setGeoPositionUrl(String geoPositionUrl) {
		this.geoPositionUrl = geoPositionUrl;
	}

	public String getGeoPositionPort() {
		return geoPositionPort;
	}

	public void setGeoPositionPort(String geoPositionPort) {
		this.geoPositionPort = geoPositionPort;
	}

	public String getGeoPositionComplement() {
		return geoPositionComplement;
	}

	public void setGeoPositionComplement(String geoPositionComplement) {
		this.geoPositionComplement = geoPositionComplement;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getUrlItemImageDefault() {
		return urlItemImageDefault;
	}

	public void setUrlItemImageDefault(String urlItemImageDefault) {
		this.urlItemImageDefault = urlItemImageDefault;
	}

	public String getUrlSubgroupImageDefault() {
		return urlSubgroupImageDefault;
	}

	public void setUrlSubgroupImageDefault(String urlSubgroupImageDefault) {
		this.urlSubgroupImageDefault = urlSubgroupImageDefault;
	}

	public String getUrlMasterGroupImageDefault() {
		return urlMasterGroupImageDefault;
	}

	public void setUrlMasterGroupImageDefault(String urlMasterGroupImageDefault) {
		this.urlMasterGroupImageDefault = urlMasterGroupImageDefault;
	}

	public String getUrlLocationImageDefault() {
		return urlLocationImageDefault;
	}

	public void setUrlLocationImageDefault(String urlLocationImageDefault) {
		this.urlLocationImageDefault = urlLocationImageDefault;
	}

	public String getUrlActivityImageDefault() {
		return urlActivityImageDefault;
	}

	public void setUrlActivityImageDefault(String urlActivityImageDefault) {
		this.urlActivityImageDefault = urlActivityImageDefault;
	}

	public String getUrlSectionImageDefault() {
		return urlSectionImageDefault;
	}

	public void setUrlSectionImageDefault(String urlSectionImageDefault) {
		this.urlSectionImageDefault = urlSectionImageDefault;
	}

	public String getUrlActivityTypeImageDefault() {
		return urlActivityTypeImageDefault;
	}

	public void setUrlActivityTypeImageDefault(String urlActivityTypeImageDefault) {
		this.urlActivityTypeImageDefault = urlActivityTypeImageDefault;
	}

	public String getUrlToDownloadUmovPrinterApk() {
		return urlToDownloadUmovPrinterApk;
	}

	public void setUrlToDownloadUmovPrinterApk(String urlToDownloadUmovPrinterApk) {
		this.urlToDownloadUmovPrinterApk = urlToDownloadUmovPrinterApk;
	}

	public int getTypeViewListItems() {
		return typeViewListItems;
	}

	public void setTypeViewListItems(int typeViewListItems) {
		this.typeViewListItems = typeViewListItems;
	}

	public boolean isShowEndDateInCreateTask() {
		return showEndDateInCreateTask;
	}

	public void setShowEndDateInCreateTask(boolean showEndDateInCreateTask) {
		this.showEndDateInCreateTask = showEndDateInCreateTask;
	}

	public boolean isAutomaticDateTimeSettings() {
		return automaticDateTimeSettings;
	}

	public void setAutomaticDateTimeSettings(boolean automaticDateTimeSettings) {
		this.automaticDateTimeSettings = automaticDateTimeSettings;
	}

	public String getPushAppToken() {
		return pushAppToken;
	}

	public void setPushAppToken(String pushAppToken) {
		this.pushAppToken = pushAppToken;
	}

	public String getPushClientToken() {
		return pushClientToken;
	}

	public void setPushClientToken(String pushClientToken) {
		this.pushClientToken = pushClientToken;
	}

	public boolean isShowMenuTaskInExecutionActivity() {
		return showMenuTaskInExecutionActivity;
	}

	public void setShowMenuTaskInExecutionActivity(boolean showMenuTaskInExecutionActivity) {
		this.showMenuTaskInExecutionActivity = showMenuTaskInExecutionActivity;
	}

	public int getGpsProviderType() {
		return gpsProviderType;
	}

	public void setGpsProviderType(int gpsProviderType) {
		this.gpsProviderType = gpsProviderType;
	}

	/**
	 * The getter name keeps the spelling of the field loadItensBatchSize, as does its setter, so a
	 * search for the usual spelling will not find them.
	 */
	public int getLoadItensBatchSize() {
		return loadItensBatchSize;
	}

	public void setLoadItensBatchSize(int loadItensBatchSize) {
		this.loadItensBatchSize = loadItensBatchSize;
	}

	public double getMinimumDistanceForAutomaticGPSCapture() {
		// Returns the raw double with no rounding. The default 0.0 comes back until the setter is
		// called.
		return minimumDistanceForAutomaticGPSCapture;
	}

	public void setMinimumDistanceForAutomaticGPSCapture(double minimumDistanceForAutomaticGPSCapture) {
		this.minimumDistanceForAutomaticGPSCapture = minimumDistanceForAutomaticGPSCapture;
	}

	public boolean isShowPendingHistoricalsToDelete() {
		return showPendingHistoricalsToDelete;
	}

	public void setShowPendingHistoricalsToDelete(boolean showPendingHistoricalsToDelete) {
		this.showPendingHistoricalsToDelete = showPendingHistoricalsToDelete;
	}

	public boolean isUsesSmallSizeForIconDownloads() {
		return usesSmallSizeForIconDownloads;
	}

	public void setUsesSmallSizeForIconDownloads(boolean usesSmallSizeForIconDownloads) {
		this.usesSmallSizeForIconDownloads = usesSmallSizeForIconDownloads;
	}

	public int getTypeViewListTasks() {
		return typeViewListTasks;
	}

	public void setTypeViewListTasks(int typeViewListTasks) {
		this.typeViewListTasks = typeViewListTasks;
	}

	public boolean isMustDownloadBackgroundImage() {
		return mustDownloadBackgroundImage;
	}

	public void setMustDownloadBackgroundImage(boolean mustDownloadBackgroundImage) {
		this.mustDownloadBackgroundImage = mustDownloadBackgroundImage;
	}

	/**
	 * Same rule as getLogoImage: the stored array is returned, not a copy, and it is null until
	 * setBackgroundImage runs.
	 */
	public byte[] getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(byte[] backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public int getLimitListTasks() {
		return limitListTasks;
	}

	public void setLimitListTasks(int limitListTasks) {
		this.limitListTasks = limitListTasks;
	}

	public boolean isEnableMessaging() {
		return enableMessaging;
	}

	public void setEnableMessaging(boolean enableMessaging) {
		this.enableMessaging = enableMessaging;
	}

	public boolean isMaterialDesignInterface() {
		return materialDesignInterface;
	}

	public void setMaterialDesignInterface(boolean materialDesignInterface) {
		this.materialDesignInterface = materialDesignInterface;
	}

	public int getImageLoaderThreadPoolSize() {
		return imageLoaderThreadPoolSize;
	}

	public void setImageLoaderThreadPoolSize(int imageLoaderThreadPoolSize) {
		this.imageLoaderThreadPoolSize = imageLoaderThreadPoolSize;
	}

	public int getImageMemoryCacheSize() {
		return imageMemoryCacheSize;
	}

	public void setImageMemoryCacheSize(int imageMemoryCacheSize) {
		this.imageMemoryCacheSize = imageMemoryCacheSize;
	}

	public int getImageDownloadMode() {
		return imageDownloadMode;
	}

	public void setImageDownloadMode(int imageDownloadMode) {
		this.imageDownloadMode = imageDownloadMode;
	}

	public int getViewTypeTaskOnListOrGrid() {
		return viewTypeTaskOnListOrGrid;
	}

	public void setViewTypeTaskOnListOrGrid(int viewTypeTaskOnListOrGrid) {
		this.viewTypeTaskOnListOrGrid = viewTypeTaskOnListOrGrid;
	}

	public int getViewTasksByListGridOrDefinedByUser() {
		return viewTasksByListGridOrDefinedByUser;
	}

	public void setViewTasksByListGridOrDefinedByUser(int viewTasksByListGridOrDefinedByUser) {
		this.viewTasksByListGridOrDefinedByUser = viewTasksByListGridOrDefinedByUser;
	}

	public String getUrlToDownloadScanAPK() {
		return urlToDownloadScanAPK;
	}

	public void setUrlToDownloadScanAPK(String urlToDownloadScanAPK) {
		this.urlToDownloadScanAPK = urlToDownloadScanAPK;
	}

	public boolean isRunEmptyForegroundService() {
		return runEmptyForegroundService;
	}

	public void setRunEmptyForegroundService(boolean runEmptyForegroundService) {
		this.runEmptyForegroundService = runEmptyForegroundService;
	}

	public boolean isDontExecuteSimultaneousTask() {
		return dontExecuteSimultaneousTask;
	}

	public void setDontExecuteSimultaneousTask(boolean dontExecuteSimultaneousTask) {
		this.dontExecuteSimultaneousTask = dontExecuteSimultaneousTask;
	}

	public String getTaskExhibitionField1() {
		return taskExhibitionField1;
	}

	public void setTaskExhibitionField1(String taskExhibitionField1) {
		this.taskExhibitionField1 = taskExhibitionField1;
	}

	public String getTaskExhibitionField2() {
		return taskExhibitionField2;
	}

	public void setTaskExhibitionField2(String taskExhibitionField2) {
		this.taskExhibitionField2 = taskExhibitionField2;
	}

	public String getTaskExhibitionField3() {
		return taskExhibitionField3;
	}

	public void setTaskExhibitionField3(String taskExhibitionField3) {
		this.taskExhibitionField3 = taskExhibitionField3;
	}

	public String getTaskExhibitionField4() {
		return taskExhibitionField4;
	}

	public void setTaskExhibitionField4(String taskExhibitionField4) {
		this.taskExhibitionField4 = taskExhibitionField4;
	}

	public int getMaxRecordTimeForActivityTaskInMinutes() {
		return maxRecordTimeForActivityTaskInMinutes;
	}

	public void setMaxRecordTimeForActivityTaskInMinutes(int maxRecordTimeForActivityTaskInMinutes) {
		this.maxRecordTimeForActivityTaskInMinutes = maxRecordTimeForActivityTaskInMinutes;
	}

	public boolean isEnableTriggerHistoricalsBackup() {
		return enableTriggerHistoricalsBackup;
	}

	public void setEnableTriggerHistoricalsBackup(boolean enableTriggerHistoricalsBackup) {
		this.enableTriggerHistoricalsBackup = enableTriggerHistoricalsBackup;
	}

	public boolean isConvertKilometersToMiles() {
		return convertKilometersToMiles;
	}

	public void setConvertKilometersToMiles(boolean convertKilometersToMiles) {
		this.convertKilometersToMiles = convertKilometersToMiles;
	}

	public boolean isSendAndReceiveDataInBackground() {
		return sendAndReceiveDataInBackground;
	}

	public void setSendAndReceiveDataInBackground(boolean sendAndReceiveDataInBackground) {
		this.sendAndReceiveDataInBackground = sendAndReceiveDataInBackground;
	}

	public boolean isEnablePushNotification() {
		return enablePushNotification;
	}

	public void setEnablePushNotification(boolean enablePushNotification) {
		this.enablePushNotification = enablePushNotification;
	}

	public String getUrlMapImageDefault() {
		return urlMapImageDefault;
	}

	public void setUrlMapImageDefault(String urlMapImageDefault) {
		this.urlMapImageDefault = urlMapImageDefault;
	}

	public String getUrlLocationDataImageDefault() {
		return urlLocationDataImageDefault;
	}

	public void setUrlLocationDataImageDefault(String urlLocationDataImageDefault) {
		this.urlLocationDataImageDefault = urlLocationDataImageDefault;
	}

	public boolean isDisableBlockActivityTaskExecutionEdit() {
		return disableBlockActivityTaskExecutionEdit;
	}

	public void setDisableBlockActivityTaskExecutionEdit(boolean disableBlockActivityTaskExecutionEdit) {
		this.disableBlockActivityTaskExecutionEdit = disableBlockActivityTaskExecutionEdit;
	}

	public String getUrlToDownloadSendSMSServiceApk() {
		return urlToDownloadSendSMSServiceApk;
	}

	public void setUrlToDownloadSendSMSServiceApk(String urlToDownloadSendSMSServiceApk) {
		this.urlToDownloadSendSMSServiceApk = urlToDownloadSendSMSServiceApk;
	}

	public String getApplicationDescription() {
		return applicationDescription;
	}

	public void setApplicationDescription(String applicationDescription) {
		this.applicationDescription = applicationDescription;
	}

	public boolean isValidateUserDisponibility() {
		return validateUserDisponibility;
	}

	public void setValidateUserDisponibility(boolean validateUserDisponibility) {
		this.validateUserDisponibility = validateUserDisponibility;
	}

	public TaskViewType getViewTaskTypeLR() {
		return viewTaskTypeLR;
	}

	/**
	 * Accepts null. The NOT_DEFINED default then no longer applies, and getViewTaskTypeLR returns
	 * null.
	 */
	public void setViewTaskTypeLR(TaskViewType viewTaskTypeLR) {
		this.viewTaskTypeLR = viewTaskTypeLR;
	}

	public TasksExhibitionType getTaskExhibitionType() {
		return taskExhibitionType;
	}

	public void setTaskExhibitionType(TasksExhibitionType taskExhibitionType) {
		this.taskExhibitionType = taskExhibitionType;
	}

	public int getSearchTasksMode() {
		return searchTasksMode;
	}

	public void setSearchTasksMode(int searchTasksMode) {
		this.searchTasksMode = searchTasksMode;
	}

	public String getPaymentApiUrl() {
		return paymentApiUrl;
	}

	public void setPaymentApiUrl(String paymentApiUrl) {
		this.paymentApiUrl = paymentApiUrl;
	}

	public String getPaymentWebUrl() {
		return paymentWebUrl;
	}

	public void setPaymentWebUrl(String paymentWebUrl) {
		this.paymentWebUrl = paymentWebUrl;
	}

	public boolean isOrderByTasksForDesc() {
		return orderByTasksForDesc;
	}

	public void setOrderByTasksForDesc(boolean orderByTasksForDesc) {
		this.orderByTasksForDesc = orderByTasksForDesc;
	}

	public ActivityTaskViewType getActivityTaskViewType() {
		return activityTaskViewType;
	}

	public void setActivityTaskViewType(ActivityTaskViewType activityTaskViewType) {
		this.activityTaskViewType = activityTaskViewType;
	}

	public int getAvailableSpaceInSdCard() {
		return availableSpaceInSdCard;
	}

	public void setAvailableSpaceInSdCard(int availableSpaceInSdCard) {
		this.availableSpaceInSdCard = availableSpaceInSdCard;
	}

	public String getWebRouterUrl() {
		return webRouterUrl;
	}

	public void setWebRouterUrl(String webRouterUrl) {
		this.webRouterUrl = webRouterUrl;
	}

	public String getManagementPanelUrl() {
		return managementPanelUrl;
	}

	public void setManagementPanelUrl(String managementPanelUrl) {
		this.managementPanelUrl = managementPanelUrl;
	}

	public boolean isShowWebRouter() {
		return showWebRouter;
	}

	public void setShowWebRouter(boolean showWebRouter) {
		this.showWebRouter = showWebRouter;
	}

	public boolean isAllowsManualRouting() {
		return allowsManualRouting;
	}

	public void setAllowsManualRouting(boolean allowsManualRouting) {
		this.allowsManualRouting = allowsManualRouting;
	}

	public boolean isAllowsGoogleRouting() {
		return allowsGoogleRouting;
	}

	public void setAllowsGoogleRouting(boolean allowsGoogleRouting) {
		this.allowsGoogleRouting = allowsGoogleRouting;
	}

	public int getDocumentSectionFieldMaxSize() {
		return documentSectionFieldMaxSize;
	}

	public void setDocumentSectionFieldMaxSize(int documentSectionFieldMaxSize) {
		this.documentSectionFieldMaxSize = documentSectionFieldMaxSize;
	}

	public int getVideoSectionFieldMaxSize() {
		return videoSectionFieldMaxSize;
	}

	public void setVideoSectionFieldMaxSize(int videoSectionFieldMaxSize) {
		this.videoSectionFieldMaxSize = videoSectionFieldMaxSize;
	}

	public String getUrlToDownloadUMovMeLabelPrinter() {
		return urlToDownloadUMovMeLabelPrinter;
	}

	public void setUrlToDownloadUMovMeLabelPrinter(String urlToDownloadUMovMeLabelPrinter) {
		this.urlToDownloadUMovMeLabelPrinter = urlToDownloadUMovMeLabelPrinter;
	}

	public boolean isMandatorySyncOnFirstDayOperation() {
		return mandatorySyncOnFirstDayOperation;
	}

	public void setMandatorySyncOnFirstDayOperation(boolean mandatorySyncOnFirstDayOperation) {
		this.mandatorySyncOnFirstDayOperation = mandatorySyncOnFirstDayOperation;
	}

	public int getLastGeoCoordinatesTimeToLiveInMinutes() {
		return lastGeoCoordinatesTimeToLiveInMinutes;
	}

	public void setLastGeoCoordinatesTimeToLiveInMinutes(int lastGeoCoordinatesTimeToLiveInMinutes) {
		this.lastGeoCoordinatesTimeToLiveInMinutes = lastGeoCoordinatesTimeToLiveInMinutes;
	}

	public int getGpsTrackingTimeInterval() {
		return gpsTrackingTimeInterval;
	}

	public void setGpsTrackingTimeInterval(int gpsTrackingTimeInterval) {
		this.gpsTrackingTimeInterval = gpsTrackingTimeInterval;
	}

	public int getGpsTrackingDistanceInterval() {
		return gpsTrackingDistanceInterval;
	}

	public void setGpsTrackingDistanceInterval(int gpsTrackingDistanceInterval) {
		this.gpsTrackingDistanceInterval = gpsTrackingDistanceInterval;
	}

	public int getGpsTrackingMinimalDistanceBetweenTwoCoordinates() {
		return gpsTrackingMinimalDistanceBetweenTwoCoordinates;
	}

	public void setGpsTrackingMinimalDistanceBetweenTwoCoordinates(int gpsTrackingMinimalDistanceBetweenTwoCoordinates) {
		this.gpsTrackingMinimalDistanceBetweenTwoCoordinates = gpsTrackingMinimalDistanceBetweenTwoCoordinates;
	}

	public int getGpsTrackingMinimalCoordinatePrecision() {
		return gpsTrackingMinimalCoordinatePrecision;
	}

	public void setGpsTrackingMinimalCoordinatePrecision(int gpsTrackingMinimalCoordinatePrecision) {
		this.gpsTrackingMinimalCoordinatePrecision = gpsTrackingMinimalCoordinatePrecision;
	}

	public int getGpsTrackingCaptureAccuracy() {
		return gpsTrackingCaptureAccuracy;
	}

	public void setGpsTrackingCaptureAccuracy(int gpsTrackingCaptureAccuracy) {
		this.gpsTrackingCaptureAccuracy = gpsTrackingCaptureAccuracy;
	}

	public boolean isBackupPhotosInPublicDirectory() {
		return backupPhotosInPublicDirectory;
	}

	public void setBackupPhotosInPublicDirectory(boolean backupPhotosInPublicDirectory) {
		this.backupPhotosInPublicDirectory = backupPhotosInPublicDirectory;
	}

	public String getUrlBaseFromHistoricals() {
		return urlBaseFromHistoricals;
	}

	public void setUrlBaseFromHistoricals(String urlBaseFromHistoricals) {
		this.urlBaseFromHistoricals = urlBaseFromHistoricals;
	}

	public boolean isShowMapOptionInTask() {
		return showMapOptionInTask;
	}

	public void setShowMapOptionInTask(boolean showMapOptionInTask) {
		this.showMapOptionInTask = showMapOptionInTask;
	}

	public boolean isShowAnaliticalQueryOptionInTask() {
		return showAnaliticalQueryOptionInTask;
	}

	public void setShowAnaliticalQueryOptionInTask(boolean showAnaliticalQueryOptionInTask) {
		this.showAnaliticalQueryOptionInTask = showAnaliticalQueryOptionInTask;
	}

	public boolean isDownloadAfterExtractionDefaultImageTask() {
		return downloadAfterExtractionDefaultImageTask;
	}

	public void setDownloadAfterExtractionDefaultImageTask(boolean downloadAfterExtractionDefaultImageTask) {
		this.downloadAfterExtractionDefaultImageTask = downloadAfterExtractionDefaultImageTask;
	}

	public boolean isDownloadAfterExtractionCustomImageTask() {
		return downloadAfterExtractionCustomImageTask;
	}

	public void setDownloadAfterExtractionCustomImageTask(boolean downloadAfterExtractionCustomImageTask) {
		this.downloadAfterExtractionCustomImageTask = downloadAfterExtractionCustomImageTask;
	}

	public boolean isDownloadAfterExtractionDefaultImageLocation() {
		return downloadAfterExtractionDefaultImageLocation;
	}

	public void setDownloadAfterExtractionDefaultImageLocation(boolean downloadAfterExtractionDefaultImageLocation) {
		this.downloadAfterExtractionDefaultImageLocation = downloadAfterExtractionDefaultImageLocation;
	}

	public boolean isDownloadAfterExtractionCustomImageLocation() {
		return downloadAfterExtractionCustomImageLocation;
	}

	public void setDownloadAfterExtractionCustomImageLocation(boolean downloadAfterExtractionCustomImageLocation) {
		this.downloadAfterExtractionCustomImageLocation = downloadAfterExtractionCustomImageLocation;
	}

	public boolean isDownloadAfterExtractionDefaultImageItem() {
		return downloadAfterExtractionDefaultImageItem;
	}

	public void setDownloadAfterExtractionDefaultImageItem(boolean downloadAfterExtractionDefaultImageItem) {
		this.downloadAfterExtractionDefaultImageItem = downloadAfterExtractionDefaultImageItem;
	}

	public boolean isDownloadAfterExtractionCustomImageItem() {
		return downloadAfterExtractionCustomImageItem;
	}

	public void setDownloadAfterExtractionCustomImageItem(boolean downloadAfterExtractionCustomImageItem) {
		this.downloadAfterExtractionCustomImageItem = downloadAfterExtractionCustomImageItem;
	}

	public boolean isDownloadAfterExtractionCustomImageAgent() {
		return downloadAfterExtractionCustomImageAgent;
	}

	public void setDownloadAfterExtractionCustomImageAgent(boolean downloadAfterExtractionCustomImageAgent) {
		this.downloadAfterExtractionCustomImageAgent = downloadAfterExtractionCustomImageAgent;
	}

	public boolean isDownloadAfterExtractionDefaultImageActivityTask() {
		return downloadAfterExtractionDefaultImageActivityTask;
	}

	public void setDownloadAfterExtractionDefaultImageActivityTask(boolean downloadAfterExtractionDefaultImageActivityTask) {
		this.downloadAfterExtractionDefaultImageActivityTask = downloadAfterExtractionDefaultImageActivityTask;
	}

	public boolean isDownloadAfterExtractionDefaultImageSection() {
		return downloadAfterExtractionDefaultImageSection;
	}

	public void setDownloadAfterExtractionDefaultImageSection(boolean downloadAfterExtractionDefaultImageSection) {
		this.downloadAfterExtractionDefaultImageSection = downloadAfterExtractionDefaultImageSection;
	}

	public boolean isDownloadAfterExtractionDefaultImageItemGroup() {
		return downloadAfterExtractionDefaultImageItemGroup;
	}

	public void setDownloadAfterExtractionDefaultImageItemGroup(boolean downloadAfterExtractionDefaultImageItemGroup) {
		this.downloadAfterExtractionDefaultImageItemGroup = downloadAfterExtractionDefaultImageItemGroup;
	}

	public boolean isDownloadAfterExtractionDefaultImageMasterGroup() {
		return downloadAfterExtractionDefaultImageMasterGroup;
	}

	public void setDownloadAfterExtractionDefaultImageMasterGroup(boolean downloadAfterExtractionDefaultImageMasterGroup) {
		this.downloadAfterExtractionDefaultImageMasterGroup = downloadAfterExtractionDefaultImageMasterGroup;
	}

	public boolean isDisableShowInitialDateWhenCreateNewTask() {
		return disableShowInitialDateWhenCreateNewTask;
	}

	public void setDisableShowInitialDateWhenCreateNewTask(boolean disableShowInitialDateWhenCreateNewTask) {
		this.disableShowInitialDateWhenCreateNewTask = disableShowInitialDateWhenCreateNewTask;
	}

	public int getAuthenticationTypes() {
		return authenticationTypes;
	}

	public void setAuthenticationTypes(int authenticationTypes) {
		this.authenticationTypes = authenticationTypes;
	}

	public String getUrlBusiness() {
		return urlBusiness;
	}

	public void setUrlBusiness(String urlBusiness) {
		this.urlBusiness = urlBusiness;
	}

	public boolean isOnlyDoAutomaticSyncWhenAgentIsActiveToWork() {
		return onlyDoAutomaticSyncWhenAgentIsActiveToWork;
	}

	public void setOnlyDoAutomaticSyncWhenAgentIsActiveToWork(boolean onlyDoAutomaticSyncWhenAgentIsActiveToWork) {
		this.onlyDoAutomaticSyncWhenAgentIsActiveToWork = onlyDoAutomaticSyncWhenAgentIsActiveToWork;
	}

	public boolean isOnlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork() {
		return onlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork;
	}

	public void setOnlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork(boolean onlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork) {
		this.onlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork = onlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork;
	}

	public boolean isShowAlertIconOnTaskWithSomeExecution() {
		return showAlertIconOnTaskWithSomeExecution;
	}

	public void setShowAlertIconOnTaskWithSomeExecution(boolean showAlertIconOnTaskWithSomeExecution) {
		this.showAlertIconOnTaskWithSomeExecution = showAlertIconOnTaskWithSomeExecution;
	}

	public boolean isShowFirstTaskOnlyData() {
		return showFirstTaskOnlyData;
	}

	public void setShowFirstTaskOnlyData(boolean showFirstTaskOnlyData) {
		this.showFirstTaskOnlyData = showFirstTaskOnlyData;
	}

	public boolean isGpsTrackingUsesGooglePlayService() {
		return gpsTrackingUsesGooglePlayService;
	}

	public void setGpsTrackingUsesGooglePlayService(boolean gpsTrackingUsesGooglePlayService) {
		this.gpsTrackingUsesGooglePlayService = gpsTrackingUsesGooglePlayService;
	}

	public boolean isGpsExecutionUsesGooglePlayService() {
		return gpsExecutionUsesGooglePlayService;
	}

	public void setGpsExecutionUsesGooglePlayService(boolean gpsExecutionUsesGooglePlayService) {
		this.gpsExecutionUsesGooglePlayService = gpsExecutionUsesGooglePlayService;
	}

	public int getGpsExecutionMinimalCoordinatePrecision() {
		return gpsExecutionMinimalCoordinatePrecision;
	}

	public void setGpsExecutionMinimalCoordinatePrecision(int gpsExecutionMinimalCoordinatePrecision) {
		this.gpsExecutionMinimalCoordinatePrecision = gpsExecutionMinimalCoordinatePrecision;
	}

	public int getGpsExecutionCaptureAccuracy() {
		return gpsExecutionCaptureAccuracy;
	}

	public void setGpsExecutionCaptureAccuracy(int gpsExecutionCaptureAccuracy) {
		this.gpsExecutionCaptureAccuracy = gpsExecutionCaptureAccuracy;
	}

	public boolean isShouldDoRoutingWithRadius() {
		return shouldDoRoutingWithRadius;
	}

	public void setShouldDoRoutingWithRadius(boolean shouldDoRoutingWithRadius) {
		this.shouldDoRoutingWithRadius = shouldDoRoutingWithRadius;
	}

	public int getRadiusKmForRouting() {
		return radiusKmForRouting;
	}

	public void setRadiusKmForRouting(int radiusKmForRouting) {
		this.radiusKmForRouting = radiusKmForRouting;
	}

	public boolean isRoutingFormTypeIsUntilCurrentDate() {
		return routingFormTypeIsUntilCurrentDate;
	}

	public void setRoutingFormTypeIsUntilCurrentDate(boolean routingFormTypeIsUntilCurrentDate) {
		this.routingFormTypeIsUntilCurrentDate = routingFormTypeIsUntilCurrentDate;
	}

	public String getMinimalVersion() {
		return minimalVersion;
	}

	public void setMinimalVersion(String minimalVersion) {
		this.minimalVersion = minimalVersion;
	}

	public boolean isUpdateTaskDateTimeOnRouting() {
		return updateTaskDateTimeOnRouting;
	}

	public void setUpdateTaskDateTimeOnRouting(boolean updateTaskDateTimeOnRouting) {
		this.updateTaskDateTimeOnRouting = updateTaskDateTimeOnRouting;
	}

	public boolean isGroupingActivityTaskByActivityType() {
		return groupingActivityTaskByActivityType;
	}

	public void setGroupingActivityTaskByActivityType(boolean groupingActivityTaskByActivityType) {
		this.groupingActivityTaskByActivityType = groupingActivityTaskByActivityType;
	}

	public String getRoutingMachineUrl() {
		return routingMachineUrl;
	}

	public void setRoutingMachineUrl(String routingMachineUrl) {
		this.routingMachineUrl = routingMachineUrl;
	}

	public boolean isEnableLockWithRoot() {
		return enableLockWithRoot;
	}

	public void setEnableLockWithRoot(boolean enableLockWithRoot) {
		this.enableLockWithRoot = enableLockWithRoot;
	}

	public boolean isShowCounterGroupedTasks() {
		return showCounterGroupedTasks;
	}

	public void setShowCounterGroupedTasks(boolean showCounterGroupedTasks) {
		this.showCounterGroupedTasks = showCounterGroupedTasks;
	}

	public boolean isMustDenyClearUser() {
		return mustDenyClearUser;
	}

	public void setMustDenyClearUser(boolean mustDenyClearUser) {
		this.mustDenyClearUser = mustDenyClearUser;
	}

	public boolean isMandatoryUpdateVersion() {
		return mandatoryUpdateVersion;
	}

	public void setMandatoryUpdateVersion(boolean mandatoryUpdateVersion) {
		this.mandatoryUpdateVersion = mandatoryUpdateVersion;
	}

	public String getNewVersionUrl() {
		return newVersionUrl;
	}

	public void setNewVersionUrl(String newVersionUrl) {
		this.newVersionUrl = newVersionUrl;
	}

	public int getMaxNumberOfActivityHistoricalForTaskExecution() {
		return maxNumberOfActivityHistoricalForTaskExecution;
	}

	public void setMaxNumberOfActivityHistoricalForTaskExecution(int maxNumberOfActivityHistoricalForTaskExecution) {
		this.maxNumberOfActivityHistoricalForTaskExecution = maxNumberOfActivityHistoricalForTaskExecution;
	}

	public int getSendBackgroundDataDefaultInterval() {
		return sendBackgroundDataDefaultInterval;
	}

	public void setSendBackgroundDataDefaultInterval(int sendBackgroundDataDefaultInterval) {
		this.sendBackgroundDataDefaultInterval = sendBackgroundDataDefaultInterval;
	}

	public int getSendBackgroundDataIntervalAfterFirstSyncCommunicationError() {
		return sendBackgroundDataIntervalAfterFirstSyncCommunicationError;
	}

	public void setSendBackgroundDataIntervalAfterFirstSyncCommunicationError(int sendBackgroundDataIntervalAfterFirstSyncCommunicationError) {
		this.sendBackgroundDataIntervalAfterFirstSyncCommunicationError = sendBackgroundDataIntervalAfterFirstSyncCommunicationError;
	}

	public int getSendBackgroundDataIntervalAfterSecondSyncCommunicationError() {
		return sendBackgroundDataIntervalAfterSecondSyncCommunicationError;
	}

	public void setSendBackgroundDataIntervalAfterSecondSyncCommunicationError(int sendBackgroundDataIntervalAfterSecondSyncCommunicationError) {
		this.sendBackgroundDataIntervalAfterSecondSyncCommunicationError = sendBackgroundDataIntervalAfterSecondSyncCommunicationError;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public String getTimeZoneGMT() {
		return timeZoneGMT;
	}

	public void setTimeZoneGMT(String timeZoneGMT) {
		this.timeZoneGMT = timeZoneGMT;
	}

	public String getAppStartTime() {
		// Returns null until setAppStartTime has run, because this field has no initializer.
		return appStartTime;
	}

	public void setAppStartTime(String appStartTime) {
		this.appStartTime = appStartTime;
	}

	public String getuMovActivityCreateTime() {
		// The name keeps the field's lowercase u right after get, matching
		// setuMovActivityCreateTime. Rename the field and both accessors together.
		return uMovActivityCreateTime;
	}

	public void setuMovActivityCreateTime(String uMovActivityCreateTime) {
		this.uMovActivityCreateTime = uMovActivityCreateTime;
	}

	public boolean isHasCreateLeastOneTask() {
		return hasCreateLeastOneTask;
	}

	public void setHasCreateLeastOneTask(boolean hasCreateLeastOneTask) {
		this.hasCreateLeastOneTask = hasCreateLeastOneTask;
	}

	public String getChangePassword() {
		// Returns the raw text, which is null until set. Use isChangePassword when only a yes or
		// no is wanted.
		return changePassword;
	}

	public void setChangePassword(String changePassword) {
		this.changePassword = changePassword;
	}

	public boolean isShowHeaderDataLocationAndTask() {
		return showHeaderDataLocationAndTask;
	}

	public void setShowHeaderDataLocationAndTask(boolean showHeaderDataLocationAndTask) {
		this.showHeaderDataLocationAndTask = showHeaderDataLocationAndTask;
	}

	/**
	 * The server asks for a password change with "1".
	 */
	public boolean isChangePassword() {
		// equals is called on the literal, so a null changePassword gives false instead of a
		// NullPointerException. Only the exact text matches: "1" gives true, while "0", "", " 1"
		// and "true" all give false.
		return "1".equals(changePassword);
	}

	/**
	 * GPS tracking is configured when the server sets a tracking time interval above zero.
	 */
	public boolean environmentHasGpsTracking() {
		// Zero is the Java default, so a newly built object reports no tracking. For example, an
		// interval of 30 gives true, while 0 or -5 give false.
		return gpsTrackingTimeInterval > 0;
	}

	/**
	 * Background sync runs only when the server sets a period above zero.
	 */
	public boolean hasAutomaticBackgroundSync() {
		// With the default 0 this is false. A period of 15 gives true, and 0 or any negative
		// number gives false; no upper bound is checked.
		return automaticSyncPeriod > 0;
	}

	/**
	 * Images of the task are downloaded after extraction when either the default or the custom image
	 * is asked for.
	 */
	public boolean isDownloadAfterExtractionImageTask() {
		// Either flag alone is enough. Default false with custom true gives true, and only both
		// false gives false, which is the state of a new object.
		return downloadAfterExtractionDefaultImageTask || downloadAfterExtractionCustomImageTask;
	}

	/**
	 * Images of the location are downloaded after extraction when either the default or the custom image
	 * is asked for.
	 */
	public boolean isDownloadAfterExtractionImageLocation() {
		// Same OR rule as the task pair. Default true with custom false gives true, and both false
		// gives false.
		return downloadAfterExtractionDefaultImageLocation || downloadAfterExtractionCustomImageLocation;
	}

	/**
	 * Images of the item are downloaded after extraction when either the default or the custom image
	 * is asked for.
	 */
	public boolean isDownloadAfterExtractionImageItem() {
		// Same rule for items. Both true gives true, one true gives true, and both false gives
		// false.
		return downloadAfterExtractionDefaultImageItem || downloadAfterExtractionCustomImageItem;
	}

}
