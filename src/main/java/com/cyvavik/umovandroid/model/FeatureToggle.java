/*
 * Acts as a passive holder of configuration flags that other code fills, through the public fields
 * or the setters, and later reads back by either route. No constructor is declared, so Java's
 * default no-argument constructor is the only way to create one, and nothing can be supplied at
 * construction time. No method relates one flag to another, so combinations that look
 * contradictory can coexist, and any precedence between them is left to the code that reads them.
 * Several accessors carry names that differ from the field they wrap, which matters to anything
 * that finds values by name.
 */
package com.cyvavik.umovandroid.model;

/**
 * Holds one set of boolean feature flags plus an identifier. Every field is public and defaults to
 * false (featureId to 0) when an instance is created. Every accessor simply reads or writes its
 * field, except the setters that discard their argument. Nothing is volatile or synchronized. A
 * write made on one thread has no guaranteed visibility on another thread without outside
 * synchronization.
 */
public class FeatureToggle {

    /**
     * Nothing in the class validates this id, so a negative value, or the same id as another
     * instance, is stored as given. equals and hashCode are inherited from Object, so two
     * instances holding the same featureId and identical flags still compare unequal, because
     * Object.equals tests identity.
     */
    public long featureId;
    /**
     * The flags are not declared in the same order as their accessors below, so finding a field's
     * getter and setter means searching by name rather than by position. This field's pair, for
     * example, sits far down the accessor list.
     */
    public boolean disableAddDdiWhenSendingWhatsapp;
    public boolean disableGeoCoordinateExpirationFromLinearDistanceValidation;
    /**
     * One of several camera-related flags: this embedded camera, a timestamp camera app as
     * default, opening the camera through startActivityForResult, and an image manager for
     * external camera apps with a Uri. Each is stored on its own and all of them may be true at
     * once, so the reader decides which applies.
     */
    public boolean useEmbeddedCamera;
    public boolean enableValidationExpressionOnShowItemsBySql;
    public boolean enableBarcodeScannerAsBarcodeReader;
    /**
     * Cropping is governed by this field together with enableScanAppAsImageCropper and
     * enableCameraWithOverlayAsImageCropper. Setting one never clears another, so when more than
     * one is true the code that reads them must pick its own order.
     */
    public boolean disableCropFromDrawField;
    public boolean hideHeaderWithActivityTypeDescriptionOnTasksScreen;
    public boolean useCoordinatesBeforeAddressOnShowMap;
    public boolean enableValidationExpressionOnShowListByCustomEntityBySql;
    public boolean enableDeleteFieldHistoricalWithoutSectionItemRelationship;
    public boolean enableFinalizeActivityTaskOnFieldsScreenMenuItem;
    public boolean enableClearDataBufferFromListDataSourceOnItemsList;
    public boolean disableCountItemsWhenGroupingMasterAndItemGroup;
    public boolean enableTranscoderAsVideoCompressor;
    public boolean enableDownloadOriginalEntityImages;
    public boolean enableForceDismissDialogFromActionShowFieldsOnFieldsScreen;
    public boolean disableMultimediaUrlSectionFieldAsFullScreenMode;
    public boolean disableDeleteTasksAlreadyFinalized;
    public boolean disableDateFormatOnConcatenationExpressionValue;
    public boolean showDailyResumeOnSideMenu;
    /**
     * Independent of enableManagementPanel further down. Setting this one does not set that one,
     * so the two can disagree, for example this flag true while enableManagementPanel stays false.
     */
    public boolean enableLoadManagementPanelByWebview;
    public boolean mustOpenBarcodeReaderWhenComponentHasManualAndReaderMode;
    /**
     * The barcode flags (this EAN-13 one, only EAN-8 and EAN-13, only Code 39 and Code 128, read
     * all types) are stored separately. Setting one never clears another, so all four may be true
     * together, and no method here says which wins.
     */
    public boolean useReadBarcodeWithBarcodeTypeEAN13;
    public boolean ignoreMandatorySendingWhatsAppMessageWhenAppNotInstalled;
    public boolean checkIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction;
    public boolean mustIgnoreDateChangeOnTraveledDistance;
    public boolean enableRemoveDuplicateDataOnCustomEntityListField;
    public boolean mustValidateCurrentDateTimeIsBeforeTaskDateTime;
    public boolean enableWorkingJourney;
    public boolean barcodeReaderOnlyEan8AndEan13;
    public boolean allowsExecuteItemOnExactSearchWhenSectionUsesDuplicatedItem;
    public boolean allowsURoutingAsAsyncMode;
    public boolean enableContainsLegacyMode;
    /**
     * Its accessors name this flag with extra words that the field name lacks. A text search for
     * the accessor name will not find this declaration, and a search for the field name will not
     * find the accessors.
     */
    public boolean usesHtmlToPdfConverterFrameworkForShareResumeAsPdfFile;
    public boolean mustRetryGetGeoCoordinatesWithAnotherProvider;
    public boolean enableLastExecutionsAlternativeUi;
    /**
     * This GPS flag and enableSyncPhotoUsingLoginRoute are separate fields. Each has a setter
     * whose parameter is not named after its field, but each setter still copies the argument
     * straight in.
     */
    public boolean enableSyncGpsUsingLoginRoute;
    public boolean barcodeReaderOnlyCode39AndCode128;
    public boolean enableSyncPhotoUsingLoginRoute;
    public boolean disableTaskCustomFieldsDuplication;
    /**
     * Two unrelated flags share one declaration, and each has its own accessor pair below.
     * Changing the type or modifiers on this line changes both fields at once.
     */
    public boolean enableOldResizePhotosStrategy, mustLoadCurrentSectionHistoricalAsChatInitialMessage;
    /**
     * This flag and disableWaitForAccurateLocationOnGooglePlayServicesTracking both concern Google
     * Play Services tracking, but they are independent booleans, and this class enforces no
     * combination of them.
     */
    public boolean enableFastestIntervalOnGooglePlayServicesGpsTracking;
    public boolean enableReceiveDataBackgroundSyncByPassPackagesToExtractCheck;
    public boolean disableCounterFooterOnGridSectionField;
    public boolean enableMapViewOnGeoCoordinateSectionField;
    /**
     * Distinct from ignoreTrackingGpsPrecisionOnExecutionRadius. The two precision flags are set
     * independently, so the traveled-distance setting and the execution-radius setting can hold
     * different values.
     */
    public boolean ignoreTrackingGpsPrecisionOnTraveledDistanceCalculation;
    public boolean hideWhatsAppIconOnTaskCard;
    public boolean enableValidatePreviousSectionAllItemsFilledWhenMandatory;
    public boolean enableCustomEntityMultipleFilterAsValidaOperandOnValidationExpressionWhenShowItemsBySql;
    public boolean disableHighQualityAudioRecording;
    public boolean enableReadAllBarcodeType;
    public boolean hideAllFieldsOnSectionAndConferenceScreen;
    /**
     * Independent of enableWorkingJourney. Turning this on does not turn that one on, so code that
     * needs both behaviours has to test both flags.
     */
    public boolean enableOptimizedDistanceAndTimeCaptureOnWorkingJourney;
    public boolean enableGMTValidation;
    public boolean useDateTimeFinishTaskOnTaskExceededTime;
    public boolean enableControlOverOnAndOffZebraBarcodeReader;
    public boolean enableScanAppAsImageCropper;
    public boolean enableTimeStampCameraFreeAppAsDefaultCameraApp;
    public boolean enableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps;
    public boolean enableForceOnlineLoginAfterDowntime;
    public boolean hideSettingsMenu;
    /**
     * Its getter and setter are named differently from this field, so code that uses the field and
     * code that uses the accessors refer to this same boolean under two names.
     */
    public boolean enableCustomerSpecificRules;
    public boolean enableCameraWithOverlayAsImageCropper;
    public boolean hideAppStatusMenu;
    public boolean enableKeyboardImeActionNextOnSectionFields;
    /**
     * The accessors for this flag insert an extra word before ComboSection that the field name
     * lacks. Bean-style introspection therefore reports a property name that differs from the
     * field name.
     */
    public boolean enableSearchItemsOverSelectedMasterGroupAndItemGroupOnComboSection;
    public boolean showItemsWithLimitedHeightOnMobileCommerceMode;
    public boolean enableAutomaticFowardAfterBarcodeReader;
    public boolean hideItemImageWhenShareResumeAsPdfFile;
    public boolean disableBlockActivityTaskExecutionEdit;
    public boolean disableResetVerbasAndDataOnChangeVersion;
    public boolean showOptionsListSearchModeForCreateNewTask;
    public boolean legacyModeOnListExpressions;
    public boolean enableOpenSignatureFieldOnLandscapeMode;
    public boolean enableLoadFormulasOnStartAppTroughtOfSeparatedThread;
    public boolean enableMessaging;
    public boolean disableDataCheckIntegrityAfterSync;
    public boolean enableUpdateCustomFieldValueFromSyncOnValuesFeedbackByMobile;
    public boolean enableBlockTaskExecutionByActivityType;
    public boolean enableDeleteMediaFromMediaGalleryAfterPhotoTaken;
    public boolean enableDatePickerDialogOnDateSectionFieldAsSpinner;
    public boolean enableSearchItemsEverWithoutConsiderMasterGroupAndGroup;
    /**
     * This Manhattan-mode flag and disableDistanceRecalculateThroughManhattanMode are stored
     * separately, and either, both or neither can be true. This class does not tie recalculation
     * to calculation.
     */
    public boolean enableDistanceCalculationThroughManhattanMode;
    public boolean enableGetGeoCoordinatesFromCacheFirstBeforeTryGetCurrentGeoposition;
    public boolean enableLogoOnActivityTasks;
    public boolean enableGetOnlyOneRecordOnCustomEntityOperand;
    public boolean enableSoftTransitionOnImages;
    public boolean enableOpenCameraThroughStartActivityForResult;
    public boolean showMediaSyncStatusOnTasksScreen;
    public boolean getExecutionRadiusFieldsFromLocation;
    public boolean enableTaskCreationAccordingToTheAgent;
    public boolean enableImageManagerForExternalCameraAppWithUri;
    public boolean enableChoiceImageViewer;
    public boolean disableWaitForAccurateLocationOnGooglePlayServicesTracking;
    public boolean hideSyncMenu;
    public boolean ignoreTrackingGpsPrecisionOnExecutionRadius;
    public boolean hideTrashIconFromFieldsScreen;
    /**
     * Only a switch: no interval and no minimum value are stored anywhere in this class, so the
     * number being compared against is not kept here.
     */
    public boolean enableGpsTrackingIntervalLessThanMinimalValue;
    public boolean enableEmptyForegroundService;
    public boolean disableDistanceRecalculateThroughManhattanMode;
    public boolean enableLoadAndCaptureBigImages;
    public boolean enableOpenAnalyticalQueryResultOnWebview;
    public boolean useQRDroidAppToReadQRCode;
    public boolean enableASyncOnStat24;
    public boolean disableValidationOfDeleteOrInsertSectionWithDependSection;
    public boolean enableTaskObsAsDescriptionOnBatchExecutionList;
    public boolean enableManagementPanel;
    /**
     * Uses an enable prefix, unlike the other menu flags hideSettingsMenu, hideAppStatusMenu and
     * hideSyncMenu. A search by the hide prefix will miss it.
     */
    public boolean enableHideRouterMenu;
    public boolean showThumbnailImageWithMoreQuality;
    public boolean enableAddPriorityBeforeObservationOnTask;
    public boolean showLogoffButtonInSettingsMenu;
    public boolean enableSectionFieldsExtraValidation;
    public boolean enableSaveAndRestoreAndroidContext;
    public boolean disableCycleCalculationByMobile;



    /**
     * No field matches this name and no getter exists for it, so nothing passed here can be read
     * back from this object. Bean-style introspection still sees a write-only property with this
     * name.
     */
    public void setDontAllowExitFromFieldsScreenWhileHasGpsOnGoing(boolean disableToggle) {
        // no-op: the value is ignored
    }

    /**
     * Uses a must prefix instead of is, so the JavaBeans naming pattern does not recognise it as a
     * getter. Introspection pairs nothing with setUseEmbeddedCamera, and useEmbeddedCamera shows
     * up as a write-only property.
     */
    public boolean mustUseEmbeddedCamera() {
        return useEmbeddedCamera;
    }

    /**
     * Apart from writing the public field directly, this is the only write path for the flag. Both
     * routes give the same result because the setter does nothing besides assign.
     */
    public void setUseEmbeddedCamera(boolean useEmbeddedCamera) {
        this.useEmbeddedCamera = useEmbeddedCamera;
    }

    /**
     * Unlike most flags, this getter and its setter are not adjacent: the getter for another flag
     * sits in between, and the setter comes two methods later.
     */
    public boolean isDisableMultimediaUrlSectionFieldAsFullScreenMode() {
        return disableMultimediaUrlSectionFieldAsFullScreenMode;
    }

    /**
     * The setter for this field is not near this getter. It comes much later, after
     * setEnableReadAllBarcodeType, and both methods touch the same field.
     */
    public boolean isHideAllFieldsOnSectionAndConferenceScreen() {
        return hideAllFieldsOnSectionAndConferenceScreen;
    }

    /**
     * Any value that goes through here is immediately visible to
     * isDisableMultimediaUrlSectionFieldAsFullScreenMode and to direct field reads on the same
     * thread.
     */
    public void setDisableMultimediaUrlSectionFieldAsFullScreenMode(boolean disableMultimediaUrlSectionFieldAsFullScreenMode) {
        this.disableMultimediaUrlSectionFieldAsFullScreenMode = disableMultimediaUrlSectionFieldAsFullScreenMode;
    }


    public boolean isEnableFinalizeActivityTaskOnFieldsScreenMenuItem() {
        return enableFinalizeActivityTaskOnFieldsScreenMenuItem;
    }

    public void setEnableFinalizeActivityTaskOnFieldsScreenMenuItem(boolean enableFinalizeActivityTaskOnFieldsScreenMenuItem) {
        this.enableFinalizeActivityTaskOnFieldsScreenMenuItem = enableFinalizeActivityTaskOnFieldsScreenMenuItem;
    }

    /**
     * Returns the id exactly as last stored. Nothing here generates or assigns it, so a freshly
     * built instance reports the default until setFeatureId or a direct field write runs.
     */
    public long getFeatureId() {
        return featureId;
    }

    /**
     * Overwrites without checks: calling it with 7 and then 9 leaves 9, and nothing stops another
     * instance from holding 9 too.
     */
    public void setFeatureId(long featureId) {
        this.featureId = featureId;
    }


    /**
     * The getter name carries extra words absent from the field name, so bean introspection
     * reports a property name different from
     * usesHtmlToPdfConverterFrameworkForShareResumeAsPdfFile. Both names reach the same boolean.
     */
    public boolean isUsesMddanishansariHtmlToPdfConverterFrameworkForShareResumeAsPdfFile() {
        return usesHtmlToPdfConverterFrameworkForShareResumeAsPdfFile;
    }

    /**
     * Writes the same field that the getter above reads. A value assigned directly to the field is
     * returned by that getter, and a value set here is seen by direct field reads.
     */
    public void setUsesMddanishansariHtmlToPdfConverterFrameworkForShareResumeAsPdfFile(boolean usesHtmlToPdfConverterFrameworkForShareResumeAsPdfFile) {
        this.usesHtmlToPdfConverterFrameworkForShareResumeAsPdfFile = usesHtmlToPdfConverterFrameworkForShareResumeAsPdfFile;
    }

    public boolean isEnableValidationExpressionOnShowItemsBySql() {
        return enableValidationExpressionOnShowItemsBySql;
    }

    public void setEnableValidationExpressionOnShowItemsBySql(boolean enableValidationExpressionOnShowItemsBySql) {
        this.enableValidationExpressionOnShowItemsBySql = enableValidationExpressionOnShowItemsBySql;
    }

    /**
     * Like the other ignoring setter, this one has no field behind it and no getter. The blockTask
     * argument is dropped, and every stored flag stays as it was.
     */
    public void setEnableBlockInsertOnCustomEntityEntryOnSameAlternativeIdentifier(boolean blockTask) {
        // no-op: the value is ignored
    }

    /**
     * Standard is-prefixed getter: bean introspection derives the property name enableMessaging
     * from it, which matches the field, so name-based and accessor-based access agree here.
     */
    public boolean isEnableMessaging() {
        return enableMessaging;
    }

    public void setEnableMessaging(boolean enableMessaging) {
        this.enableMessaging = enableMessaging;
    }

    public boolean isHideHeaderWithActivityTypeDescriptionOnTasksScreen() {
        return hideHeaderWithActivityTypeDescriptionOnTasksScreen;
    }

    public void setHideHeaderWithActivityTypeDescriptionOnTasksScreen(boolean hideHeaderWithActivityTypeDescriptionOnTasksScreen) {
        this.hideHeaderWithActivityTypeDescriptionOnTasksScreen = hideHeaderWithActivityTypeDescriptionOnTasksScreen;
    }

    public boolean isUseCoordinatesBeforeAddressOnShowMap() {
        return useCoordinatesBeforeAddressOnShowMap;
    }

    public void setUseCoordinatesBeforeAddressOnShowMap(boolean useCoordinatesBeforeAddressOnShowMap) {
        this.useCoordinatesBeforeAddressOnShowMap = useCoordinatesBeforeAddressOnShowMap;
    }

    public boolean isEnableValidationExpressionOnShowListByCustomEntityBySql() {
        return enableValidationExpressionOnShowListByCustomEntityBySql;
    }

    public void setEnableValidationExpressionOnShowListByCustomEntityBySql(boolean enableValidationExpressionOnShowListByCustomEntityBySql) {
        this.enableValidationExpressionOnShowListByCustomEntityBySql = enableValidationExpressionOnShowListByCustomEntityBySql;
    }

    public boolean isEnableDeleteFieldHistoricalWithoutSectionItemRelationship() {
        return enableDeleteFieldHistoricalWithoutSectionItemRelationship;
    }

    public void setEnableDeleteFieldHistoricalWithoutSectionItemRelationship(boolean enableDeleteFieldHistoricalWithoutSectionItemRelationship) {
        this.enableDeleteFieldHistoricalWithoutSectionItemRelationship = enableDeleteFieldHistoricalWithoutSectionItemRelationship;
    }

    public boolean isEnableClearDataBufferFromListDataSourceOnItemsList() {
        return enableClearDataBufferFromListDataSourceOnItemsList;
    }

    public void setEnableClearDataBufferFromListDataSourceOnItemsList(boolean enableClearDataBufferFromListDataSourceOnItemsList) {
        this.enableClearDataBufferFromListDataSourceOnItemsList = enableClearDataBufferFromListDataSourceOnItemsList;
    }

    public boolean isDisableCountItemsWhenGroupingMasterAndItemGroup() {
        return disableCountItemsWhenGroupingMasterAndItemGroup;
    }

    public void setDisableCountItemsWhenGroupingMasterAndItemGroup(boolean disableCountItemsWhenGroupingMasterAndItemGroup) {
        this.disableCountItemsWhenGroupingMasterAndItemGroup = disableCountItemsWhenGroupingMasterAndItemGroup;
    }

    public boolean isEnableTranscoderAsVideoCompressor() {
        return enableTranscoderAsVideoCompressor;
    }

    public void setEnableTranscoderAsVideoCompressor(boolean enableTranscoderAsVideoCompressor) {
        this.enableTranscoderAsVideoCompressor = enableTranscoderAsVideoCompressor;
    }

    public boolean isEnableDownloadOriginalEntityImages() {
        return enableDownloadOriginalEntityImages;
    }

    public void setEnableDownloadOriginalEntityImages(boolean enableDownloadOriginalEntityImages) {
        this.enableDownloadOriginalEntityImages = enableDownloadOriginalEntityImages;
    }

    public boolean isEnableForceDismissDialogFromActionShowFieldsOnFieldsScreen() {
        return enableForceDismissDialogFromActionShowFieldsOnFieldsScreen;
    }

    public void setEnableForceDismissDialogFromActionShowFieldsOnFieldsScreen(boolean enableForceDismissDialogFromActionShowFieldsOnFieldsScreen) {
        this.enableForceDismissDialogFromActionShowFieldsOnFieldsScreen = enableForceDismissDialogFromActionShowFieldsOnFieldsScreen;
    }

    public boolean isDisableDeleteTasksAlreadyFinalized() {
        return disableDeleteTasksAlreadyFinalized;
    }

    public void setDisableDeleteTasksAlreadyFinalized(boolean disableDeleteTasksAlreadyFinalized) {
        this.disableDeleteTasksAlreadyFinalized = disableDeleteTasksAlreadyFinalized;
    }

    public boolean isDisableDateFormatOnConcatenationExpressionValue() {
        return disableDateFormatOnConcatenationExpressionValue;
    }

    public void setDisableDateFormatOnConcatenationExpressionValue(boolean disableDateFormatOnConcatenationExpressionValue) {
        this.disableDateFormatOnConcatenationExpressionValue = disableDateFormatOnConcatenationExpressionValue;
    }

    public boolean isShowDailyResumeOnSideMenu() {
        return showDailyResumeOnSideMenu;
    }

    public void setShowDailyResumeOnSideMenu(boolean showDailyResumeOnSideMenu) {
        this.showDailyResumeOnSideMenu = showDailyResumeOnSideMenu;
    }

    public boolean isEnableLoadManagementPanelByWebview() {
        return enableLoadManagementPanelByWebview;
    }

    public void setEnableLoadManagementPanelByWebview(boolean enableLoadManagementPanelByWebview) {
        this.enableLoadManagementPanelByWebview = enableLoadManagementPanelByWebview;
    }

    public boolean isMustOpenBarcodeReaderWhenComponentHasManualAndReaderMode() {
        return mustOpenBarcodeReaderWhenComponentHasManualAndReaderMode;
    }

    public void setMustOpenBarcodeReaderWhenComponentHasManualAndReaderMode(boolean mustOpenBarcodeReaderWhenComponentHasManualAndReaderMode) {
        this.mustOpenBarcodeReaderWhenComponentHasManualAndReaderMode = mustOpenBarcodeReaderWhenComponentHasManualAndReaderMode;
    }

    public boolean isUseReadBarcodeWithBarcodeTypeEAN13() {
        return useReadBarcodeWithBarcodeTypeEAN13;
    }

    public void setUseReadBarcodeWithBarcodeTypeEAN13(boolean useReadBarcodeWithBarcodeTypeEAN13) {
        this.useReadBarcodeWithBarcodeTypeEAN13 = useReadBarcodeWithBarcodeTypeEAN13;
    }

    /**
     * The field behind this getter is the first flag declared, yet its accessors sit in the middle
     * of the list, so accessor order says nothing about declaration order.
     */
    public boolean isDisableAddDdiWhenSendingWhatsapp() {
        return disableAddDdiWhenSendingWhatsapp;
    }

    public void setDisableAddDdiWhenSendingWhatsapp(boolean disableAddDdiWhenSendingWhatsapp) {
        this.disableAddDdiWhenSendingWhatsapp = disableAddDdiWhenSendingWhatsapp;
    }

    /**
     * This flag, disableAddDdiWhenSendingWhatsapp and hideWhatsAppIconOnTaskCard are separate
     * WhatsApp-related booleans, and setting one leaves the others untouched.
     */
    public boolean isIgnoreMandatorySendingWhatsAppMessageWhenAppNotInstalled() {
        return ignoreMandatorySendingWhatsAppMessageWhenAppNotInstalled;
    }

    public void setIgnoreMandatorySendingWhatsAppMessageWhenAppNotInstalled(boolean ignoreMandatorySendingWhatsAppMessageWhenAppNotInstalled) {
        this.ignoreMandatorySendingWhatsAppMessageWhenAppNotInstalled = ignoreMandatorySendingWhatsAppMessageWhenAppNotInstalled;
    }

    public boolean isCheckIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction() {
        return checkIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction;
    }

    public void setCheckIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction(boolean checkIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction) {
        this.checkIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction = checkIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction;
    }

    public boolean isMustIgnoreDateChangeOnTraveledDistance() {
        return mustIgnoreDateChangeOnTraveledDistance;
    }

    public void setMustIgnoreDateChangeOnTraveledDistance(boolean mustIgnoreDateChangeOnTraveledDistance) {
        this.mustIgnoreDateChangeOnTraveledDistance = mustIgnoreDateChangeOnTraveledDistance;
    }

    public boolean isEnableRemoveDuplicateDataOnCustomEntityListField() {
        return enableRemoveDuplicateDataOnCustomEntityListField;
    }

    public void setEnableRemoveDuplicateDataOnCustomEntityListField(boolean enableRemoveDuplicateDataOnCustomEntityListField) {
        this.enableRemoveDuplicateDataOnCustomEntityListField = enableRemoveDuplicateDataOnCustomEntityListField;
    }

    public boolean isMustValidateCurrentDateTimeIsBeforeTaskDateTime() {
        return mustValidateCurrentDateTimeIsBeforeTaskDateTime;
    }

    public void setMustValidateCurrentDateTimeIsBeforeTaskDateTime(boolean mustValidateCurrentDateTimeIsBeforeTaskDateTime) {
        this.mustValidateCurrentDateTimeIsBeforeTaskDateTime = mustValidateCurrentDateTimeIsBeforeTaskDateTime;
    }

    public boolean isEnableWorkingJourney() {
        return enableWorkingJourney;
    }

    public void setEnableWorkingJourney(boolean enableWorkingJourney) {
        this.enableWorkingJourney = enableWorkingJourney;
    }

    /**
     * This EAN-8/EAN-13 restriction and the Code 39/Code 128 restriction read by
     * isBarcodeReaderOnlyCode39AndCode128 can both be true. The class has no rule for which
     * restriction applies then.
     */
    public boolean isBarcodeReaderOnlyEan8AndEan13() {
        return barcodeReaderOnlyEan8AndEan13;
    }

    public void setBarcodeReaderOnlyEan8AndEan13(boolean barcodeReaderOnlyEan8AndEan13) {
        this.barcodeReaderOnlyEan8AndEan13 = barcodeReaderOnlyEan8AndEan13;
    }

    public boolean isAllowsExecuteItemOnExactSearchWhenSectionUsesDuplicatedItem() {
        return allowsExecuteItemOnExactSearchWhenSectionUsesDuplicatedItem;
    }

    public void setAllowsExecuteItemOnExactSearchWhenSectionUsesDuplicatedItem(boolean allowsExecuteItemOnExactSearchWhenSectionUsesDuplicatedItem) {
        this.allowsExecuteItemOnExactSearchWhenSectionUsesDuplicatedItem = allowsExecuteItemOnExactSearchWhenSectionUsesDuplicatedItem;
    }

    /**
     * Bean introspection lowercases only the first letter of AllowsURoutingAsAsyncMode, so the
     * derived property name matches the field allowsURoutingAsAsyncMode.
     */
    public boolean isAllowsURoutingAsAsyncMode() {
        return allowsURoutingAsAsyncMode;
    }

    public void setAllowsURoutingAsAsyncMode(boolean allowsURoutingAsAsyncMode) {
        this.allowsURoutingAsAsyncMode = allowsURoutingAsAsyncMode;
    }

    public boolean isEnableContainsLegacyMode() {
        return enableContainsLegacyMode;
    }

    public void setEnableContainsLegacyMode(boolean enableContainsLegacyMode) {
        this.enableContainsLegacyMode = enableContainsLegacyMode;
    }

    /**
     * Retrying with another provider and reading cached coordinates first
     * (isEnableGetGeoCoordinatesFromCacheFirstBeforeTryGetCurrentGeoposition) are independent
     * flags, and the class allows both, either or neither.
     */
    public boolean isMustRetryGetGeoCoordinatesWithAnotherProvider() {
        return mustRetryGetGeoCoordinatesWithAnotherProvider;
    }

    public void setMustRetryGetGeoCoordinatesWithAnotherProvider(boolean mustRetryGetGeoCoordinatesWithAnotherProvider) {
        this.mustRetryGetGeoCoordinatesWithAnotherProvider = mustRetryGetGeoCoordinatesWithAnotherProvider;
    }

    public boolean isEnableLastExecutionsAlternativeUi() {
        return enableLastExecutionsAlternativeUi;
    }

    public void setEnableLastExecutionsAlternativeUi(boolean enableLastExecutionsAlternativeUi) {
        this.enableLastExecutionsAlternativeUi = enableLastExecutionsAlternativeUi;
    }

    public boolean isEnableSyncGpsUsingLoginRoute() {
        return enableSyncGpsUsingLoginRoute;
    }

    /**
     * The parameter is not named after the field, but the body still copies it straight into
     * enableSyncGpsUsingLoginRoute. Where the argument comes from is up to the caller.
     */
    public void setEnableSyncGpsUsingLoginRoute(boolean valueFromSyncConfigurationTable) {
        this.enableSyncGpsUsingLoginRoute = valueFromSyncConfigurationTable;
    }

    public boolean isBarcodeReaderOnlyCode39AndCode128() {
        return barcodeReaderOnlyCode39AndCode128;
    }

    public void setBarcodeReaderOnlyCode39AndCode128(boolean barcodeReaderOnlyCode39AndCode128) {
        this.barcodeReaderOnlyCode39AndCode128 = barcodeReaderOnlyCode39AndCode128;
    }

    public boolean isEnableSyncPhotoUsingLoginRoute() {
        return enableSyncPhotoUsingLoginRoute;
    }

    /**
     * The parameter name drops the enable prefix of the field. The assignment is unaffected, so
     * the stored flag equals the argument.
     */
    public void setEnableSyncPhotoUsingLoginRoute(boolean syncPhotoUsingLoginRoute) {
        this.enableSyncPhotoUsingLoginRoute = syncPhotoUsingLoginRoute;
    }

    public boolean isDisableTaskCustomFieldsDuplication() {
        return disableTaskCustomFieldsDuplication;
    }

    public void setDisableTaskCustomFieldsDuplication(boolean disableTaskCustomFieldsDuplication) {
        this.disableTaskCustomFieldsDuplication = disableTaskCustomFieldsDuplication;
    }

    public boolean isEnableOldResizePhotosStrategy() {
        return enableOldResizePhotosStrategy;
    }

    /**
     * The parameter name describes loading and resizing in one object, yet the value lands in
     * enableOldResizePhotosStrategy. Only the field name decides what
     * isEnableOldResizePhotosStrategy returns.
     */
    public void setEnableOldResizePhotosStrategy(boolean enableLoadAndResizePhotosInOneObject) {
        this.enableOldResizePhotosStrategy = enableLoadAndResizePhotosInOneObject;
    }

    /**
     * This field was declared on the same line as enableOldResizePhotosStrategy but is fully
     * independent of it: setting one leaves the other as it was.
     */
    public boolean isMustLoadCurrentSectionHistoricalAsChatInitialMessage() {
        return mustLoadCurrentSectionHistoricalAsChatInitialMessage;
    }

    public void setMustLoadCurrentSectionHistoricalAsChatInitialMessage(boolean mustLoadCurrentSectionHistoricalAsChatInitialMessage) {
        this.mustLoadCurrentSectionHistoricalAsChatInitialMessage = mustLoadCurrentSectionHistoricalAsChatInitialMessage;
    }

    /**
     * Kept apart from the wait-for-accurate-location flag further down. Each of the two Google
     * Play Services tracking switches is read through its own getter.
     */
    public boolean isEnableFastestIntervalOnGooglePlayServicesGpsTracking() {
        return enableFastestIntervalOnGooglePlayServicesGpsTracking;
    }

    public void setEnableFastestIntervalOnGooglePlayServicesGpsTracking(boolean enableFastestIntervalOnGooglePlayServicesGpsTracking) {
        this.enableFastestIntervalOnGooglePlayServicesGpsTracking = enableFastestIntervalOnGooglePlayServicesGpsTracking;
    }

    public boolean isEnableReceiveDataBackgroundSyncByPassPackagesToExtractCheck() {
        return enableReceiveDataBackgroundSyncByPassPackagesToExtractCheck;
    }

    public void setEnableReceiveDataBackgroundSyncByPassPackagesToExtractCheck(boolean enableReceiveDataBackgroundSyncByPassPackagesToExtractCheck) {
        this.enableReceiveDataBackgroundSyncByPassPackagesToExtractCheck = enableReceiveDataBackgroundSyncByPassPackagesToExtractCheck;
    }

    public boolean isDisableCounterFooterOnGridSectionField() {
        return disableCounterFooterOnGridSectionField;
    }

    public void setDisableCounterFooterOnGridSectionField(boolean disableCounterFooterOnGridSectionField) {
        this.disableCounterFooterOnGridSectionField = disableCounterFooterOnGridSectionField;
    }

    public boolean isEnableMapViewOnGeoCoordinateSectionField() {
        return enableMapViewOnGeoCoordinateSectionField;
    }

    public void setEnableMapViewOnGeoCoordinateSectionField(boolean enableMapViewOnGeoCoordinateSectionField) {
        this.enableMapViewOnGeoCoordinateSectionField = enableMapViewOnGeoCoordinateSectionField;
    }

    /**
     * Returns only the traveled-distance precision setting. The execution-radius precision setting
     * is a different field read through isIgnoreTrackingGpsPrecisionOnExecutionRadius.
     */
    public boolean isIgnoreTrackingGpsPrecisionOnTraveledDistanceCalculation() {
        return ignoreTrackingGpsPrecisionOnTraveledDistanceCalculation;
    }

    public void setIgnoreTrackingGpsPrecisionOnTraveledDistanceCalculation(boolean ignoreTrackingGpsPrecisionOnTraveledDistanceCalculation) {
        this.ignoreTrackingGpsPrecisionOnTraveledDistanceCalculation = ignoreTrackingGpsPrecisionOnTraveledDistanceCalculation;
    }

    public boolean isDisableGeoCoordinateExpirationFromLinearDistanceValidation() {
        return disableGeoCoordinateExpirationFromLinearDistanceValidation;
    }

    public void setDisableGeoCoordinateExpirationFromLinearDistanceValidation(boolean disableGeoCoordinateExpirationFromLinearDistanceValidation) {
        this.disableGeoCoordinateExpirationFromLinearDistanceValidation = disableGeoCoordinateExpirationFromLinearDistanceValidation;
    }

    public boolean isEnableBarcodeScannerAsBarcodeReader() {
        return enableBarcodeScannerAsBarcodeReader;
    }

    public void setEnableBarcodeScannerAsBarcodeReader(boolean enableBarcodeScannerAsBarcodeReader) {
        this.enableBarcodeScannerAsBarcodeReader = enableBarcodeScannerAsBarcodeReader;
    }

    /**
     * This crop flag for draw fields does not interact with the two cropper-app flags in this
     * class. Each is read through its own getter.
     */
    public boolean isDisableCropFromDrawField() {
        return disableCropFromDrawField;
    }

    public void setDisableCropFromDrawField(boolean disableCropFromDrawField) {
        this.disableCropFromDrawField = disableCropFromDrawField;
    }

    public boolean isHideWhatsAppIconOnTaskCard() {
        return hideWhatsAppIconOnTaskCard;
    }

    public void setHideWhatsAppIconOnTaskCard(boolean hideWhatsAppIconOnTaskCard) {
        this.hideWhatsAppIconOnTaskCard = hideWhatsAppIconOnTaskCard;
    }

    public boolean isEnableValidatePreviousSectionAllItemsFilledWhenMandatory() {
        return enableValidatePreviousSectionAllItemsFilledWhenMandatory;
    }

    public void setEnableValidatePreviousSectionAllItemsFilledWhenMandatory(boolean enableValidatePreviousSectionAllItemsFilledWhenMandatory) {
        this.enableValidatePreviousSectionAllItemsFilledWhenMandatory = enableValidatePreviousSectionAllItemsFilledWhenMandatory;
    }

    public boolean isEnableCustomEntityMultipleFilterAsValidaOperandOnValidationExpressionWhenShowItemsBySql() {
        return enableCustomEntityMultipleFilterAsValidaOperandOnValidationExpressionWhenShowItemsBySql;
    }

    public void setEnableCustomEntityMultipleFilterAsValidaOperandOnValidationExpressionWhenShowItemsBySql(boolean enableCustomEntityMultipleFilterAsValidaOperandOnValidationExpressionWhenShowItemsBySql) {
        this.enableCustomEntityMultipleFilterAsValidaOperandOnValidationExpressionWhenShowItemsBySql = enableCustomEntityMultipleFilterAsValidaOperandOnValidationExpressionWhenShowItemsBySql;
    }

    public boolean isDisableHighQualityAudioRecording() {
        return disableHighQualityAudioRecording;
    }

    public void setDisableHighQualityAudioRecording(boolean disableHighQualityAudioRecording) {
        this.disableHighQualityAudioRecording = disableHighQualityAudioRecording;
    }

    /**
     * Reading true here says nothing about isEnableWorkingJourney, since the two fields are
     * assigned by separate setters.
     */
    public boolean isEnableOptimizedDistanceAndTimeCaptureOnWorkingJourney() {
        return enableOptimizedDistanceAndTimeCaptureOnWorkingJourney;
    }

    public void setEnableOptimizedDistanceAndTimeCaptureOnWorkingJourney(boolean enableOptimizedDistanceAndTimeCaptureOnWorkingJourney) {
        this.enableOptimizedDistanceAndTimeCaptureOnWorkingJourney = enableOptimizedDistanceAndTimeCaptureOnWorkingJourney;
    }

    /**
     * The flag read here may be true at the same time as either only-these-types barcode
     * restriction, and the class does not reconcile them.
     */
    public boolean isEnableReadAllBarcodeType() {
        return enableReadAllBarcodeType;
        
    }
    public void setEnableReadAllBarcodeType(boolean enableReadAllBarcodeType) {
        this.enableReadAllBarcodeType = enableReadAllBarcodeType;
    }

    /**
     * Pairs with isHideAllFieldsOnSectionAndConferenceScreen near the top of the accessors. Both
     * methods use the same field despite the distance between them.
     */
    public void setHideAllFieldsOnSectionAndConferenceScreen(boolean hideAllFieldsOnSectionAndConferenceScreen) {
        this.hideAllFieldsOnSectionAndConferenceScreen = hideAllFieldsOnSectionAndConferenceScreen;
    }

    public boolean isEnableGMTValidation() {
        return enableGMTValidation;
    }

    public void setEnableGMTValidation(boolean enableGMTValidation) {
        this.enableGMTValidation = enableGMTValidation;
    }

    public boolean isUseDateTimeFinishTaskOnTaskExceededTime() {
        return useDateTimeFinishTaskOnTaskExceededTime;
    }

    public void setUseDateTimeFinishTaskOnTaskExceededTime(boolean useDateTimeFinishTaskOnTaskExceededTime) {
        this.useDateTimeFinishTaskOnTaskExceededTime = useDateTimeFinishTaskOnTaskExceededTime;
    }

    public boolean isEnableControlOverOnAndOffZebraBarcodeReader() {
        return enableControlOverOnAndOffZebraBarcodeReader;
    }

    public void setEnableControlOverOnAndOffZebraBarcodeReader(boolean enableControlOverOnAndOffZebraBarcodeReader) {
        this.enableControlOverOnAndOffZebraBarcodeReader = enableControlOverOnAndOffZebraBarcodeReader;
    }

    /**
     * When this and isEnableCameraWithOverlayAsImageCropper are both true, the object simply
     * reports both. Choosing one is left to the caller.
     */
    public boolean isEnableScanAppAsImageCropper() {
        return enableScanAppAsImageCropper;
    }

    public void setEnableScanAppAsImageCropper(boolean enableScanAppAsImageCropper) {
        this.enableScanAppAsImageCropper = enableScanAppAsImageCropper;
    }

    public boolean isEnableTimeStampCameraFreeAppAsDefaultCameraApp() {
        return enableTimeStampCameraFreeAppAsDefaultCameraApp;
    }

    public void setEnableTimeStampCameraFreeAppAsDefaultCameraApp(boolean enableTimeStampCameraFreeAppAsDefaultCameraApp) {
        this.enableTimeStampCameraFreeAppAsDefaultCameraApp = enableTimeStampCameraFreeAppAsDefaultCameraApp;
    }

    public boolean isEnableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps() {
        return enableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps;
    }

    public void setEnableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps(boolean enableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps) {
        this.enableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps = enableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps;
    }

    public boolean isEnableForceOnlineLoginAfterDowntime() {
        return enableForceOnlineLoginAfterDowntime;
    }

    public void setEnableForceOnlineLoginAfterDowntime(boolean enableForceOnlineLoginAfterDowntime) {
        this.enableForceOnlineLoginAfterDowntime = enableForceOnlineLoginAfterDowntime;
    }

    public boolean isHideSettingsMenu() {
        return hideSettingsMenu;
    }

    public void setHideSettingsMenu(boolean hideSettingsMenu) {
        this.hideSettingsMenu = hideSettingsMenu;
    }

    /**
     * The getter name differs from the field it returns, enableCustomerSpecificRules. A search by
     * field name will not find callers of this method, and bean introspection reports a different
     * property name.
     */
    public boolean isEnableDarcyPachecoRules() {
        return enableCustomerSpecificRules;
    }

    /**
     * The parameter is named after the field, not after the method, so the value stored is exactly
     * the argument, and the getter above returns it.
     */
    public void setEnableDarcyPachecoRules(boolean enableCustomerSpecificRules) {
        this.enableCustomerSpecificRules = enableCustomerSpecificRules;
    }

    public boolean isEnableCameraWithOverlayAsImageCropper() {
        return enableCameraWithOverlayAsImageCropper;
    }

    public void setEnableCameraWithOverlayAsImageCropper(boolean enableCameraWithOverlayAsImageCropper) {
        this.enableCameraWithOverlayAsImageCropper = enableCameraWithOverlayAsImageCropper;
    }

    public boolean isHideAppStatusMenu() {
        return hideAppStatusMenu;
    }

    public void setHideAppStatusMenu(boolean hideAppStatusMenu) {
        this.hideAppStatusMenu = hideAppStatusMenu;
    }

    public boolean isEnableKeyboardImeActionNextOnSectionFields() {
        return enableKeyboardImeActionNextOnSectionFields;
    }

    public void setEnableKeyboardImeActionNextOnSectionFields(boolean enableKeyboardImeActionNextOnSectionFields) {
        this.enableKeyboardImeActionNextOnSectionFields = enableKeyboardImeActionNextOnSectionFields;
    }

    /**
     * The method name adds a word that the field name does not have. Code that reads the field
     * directly and code that calls this getter get the same value under different names.
     */
    public boolean isEnableSearchItemsOverSelectedMasterGroupAndItemGroupOnVibraComboSection() {
        return enableSearchItemsOverSelectedMasterGroupAndItemGroupOnComboSection;
    }

    /**
     * Assigns the combo-section field directly. Its counterpart that searches without considering
     * groups is a different field, so both can be true.
     */
    public void setEnableSearchItemsOverSelectedMasterGroupAndItemGroupOnVibraComboSection(boolean enableSearchItemsOverSelectedMasterGroupAndItemGroupOnComboSection) {
        this.enableSearchItemsOverSelectedMasterGroupAndItemGroupOnComboSection = enableSearchItemsOverSelectedMasterGroupAndItemGroupOnComboSection;
    }

    public boolean isShowItemsWithLimitedHeightOnMobileCommerceMode() {
        return showItemsWithLimitedHeightOnMobileCommerceMode;
    }

    public void setShowItemsWithLimitedHeightOnMobileCommerceMode(boolean showItemsWithLimitedHeightOnMobileCommerceMode) {
        this.showItemsWithLimitedHeightOnMobileCommerceMode = showItemsWithLimitedHeightOnMobileCommerceMode;
    }

    public boolean isEnableAutomaticFowardAfterBarcodeReader() {
        return enableAutomaticFowardAfterBarcodeReader;
    }

    public void setEnableAutomaticFowardAfterBarcodeReader(boolean enableAutomaticFowardAfterBarcodeReader) {
        this.enableAutomaticFowardAfterBarcodeReader = enableAutomaticFowardAfterBarcodeReader;
    }

    public boolean isHideItemImageWhenShareResumeAsPdfFile() {
        return hideItemImageWhenShareResumeAsPdfFile;
    }

    public void setHideItemImageWhenShareResumeAsPdfFile(boolean hideItemImageWhenShareResumeAsPdfFile) {
        this.hideItemImageWhenShareResumeAsPdfFile = hideItemImageWhenShareResumeAsPdfFile;
    }

    public boolean isDisableBlockActivityTaskExecutionEdit() {
        return disableBlockActivityTaskExecutionEdit;
    }

    public void setDisableBlockActivityTaskExecutionEdit(boolean disableBlockActivityTaskExecutionEdit) {
        this.disableBlockActivityTaskExecutionEdit = disableBlockActivityTaskExecutionEdit;
    }

    public boolean isDisableResetVerbasAndDataOnChangeVersion() {
        return disableResetVerbasAndDataOnChangeVersion;
    }

    public void setDisableResetVerbasAndDataOnChangeVersion(boolean disableResetVerbasAndDataOnChangeVersion) {
        this.disableResetVerbasAndDataOnChangeVersion = disableResetVerbasAndDataOnChangeVersion;
    }

    public boolean isShowOptionsListSearchModeForCreateNewTask() {
        return showOptionsListSearchModeForCreateNewTask;
    }

    public void setShowOptionsListSearchModeForCreateNewTask(boolean showOptionsListSearchModeForCreateNewTask) {
        this.showOptionsListSearchModeForCreateNewTask = showOptionsListSearchModeForCreateNewTask;
    }

    public boolean isLegacyModeOnListExpressions() {
        return legacyModeOnListExpressions;
    }

    public void setLegacyModeOnListExpressions(boolean legacyModeOnListExpressions) {
        this.legacyModeOnListExpressions = legacyModeOnListExpressions;
    }

    public boolean isEnableOpenSignatureFieldOnLandscapeMode() {
        return enableOpenSignatureFieldOnLandscapeMode;
    }

    public void setEnableOpenSignatureFieldOnLandscapeMode(boolean enableOpenSignatureFieldOnLandscapeMode) {
        this.enableOpenSignatureFieldOnLandscapeMode = enableOpenSignatureFieldOnLandscapeMode;
    }

    public boolean isEnableLoadFormulasOnStartAppTroughtOfSeparatedThread() {
        return enableLoadFormulasOnStartAppTroughtOfSeparatedThread;
    }

    public void setEnableLoadFormulasOnStartAppTroughtOfSeparatedThread(boolean enableLoadFormulasOnStartAppTroughtOfSeparatedThread) {
        this.enableLoadFormulasOnStartAppTroughtOfSeparatedThread = enableLoadFormulasOnStartAppTroughtOfSeparatedThread;
    }

    public boolean isDisableDataCheckIntegrityAfterSync() {
        return disableDataCheckIntegrityAfterSync;
    }

    public void setDisableDataCheckIntegrityAfterSync(boolean disableDataCheckIntegrityAfterSync) {
        this.disableDataCheckIntegrityAfterSync = disableDataCheckIntegrityAfterSync;
    }

    public boolean isEnableUpdateCustomFieldValueFromSyncOnValuesFeedbackByMobile() {
        return enableUpdateCustomFieldValueFromSyncOnValuesFeedbackByMobile;
    }

    public void setEnableUpdateCustomFieldValueFromSyncOnValuesFeedbackByMobile(boolean enableUpdateCustomFieldValueFromSyncOnValuesFeedbackByMobile) {
        this.enableUpdateCustomFieldValueFromSyncOnValuesFeedbackByMobile = enableUpdateCustomFieldValueFromSyncOnValuesFeedbackByMobile;
    }

    public boolean isEnableBlockTaskExecutionByActivityType() {
        return enableBlockTaskExecutionByActivityType;
    }

    public void setEnableBlockTaskExecutionByActivityType(boolean enableBlockTaskExecutionByActivityType) {
        this.enableBlockTaskExecutionByActivityType = enableBlockTaskExecutionByActivityType;
    }

    public boolean isEnableDeleteMediaFromMediaGalleryAfterPhotoTaken() {
        return enableDeleteMediaFromMediaGalleryAfterPhotoTaken;
    }

    public void setEnableDeleteMediaFromMediaGalleryAfterPhotoTaken(boolean enableDeleteMediaFromMediaGalleryAfterPhotoTaken) {
        this.enableDeleteMediaFromMediaGalleryAfterPhotoTaken = enableDeleteMediaFromMediaGalleryAfterPhotoTaken;
    }

    public boolean isEnableDatePickerDialogOnDateSectionFieldAsSpinner() {
        return enableDatePickerDialogOnDateSectionFieldAsSpinner;
    }

    public void setEnableDatePickerDialogOnDateSectionFieldAsSpinner(boolean enableDatePickerDialogOnDateSectionFieldAsSpinner) {
        this.enableDatePickerDialogOnDateSectionFieldAsSpinner = enableDatePickerDialogOnDateSectionFieldAsSpinner;
    }

    /**
     * Independent of the combo-section search flag: with both set to true, this class reports both
     * and imposes no order between them.
     */
    public boolean isEnableSearchItemsEverWithoutConsiderMasterGroupAndGroup() {
        return enableSearchItemsEverWithoutConsiderMasterGroupAndGroup;
    }

    public void setEnableSearchItemsEverWithoutConsiderMasterGroupAndGroup(boolean enableSearchItemsEverWithoutConsiderMasterGroupAndGroup) {
        this.enableSearchItemsEverWithoutConsiderMasterGroupAndGroup = enableSearchItemsEverWithoutConsiderMasterGroupAndGroup;
    }

    /**
     * Reports only the calculation flag. isDisableDistanceRecalculateThroughManhattanMode reads a
     * separate field, so true here does not imply anything about recalculation.
     */
    public boolean isEnableDistanceCalculationThroughManhattanMode() {
        return enableDistanceCalculationThroughManhattanMode;
    }

    public void setEnableDistanceCalculationThroughManhattanMode(boolean enableDistanceCalculationThroughManhattanMode) {
        this.enableDistanceCalculationThroughManhattanMode = enableDistanceCalculationThroughManhattanMode;
    }

    public boolean isEnableGetGeoCoordinatesFromCacheFirstBeforeTryGetCurrentGeoposition() {
        return enableGetGeoCoordinatesFromCacheFirstBeforeTryGetCurrentGeoposition;
    }

    public void setEnableGetGeoCoordinatesFromCacheFirstBeforeTryGetCurrentGeoposition(boolean enableGetGeoCoordinatesFromCacheFirstBeforeTryGetCurrentGeoposition) {
        this.enableGetGeoCoordinatesFromCacheFirstBeforeTryGetCurrentGeoposition = enableGetGeoCoordinatesFromCacheFirstBeforeTryGetCurrentGeoposition;
    }

    public boolean isEnableLogoOnActivityTasks() {
        return enableLogoOnActivityTasks;
    }

    public void setEnableLogoOnActivityTasks(boolean enableLogoOnActivityTasks) {
        this.enableLogoOnActivityTasks = enableLogoOnActivityTasks;
    }

    public boolean isEnableGetOnlyOneRecordOnCustomEntityOperand() {
        return enableGetOnlyOneRecordOnCustomEntityOperand;
    }

    public void setEnableGetOnlyOneRecordOnCustomEntityOperand(boolean enableGetOnlyOneRecordOnCustomEntityOperand) {
        this.enableGetOnlyOneRecordOnCustomEntityOperand = enableGetOnlyOneRecordOnCustomEntityOperand;
    }

    public boolean isEnableSoftTransitionOnImages() {
        return enableSoftTransitionOnImages;
    }

    public void setEnableSoftTransitionOnImages(boolean enableSoftTransitionOnImages) {
        this.enableSoftTransitionOnImages = enableSoftTransitionOnImages;
    }

    /**
     * One of the camera-opening flags. It does not clear or override useEmbeddedCamera or the
     * external camera flags, which keep whatever was last assigned to them.
     */
    public boolean isEnableOpenCameraThroughStartActivityForResult() {
        return enableOpenCameraThroughStartActivityForResult;
    }

    public void setEnableOpenCameraThroughStartActivityForResult(boolean enableOpenCameraThroughStartActivityForResult) {
        this.enableOpenCameraThroughStartActivityForResult = enableOpenCameraThroughStartActivityForResult;
    }

    public boolean isShowMediaSyncStatusOnTasksScreen() {
        return showMediaSyncStatusOnTasksScreen;
    }

    public void setShowMediaSyncStatusOnTasksScreen(boolean showMediaSyncStatusOnTasksScreen) {
        this.showMediaSyncStatusOnTasksScreen = showMediaSyncStatusOnTasksScreen;
    }

    /**
     * The field itself begins with get, so this getter reads as is plus get. Bean introspection
     * still derives the property name getExecutionRadiusFieldsFromLocation, which matches the
     * field.
     */
    public boolean isGetExecutionRadiusFieldsFromLocation() {
        return getExecutionRadiusFieldsFromLocation;
    }

    public void setGetExecutionRadiusFieldsFromLocation(boolean getExecutionRadiusFieldsFromLocation) {
        this.getExecutionRadiusFieldsFromLocation = getExecutionRadiusFieldsFromLocation;
    }

    public boolean isEnableTaskCreationAccordingToTheAgent() {
        return enableTaskCreationAccordingToTheAgent;
    }

    public void setEnableTaskCreationAccordingToTheAgent(boolean enableTaskCreationAccordingToTheAgent) {
        this.enableTaskCreationAccordingToTheAgent = enableTaskCreationAccordingToTheAgent;
    }

    public boolean isEnableImageManagerForExternalCameraAppWithUri() {
        return enableImageManagerForExternalCameraAppWithUri;
    }

    public void setEnableImageManagerForExternalCameraAppWithUri(boolean enableImageManagerForExternalCameraAppWithUri) {
        this.enableImageManagerForExternalCameraAppWithUri = enableImageManagerForExternalCameraAppWithUri;
    }

    public boolean isEnableChoiceImageViewer() {
        return enableChoiceImageViewer;
    }

    public void setEnableChoiceImageViewer(boolean enableChoiceImageViewer) {
        this.enableChoiceImageViewer = enableChoiceImageViewer;
    }

    public boolean isDisableWaitForAccurateLocationOnGooglePlayServicesTracking() {
        return disableWaitForAccurateLocationOnGooglePlayServicesTracking;
    }

    public void setDisableWaitForAccurateLocationOnGooglePlayServicesTracking(boolean disableWaitForAccurateLocationOnGooglePlayServicesTracking) {
        this.disableWaitForAccurateLocationOnGooglePlayServicesTracking = disableWaitForAccurateLocationOnGooglePlayServicesTracking;
    }

    public boolean isHideSyncMenu() {
        return hideSyncMenu;
    }

    public void setHideSyncMenu(boolean hideSyncMenu) {
        this.hideSyncMenu = hideSyncMenu;
    }

    /**
     * Only the execution-radius precision setting. The traveled-distance precision flag stays
     * unchanged whatever is written through this pair.
     */
    public boolean isIgnoreTrackingGpsPrecisionOnExecutionRadius() {
        return ignoreTrackingGpsPrecisionOnExecutionRadius;
    }

    public void setIgnoreTrackingGpsPrecisionOnExecutionRadius(boolean ignoreTrackingGpsPrecisionOnExecutionRadius) {
        this.ignoreTrackingGpsPrecisionOnExecutionRadius = ignoreTrackingGpsPrecisionOnExecutionRadius;
    }

    public boolean isHideTrashIconFromFieldsScreen() {
        return hideTrashIconFromFieldsScreen;
    }

    public void setHideTrashIconFromFieldsScreen(boolean hideTrashIconFromFieldsScreen) {
        this.hideTrashIconFromFieldsScreen = hideTrashIconFromFieldsScreen;
    }

    /**
     * Answers only whether the lower interval is allowed. The interval itself and the minimum are
     * not fields of this class.
     */
    public boolean isEnableGpsTrackingIntervalLessThanMinimalValue() {
        return enableGpsTrackingIntervalLessThanMinimalValue;
    }

    public void setEnableGpsTrackingIntervalLessThanMinimalValue(boolean enableGpsTrackingIntervalLessThanMinimalValue) {
        this.enableGpsTrackingIntervalLessThanMinimalValue = enableGpsTrackingIntervalLessThanMinimalValue;
    }

    public boolean isEnableEmptyForegroundService() {
        return enableEmptyForegroundService;
    }

    public void setEnableEmptyForegroundService(boolean enableEmptyForegroundService) {
        this.enableEmptyForegroundService = enableEmptyForegroundService;
    }

    /**
     * Separate from the calculation flag above. A caller may set this to true while
     * isEnableDistanceCalculationThroughManhattanMode stays false, and the object keeps both
     * values as given.
     */
    public boolean isDisableDistanceRecalculateThroughManhattanMode() {
        return disableDistanceRecalculateThroughManhattanMode;
    }

    public void setDisableDistanceRecalculateThroughManhattanMode(boolean disableDistanceRecalculateThroughManhattanMode) {
        this.disableDistanceRecalculateThroughManhattanMode = disableDistanceRecalculateThroughManhattanMode;
    }

    public boolean isEnableLoadAndCaptureBigImages() {
        return enableLoadAndCaptureBigImages;
    }

    public void setEnableLoadAndCaptureBigImages(boolean enableLoadAndCaptureBigImages) {
        this.enableLoadAndCaptureBigImages = enableLoadAndCaptureBigImages;
    }

    public boolean isEnableOpenAnalyticalQueryResultOnWebview() {
        return enableOpenAnalyticalQueryResultOnWebview;
    }

    public void setEnableOpenAnalyticalQueryResultOnWebview(boolean enableOpenAnalyticalQueryResultOnWebview) {
        this.enableOpenAnalyticalQueryResultOnWebview = enableOpenAnalyticalQueryResultOnWebview;
    }

    /**
     * Bean introspection keeps the capitals inside the name, so the derived property is
     * useQRDroidAppToReadQRCode, matching the field exactly.
     */
    public boolean isUseQRDroidAppToReadQRCode() {
        return useQRDroidAppToReadQRCode;
    }

    public void setUseQRDroidAppToReadQRCode(boolean useQRDroidAppToReadQRCode) {
        this.useQRDroidAppToReadQRCode = useQRDroidAppToReadQRCode;
    }

    /**
     * The derived bean property is enableASyncOnStat24, the same as the field, because only the
     * first character is lowercased.
     */
    public boolean isEnableASyncOnStat24() {
        return enableASyncOnStat24;
    }

    public void setEnableASyncOnStat24(boolean enableASyncOnStat24) {
        this.enableASyncOnStat24 = enableASyncOnStat24;
    }

    public boolean isDisableValidationOfDeleteOrInsertSectionWithDependSection() {
        return disableValidationOfDeleteOrInsertSectionWithDependSection;
    }

    public void setDisableValidationOfDeleteOrInsertSectionWithDependSection(boolean disableValidationOfDeleteOrInsertSectionWithDependSection) {
        this.disableValidationOfDeleteOrInsertSectionWithDependSection = disableValidationOfDeleteOrInsertSectionWithDependSection;
    }

    public boolean isEnableTaskObsAsDescriptionOnBatchExecutionList() {
        return enableTaskObsAsDescriptionOnBatchExecutionList;
    }

    public void setEnableTaskObsAsDescriptionOnBatchExecutionList(boolean enableTaskObsAsDescriptionOnBatchExecutionList) {
        this.enableTaskObsAsDescriptionOnBatchExecutionList = enableTaskObsAsDescriptionOnBatchExecutionList;
    }

    /**
     * Reading true here does not make isEnableLoadManagementPanelByWebview true. The two panel
     * flags change only through their own setters or fields.
     */
    public boolean isEnableManagementPanel() {
        return enableManagementPanel;
    }

    public void setEnableManagementPanel(boolean enableManagementPanel) {
        this.enableManagementPanel = enableManagementPanel;
    }

    /**
     * Unlike the hide-prefixed menu getters, this one begins with isEnable, so a search for isHide
     * will not list it among the menu-hiding flags.
     */
    public boolean isEnableHideRouterMenu() {
        return enableHideRouterMenu;
    }

    public void setEnableHideRouterMenu(boolean enableHideRouterMenu) {
        this.enableHideRouterMenu = enableHideRouterMenu;
    }

    /**
     * Independent of isEnableLoadAndCaptureBigImages and isEnableSoftTransitionOnImages. Each
     * image setting is a separate boolean with its own pair.
     */
    public boolean isShowThumbnailImageWithMoreQuality() {
        return showThumbnailImageWithMoreQuality;
    }

    public void setShowThumbnailImageWithMoreQuality(boolean showThumbnailImageWithMoreQuality) {
        this.showThumbnailImageWithMoreQuality = showThumbnailImageWithMoreQuality;
    }

    public boolean isEnableAddPriorityBeforeObservationOnTask() {
        return enableAddPriorityBeforeObservationOnTask;
    }

    public void setEnableAddPriorityBeforeObservationOnTask(boolean enableAddPriorityBeforeObservationOnTask) {
        this.enableAddPriorityBeforeObservationOnTask = enableAddPriorityBeforeObservationOnTask;
    }

    public boolean isShowLogoffButtonInSettingsMenu() {
        return showLogoffButtonInSettingsMenu;
    }

    public void setShowLogoffButtonInSettingsMenu(boolean showLogoffButtonInSettingsMenu) {
        this.showLogoffButtonInSettingsMenu = showLogoffButtonInSettingsMenu;
    }

    public boolean isEnableSectionFieldsExtraValidation() {
        return enableSectionFieldsExtraValidation;
    }

    public void setEnableSectionFieldsExtraValidation(boolean enableSectionFieldsExtraValidation) {
        this.enableSectionFieldsExtraValidation = enableSectionFieldsExtraValidation;
    }

    /**
     * Only stores the switch. No context object or saved state is held in this class, whatever
     * this flag says.
     */
    public boolean isEnableSaveAndRestoreAndroidContext() {
        return enableSaveAndRestoreAndroidContext;
    }

    public void setEnableSaveAndRestoreAndroidContext(boolean enableSaveAndRestoreAndroidContext) {
        this.enableSaveAndRestoreAndroidContext = enableSaveAndRestoreAndroidContext;
    }

    /**
     * Last accessor pair in the class. A flag added later gets no getter or setter unless one is
     * written by hand, and until then it can be reached only through the public field.
     */
    public boolean isDisableCycleCalculationByMobile() {
        return disableCycleCalculationByMobile;
    }

    public void setDisableCycleCalculationByMobile(boolean disableCycleCalculationByMobile) {
        this.disableCycleCalculationByMobile = disableCycleCalculationByMobile;
    }
}
