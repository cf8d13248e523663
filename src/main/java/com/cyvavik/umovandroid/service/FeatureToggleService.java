/*
 * Builds one process-wide FeatureToggle from the feature rows stored through FeatureToggleDAO and
 * hands it out on demand. getFeatureToggle creates the object on first use, reads every stored row
 * through the inherited retrieveAll, and passes each row to loadFeatureToggle, which switches on
 * the flag tied to that row's feature id. The result lives in a static field shared by all
 * instances and guarded by a lock on the class. It is reused until releaseFeatureToggle clears it,
 * and the next getFeatureToggle call then rebuilds it from storage. retrieveAllFeatureIds reads
 * only the id column and never touches the cache.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.dao.FeatureToggleDAO;
import com.cyvavik.umovandroid.model.FeatureToggle;

import java.util.HashSet;
import java.util.List;

/**
 * Extends CrudService so that generic calls such as retrieveAll run against the FeatureToggleDAO
 * handed to super.
 */
public class FeatureToggleService extends CrudService<FeatureToggle> {

    /**
     * Shared by every instance of this service; null means not loaded yet, and the next
     * getFeatureToggle call will build it. Both writes to it happen while holding the lock on
     * FeatureToggleService.class.
     */
    public static FeatureToggle cachedFeatureToggle;

    /**
     * Same DAO object that CrudService holds, kept with its concrete type so that DAO-specific
     * calls such as retrieveAllIds need no cast at each use.
     */
    public final FeatureToggleDAO featureToggleDao;

    /**
     * Takes the application context from the UMovApplication singleton so the service can be built
     * where no Context is at hand; that singleton must already exist when this runs.
     */
    public FeatureToggleService() {
        this(UMovApplication.getInstance().getApplicationContext());
    }

    public FeatureToggleService(final Context context) {
        // Each service instance gets its own DAO; only the cached FeatureToggle is static and
        // shared across instances.
        super(new FeatureToggleDAO(context));

        // The cast holds because the line above passed a FeatureToggleDAO to super, and getDAO is
        // expected to hand back that same object.
        featureToggleDao = (FeatureToggleDAO) getDAO();

    }

    /**
     * Sets to true the flag on cachedFeatureToggle that is tied to this row's feature id, and
     * never sets any flag to false. A flag therefore stays as the freshly constructed
     * FeatureToggle left it unless its id appears among the stored rows. Ids with no branch, such
     * as 1001 or 1012, are ignored, and a repeated id just sets the same flag again. It writes
     * straight into the static cache, so it must run only after getFeatureToggle has created that
     * object and while that method holds the class lock.
     */
    private void loadFeatureToggle(FeatureToggle featureToggle) {
        // Each check is a separate if rather than an else-if, so every row is compared against all
        // ids. The checks do not depend on one another, so their order has no effect on the
        // result.
        if (featureToggle.getFeatureId() == 83) {
            cachedFeatureToggle.setDisableBlockActivityTaskExecutionEdit(true);
        }
        if (featureToggle.getFeatureId() == 997) {
            cachedFeatureToggle.setLegacyModeOnListExpressions(true);
        }
        if (featureToggle.getFeatureId() == 1002) {
            cachedFeatureToggle.setEnableMessaging(true);
        }

        if (featureToggle.getFeatureId() == 1010) {
            cachedFeatureToggle.setEnableBlockTaskExecutionByActivityType(true);

        }
        if (featureToggle.getFeatureId() == 1011) {
            cachedFeatureToggle.setEnableSearchItemsEverWithoutConsiderMasterGroupAndGroup(true);
        }
        if (featureToggle.getFeatureId() == 1014) {
            cachedFeatureToggle.setEnableLogoOnActivityTasks(true);
        }
        if (featureToggle.getFeatureId() == 1015) {
            cachedFeatureToggle.setEnableSoftTransitionOnImages(true);
        }
        if (featureToggle.getFeatureId() == 1017) {
            cachedFeatureToggle.setEnableTaskCreationAccordingToTheAgent(true);
        }
        if (featureToggle.getFeatureId() == 1018) {
            cachedFeatureToggle.setShowMediaSyncStatusOnTasksScreen(true);
        }
        if (featureToggle.getFeatureId() == 1019) {
            cachedFeatureToggle.setEnableChoiceImageViewer(true);
        }
        if (featureToggle.getFeatureId() == 1021) {
            cachedFeatureToggle.setHideSyncMenu(true);
        }
        if (featureToggle.getFeatureId() == 1022) {
            cachedFeatureToggle.setHideTrashIconFromFieldsScreen(true);
        }
        // This id is out of numeric sequence, but each check stands alone, so where it sits among
        // the other branches has no effect.
        if (featureToggle.getFeatureId() == 1004) {
            cachedFeatureToggle.setEnableEmptyForegroundService(true);
        }
        if (featureToggle.getFeatureId() == 1024) {
            cachedFeatureToggle.setEnableLoadAndCaptureBigImages(true);
        }
        if (featureToggle.getFeatureId() == 1026) {
            cachedFeatureToggle.setDontAllowExitFromFieldsScreenWhileHasGpsOnGoing(true);
        }
        if (featureToggle.getFeatureId() == 1027) {
            cachedFeatureToggle.setUseQRDroidAppToReadQRCode(true);
        }
        if (featureToggle.getFeatureId() == 1028) {
            cachedFeatureToggle.setDisableValidationOfDeleteOrInsertSectionWithDependSection(true);
        }
        if (featureToggle.getFeatureId() == 1031) {
            cachedFeatureToggle.setEnableManagementPanel(true);
        }
        if (featureToggle.getFeatureId() == 1032) {
            cachedFeatureToggle.setShowThumbnailImageWithMoreQuality(true);
        }
        if (featureToggle.getFeatureId() == 1033) {
            cachedFeatureToggle.setShowLogoffButtonInSettingsMenu(true);
        }
        if (featureToggle.getFeatureId() == 1034) {
            cachedFeatureToggle.setEnableSaveAndRestoreAndroidContext(true);
        }
        if (featureToggle.getFeatureId() == 1035) {
            cachedFeatureToggle.setUseEmbeddedCamera(true);
        }
        if (featureToggle.getFeatureId() == 1036) {
            cachedFeatureToggle.setEnableValidationExpressionOnShowItemsBySql(true);
        }
        if (featureToggle.getFeatureId() == 1037) {
            cachedFeatureToggle.setShowItemsWithLimitedHeightOnMobileCommerceMode(true);
        }
        if (featureToggle.getFeatureId() == 1038) {
            cachedFeatureToggle.setDisableCropFromDrawField(true);
        }
        if (featureToggle.getFeatureId() == 1040) {
            cachedFeatureToggle.setUseCoordinatesBeforeAddressOnShowMap(true);
        }
        if (featureToggle.getFeatureId() == 1041) {
            cachedFeatureToggle.setEnableValidationExpressionOnShowListByCustomEntityBySql(true);
        }
        if (featureToggle.getFeatureId() == 1042) {
            cachedFeatureToggle.setEnableFinalizeActivityTaskOnFieldsScreenMenuItem(true);
        }
        if(featureToggle.getFeatureId() == 1044) {
            cachedFeatureToggle.setDisableCountItemsWhenGroupingMasterAndItemGroup(true);
        }
        if (featureToggle.getFeatureId() == 1048) {
            cachedFeatureToggle.setEnableDownloadOriginalEntityImages(true);
        }
        if (featureToggle.getFeatureId() == 1050) {
            cachedFeatureToggle.setDisableMultimediaUrlSectionFieldAsFullScreenMode(true);
        }
        if (featureToggle.getFeatureId() == 1051) {
            cachedFeatureToggle.setDisableDateFormatOnConcatenationExpressionValue(true);

        }

        if (featureToggle.getFeatureId() == 1052) {
            cachedFeatureToggle.setHideSettingsMenu(true);
        }
        if (featureToggle.getFeatureId() == 1053) {
            cachedFeatureToggle.setHideAppStatusMenu(true);
        }

        if (featureToggle.getFeatureId() == 1054) {
            cachedFeatureToggle.setEnableLoadManagementPanelByWebview(true);
        }
        if (featureToggle.getFeatureId() == 1056) {
            cachedFeatureToggle.setUseReadBarcodeWithBarcodeTypeEAN13(true);
        }
        if (featureToggle.getFeatureId() == 1057) {
            cachedFeatureToggle.setCheckIfCustomFieldHasCustomEntityRelationshipOnCustomEntityMultipleFilterFunction(true);
        }
        if (featureToggle.getFeatureId() == 1059) {
            cachedFeatureToggle.setEnableRemoveDuplicateDataOnCustomEntityListField(true);
        }
        if (featureToggle.getFeatureId() == 1060) {
            cachedFeatureToggle.setEnableWorkingJourney(true);
        }
        if (featureToggle.getFeatureId() == 1063) {
            cachedFeatureToggle.setAllowsExecuteItemOnExactSearchWhenSectionUsesDuplicatedItem(true);
        }
        if (featureToggle.getFeatureId() == 1064) {
            cachedFeatureToggle.setEnableContainsLegacyMode(true);
        }
        if (featureToggle.getFeatureId() == 1065) {
            cachedFeatureToggle.setMustRetryGetGeoCoordinatesWithAnotherProvider(true);
        }
        if (featureToggle.getFeatureId() == 1066) {
            cachedFeatureToggle.setEnableSyncGpsUsingLoginRoute(true);
        }
        if (featureToggle.getFeatureId() == 1067) {
            cachedFeatureToggle.setEnableSyncPhotoUsingLoginRoute(true);
        }
        if (featureToggle.getFeatureId() == 1069) {
            cachedFeatureToggle.setEnableOldResizePhotosStrategy(true);
        }
        if (featureToggle.getFeatureId() == 1070) {
            cachedFeatureToggle.setEnableFastestIntervalOnGooglePlayServicesGpsTracking(true);
        }
        if (featureToggle.getFeatureId() == 1072) {
            cachedFeatureToggle.setDisableCounterFooterOnGridSectionField(true);
        }
        if (featureToggle.getFeatureId() == 1074) {
            cachedFeatureToggle.setIgnoreTrackingGpsPrecisionOnTraveledDistanceCalculation(true);
        }
        if (featureToggle.getFeatureId() == 1075) {
            cachedFeatureToggle.setEnableValidatePreviousSectionAllItemsFilledWhenMandatory(true);
        }
        if (featureToggle.getFeatureId() == 1078) {
            cachedFeatureToggle.setDisableHighQualityAudioRecording(true);
        }
        if (featureToggle.getFeatureId() == 1079) {
            cachedFeatureToggle.setEnableOptimizedDistanceAndTimeCaptureOnWorkingJourney(true);
        }
        if (featureToggle.getFeatureId() == 1082) {
            cachedFeatureToggle.setEnableControlOverOnAndOffZebraBarcodeReader(true);
        }
        if (featureToggle.getFeatureId() == 1084) {
            cachedFeatureToggle.setEnableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps(true);
        }
        if (featureToggle.getFeatureId() == 1086) {
            cachedFeatureToggle.setEnableDarcyPachecoRules(true);
        }
        if (featureToggle.getFeatureId() == 1087) {
            cachedFeatureToggle.setEnableKeyboardImeActionNextOnSectionFields(true);
        }
        if (featureToggle.getFeatureId() == 1089) {
            cachedFeatureToggle.setEnableAutomaticFowardAfterBarcodeReader(true);
        }
        if (featureToggle.getFeatureId() == 1092) {
            cachedFeatureToggle.setDisableResetVerbasAndDataOnChangeVersion(true);
        }
        if (featureToggle.getFeatureId() == 1093) {
            cachedFeatureToggle.setEnableOpenSignatureFieldOnLandscapeMode(true);
        }
        if (featureToggle.getFeatureId() == 1094) {
            cachedFeatureToggle.setDisableDataCheckIntegrityAfterSync(true);
        }
        if (featureToggle.getFeatureId() == 1095) {
            cachedFeatureToggle.setEnableTimeStampCameraFreeAppAsDefaultCameraApp(true);
        }
        if (featureToggle.getFeatureId() == 1096) {
            cachedFeatureToggle.setEnableDeleteMediaFromMediaGalleryAfterPhotoTaken(true);
        }
        if (featureToggle.getFeatureId() == 1097) {
            cachedFeatureToggle.setEnableDistanceCalculationThroughManhattanMode(true);
        }
        if (featureToggle.getFeatureId() == 1098) {
            cachedFeatureToggle.setEnableGetOnlyOneRecordOnCustomEntityOperand(true);
        }
        if (featureToggle.getFeatureId() == 1100) {
            cachedFeatureToggle.setEnableOpenCameraThroughStartActivityForResult(true);
        }
        if (featureToggle.getFeatureId() == 1101) {
            cachedFeatureToggle.setGetExecutionRadiusFieldsFromLocation(true);
        }
        if (featureToggle.getFeatureId() == 1103) {
            cachedFeatureToggle.setEnableImageManagerForExternalCameraAppWithUri(true);
        }
        if (featureToggle.getFeatureId() == 1104) {
            cachedFeatureToggle.setDisableWaitForAccurateLocationOnGooglePlayServicesTracking(true);
        }
        if (featureToggle.getFeatureId() == 1105) {
            cachedFeatureToggle.setIgnoreTrackingGpsPrecisionOnExecutionRadius(true);
        }
        if (featureToggle.getFeatureId() == 1106) {
            cachedFeatureToggle.setEnableGpsTrackingIntervalLessThanMinimalValue(true);
        }
        if (featureToggle.getFeatureId() == 1107) {
            cachedFeatureToggle.setDisableDistanceRecalculateThroughManhattanMode(true);
        }
        if (featureToggle.getFeatureId() == 1108) {
            cachedFeatureToggle.setEnableOpenAnalyticalQueryResultOnWebview(true);
        }
        if (featureToggle.getFeatureId() == 1109) {
            cachedFeatureToggle.setEnableASyncOnStat24(true);
        }
        if (featureToggle.getFeatureId() == 1113) {
            cachedFeatureToggle.setEnableTaskObsAsDescriptionOnBatchExecutionList(true);
        }
        if (featureToggle.getFeatureId() == 1114) {
            cachedFeatureToggle.setEnableHideRouterMenu(true);
        }
        if (featureToggle.getFeatureId() == 1116) {
            cachedFeatureToggle.setEnableAddPriorityBeforeObservationOnTask(true);
        }
        if (featureToggle.getFeatureId() == 1117) {
            cachedFeatureToggle.setEnableSectionFieldsExtraValidation(true);
        }
        if (featureToggle.getFeatureId() == 1118) {
            cachedFeatureToggle.setUseDateTimeFinishTaskOnTaskExceededTime(true);
        }
        if (featureToggle.getFeatureId() == 1121) {
            cachedFeatureToggle.setDisableGeoCoordinateExpirationFromLinearDistanceValidation(true);
        }
        if (featureToggle.getFeatureId() == 1123) {
            cachedFeatureToggle.setDisableCycleCalculationByMobile(true);
        }
        if (featureToggle.getFeatureId() == 1124) {
            cachedFeatureToggle.setEnableBarcodeScannerAsBarcodeReader(true);
        }
        if (featureToggle.getFeatureId() == 1125) {
            cachedFeatureToggle.setHideHeaderWithActivityTypeDescriptionOnTasksScreen(true);
        }
        if (featureToggle.getFeatureId() == 1126) {
            cachedFeatureToggle.setDisableAddDdiWhenSendingWhatsapp(true);
        }
        if (featureToggle.getFeatureId() == 1127) {
            cachedFeatureToggle.setEnableDeleteFieldHistoricalWithoutSectionItemRelationship(true);
        }
        if (featureToggle.getFeatureId() == 1129) {
            cachedFeatureToggle.setEnableBlockInsertOnCustomEntityEntryOnSameAlternativeIdentifier(true);
        }
        if (featureToggle.getFeatureId() == 1130) {
            cachedFeatureToggle.setEnableClearDataBufferFromListDataSourceOnItemsList(true);
        }
        if (featureToggle.getFeatureId() == 1131) {
            cachedFeatureToggle.setEnableTranscoderAsVideoCompressor(true);
        }
        if (featureToggle.getFeatureId() == 1132) {
            cachedFeatureToggle.setEnableForceDismissDialogFromActionShowFieldsOnFieldsScreen(true);
        }
        if (featureToggle.getFeatureId() == 1133) {
            cachedFeatureToggle.setDisableDeleteTasksAlreadyFinalized(true);
        }
        if (featureToggle.getFeatureId() == 1134) {
            cachedFeatureToggle.setShowDailyResumeOnSideMenu(true);
        }
        if (featureToggle.getFeatureId() == 1135) {
            cachedFeatureToggle.setMustOpenBarcodeReaderWhenComponentHasManualAndReaderMode(true);
        }
        if (featureToggle.getFeatureId() == 1136) {
            cachedFeatureToggle.setIgnoreMandatorySendingWhatsAppMessageWhenAppNotInstalled(true);
        }
        if (featureToggle.getFeatureId() == 1139) {
            cachedFeatureToggle.setMustIgnoreDateChangeOnTraveledDistance(true);
        }
        if (featureToggle.getFeatureId() == 1140) {
            cachedFeatureToggle.setMustValidateCurrentDateTimeIsBeforeTaskDateTime(true);
        }
        if (featureToggle.getFeatureId() == 1141) {
            cachedFeatureToggle.setBarcodeReaderOnlyEan8AndEan13(true);
        }
        if (featureToggle.getFeatureId() == 1142) {
            cachedFeatureToggle.setHideAllFieldsOnSectionAndConferenceScreen(true);
        }
        if (featureToggle.getFeatureId() == 1143) {
            cachedFeatureToggle.setAllowsURoutingAsAsyncMode(true);
        }
        // This id also sits out of numeric order; moving it elsewhere in the chain would not
        // change which flag it sets.
        if (featureToggle.getFeatureId() == 1138) {
            cachedFeatureToggle.setUsesMddanishansariHtmlToPdfConverterFrameworkForShareResumeAsPdfFile(true);
        }
        if (featureToggle.getFeatureId() == 1144) {
            cachedFeatureToggle.setEnableLastExecutionsAlternativeUi(true);
        }
        if (featureToggle.getFeatureId() == 1146) {
            cachedFeatureToggle.setBarcodeReaderOnlyCode39AndCode128(true);
        }
        if (featureToggle.getFeatureId() == 1147) {
            cachedFeatureToggle.setDisableTaskCustomFieldsDuplication(true);
        }
        if (featureToggle.getFeatureId() == 1148) {
            cachedFeatureToggle.setMustLoadCurrentSectionHistoricalAsChatInitialMessage(true);
        }
        if (featureToggle.getFeatureId() == 1149) {
            cachedFeatureToggle.setEnableReceiveDataBackgroundSyncByPassPackagesToExtractCheck(true);
        }
        if (featureToggle.getFeatureId() == 1150) {
            cachedFeatureToggle.setEnableMapViewOnGeoCoordinateSectionField(true);
        }
        if (featureToggle.getFeatureId() == 1151) {
            cachedFeatureToggle.setHideWhatsAppIconOnTaskCard(true);
        }
        if (featureToggle.getFeatureId() == 1152) {
            cachedFeatureToggle.setEnableCustomEntityMultipleFilterAsValidaOperandOnValidationExpressionWhenShowItemsBySql(true);
        }
        if (featureToggle.getFeatureId() == 1153) {
            cachedFeatureToggle.setEnableReadAllBarcodeType(true);
        }
        if (featureToggle.getFeatureId() == 1155) {
            cachedFeatureToggle.setEnableGMTValidation(true);
        }
        if (featureToggle.getFeatureId() == 1157) {
            cachedFeatureToggle.setEnableScanAppAsImageCropper(true);
        }
        if (featureToggle.getFeatureId() == 1158) {
            cachedFeatureToggle.setEnableForceOnlineLoginAfterDowntime(true);
        }
        if (featureToggle.getFeatureId() == 1161) {
            cachedFeatureToggle.setEnableCameraWithOverlayAsImageCropper(true);
        }
        if (featureToggle.getFeatureId() == 1162) {
            cachedFeatureToggle.setEnableSearchItemsOverSelectedMasterGroupAndItemGroupOnVibraComboSection(true);
        }
        if (featureToggle.getFeatureId() == 1163) {
            cachedFeatureToggle.setHideItemImageWhenShareResumeAsPdfFile(true);
        }
        if (featureToggle.getFeatureId() == 1165) {
            cachedFeatureToggle.setShowOptionsListSearchModeForCreateNewTask(true);
        }
        if (featureToggle.getFeatureId() == 1166) {
            cachedFeatureToggle.setEnableLoadFormulasOnStartAppTroughtOfSeparatedThread(true);
        }
        if (featureToggle.getFeatureId() == 1167) {
            cachedFeatureToggle.setEnableUpdateCustomFieldValueFromSyncOnValuesFeedbackByMobile(true);
        }
        if (featureToggle.getFeatureId() == 1168) {
            cachedFeatureToggle.setEnableDatePickerDialogOnDateSectionFieldAsSpinner(true);
        }
        if (featureToggle.getFeatureId() == 1169) {
            cachedFeatureToggle.setEnableGetGeoCoordinatesFromCacheFirstBeforeTryGetCurrentGeoposition(true);
        }
    }

    /**
     * Example: if storage holds rows with feature ids 1002 and 1021, the first call returns a
     * FeatureToggle with setEnableMessaging(true) and setHideSyncMenu(true) applied and every
     * other flag untouched. Later calls return that same object without querying again.
     */
    public FeatureToggle getFeatureToggle() {
        // The lock is on the class rather than on this instance because the cache is static and
        // several service instances may call in at once. Without the lock, two threads could both
        // see null and each build and publish a different object.
        synchronized (FeatureToggleService.class) {
            if (cachedFeatureToggle == null) {
                // Assigned before the rows are read because loadFeatureToggle writes into this
                // field. An empty table leaves a fresh object on which no setter has been called.
                cachedFeatureToggle = new FeatureToggle();
                // retrieveAll comes from CrudService and goes through the DAO, so every stored row
                // is fetched in one call.
                List<FeatureToggle> featureToggleList = retrieveAll().getQueryResult();
                for (FeatureToggle featureToggle : featureToggleList) {
                    // Rows are applied one at a time. Each row can only turn a flag on, so the
                    // order in which rows come back does not matter.
                    loadFeatureToggle(featureToggle);
                }
            }
            // The same object goes to every caller, so a flag changed on it by one caller is seen
            // by all callers until the cache is cleared and rebuilt.
            return cachedFeatureToggle;
        }
    }

    /**
     * Clears the shared cache so that the next getFeatureToggle call reloads it from storage. Rows
     * stored after the first load take effect only then. Callers already holding the old object
     * keep reading it, because nothing updates that object.
     */
    public void releaseFeatureToggle() {
        synchronized (FeatureToggleService.class) {
            cachedFeatureToggle = null;
        }
    }

    /**
     * Asks the DAO for the set of values in the featureId column, so duplicate ids collapse into
     * one entry. It reads storage directly and neither uses nor fills the cache, so it can
     * disagree with getFeatureToggle until releaseFeatureToggle is called.
     */
    public HashSet<Long> retrieveAllFeatureIds() {
        return featureToggleDao.retrieveAllIds("featureId");
    }
}
