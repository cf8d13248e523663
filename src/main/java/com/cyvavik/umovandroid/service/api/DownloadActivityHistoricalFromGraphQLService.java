/*
 * Turns the historical answers of one downloaded activity into local field and media records for
 * the activity that TaskExecutionManager currently holds. The constructor builds the services and
 * reads the empty-media URL once. The public entry method first loads that activity's sections and
 * fields and cancels every section. Inside one database transaction it then filters each response
 * value by section, field, item and media placeholder. It builds a component through
 * ComponentsFactory, creates a FieldHistorical, adjusts it by field type and downloads any media
 * file. After the loop it stores the downloaded id, re-evaluates the touched sections and commits.
 */
package com.cyvavik.umovandroid.service.api;

import android.content.Context;
import android.text.TextUtils;


import com.google.gson.Gson;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTAudioRecorder;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.address.UMovAddress;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.graphql.response.ActivityHistoricalResponseData;
import com.cyvavik.umovandroid.graphql.response.FieldHistoricalResponseValues;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SimpleModelFromFieldHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.DocumentService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.ImageService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.VideoService;
import com.cyvavik.umovandroid.sync.HttpConnector;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Imports an activity's historical answers downloaded from GraphQL into local field and media
 * historicals. The item caches below are cleared at each call and whenever the section changes.
 */
public class DownloadActivityHistoricalFromGraphQLService {

    public final SectionService sectionService;
    public final SystemParametersService systemParametersService;
    public final ItemService itemService;
    public final ActivityHistoricalService activityHistoricalService;
    public final FieldHistoricalService fieldHistoricalService;
    public final MediaHistoricalService mediaHistoricalService;
    public final AudioPlayerAndRecorderService audioPlayerAndRecorderService;
    public final ImageService imageService;
    public final DocumentService documentService;
    public final VideoService videoService;
    public final StringUtils stringUtils;
    public final Gson gson;
    /**
     * Filled by loadSectionFields and keyed by field id; nothing here removes entries, so fields
     * loaded by an earlier call stay in the map.
     */
    public final HashMap<Long, Field> sectionFieldsById = new HashMap<>();
    public final HashMap<Long, Item> itemsById = new HashMap<>();
    // Item ids already looked up and not found for the section
    public final HashMap<Long, Long> unavailableItemIds = new HashMap<>();
    // Section whose items are currently held in itemsById and unavailableItemIds
    private Long itemsSectionId;
    public final Context context;
    /**
     * Read once at construction; a media value equal to this URL, ignoring case, is dropped
     * instead of downloaded.
     */
    public final String urlEmptyMedia;
    /**
     * Set by loadSectionFields; getSection and cancelAllSections read it, so loadSectionFields
     * must run first on each call.
     */
    public List<Section> sections;

    public DownloadActivityHistoricalFromGraphQLService(Context context) {
        this.context = context;
        this.systemParametersService = new SystemParametersService(context);
        this.sectionService = new SectionService(context);
        this.itemService = new ItemService(context);
        this.activityHistoricalService = new ActivityHistoricalService(context);
        this.fieldHistoricalService = new FieldHistoricalService(context);
        this.mediaHistoricalService = new MediaHistoricalService(context);
        this.audioPlayerAndRecorderService = new AudioPlayerAndRecorderService(context);
        this.imageService = new ImageService(context);
        this.documentService = new DocumentService(context);
        this.videoService = new VideoService(context);
        this.stringUtils = new StringUtils();
        this.gson = new Gson();
        this.urlEmptyMedia = systemParametersService.getSystemParameters().getUrlEmptyMedia();
    }

    /**
     * Returns false as soon as one media download or update fails or any exception is thrown while
     * building a value. That return happens before setTransactionSuccessful, so the finally block
     * ends the transaction without marking it successful and expressions are not reloaded. Values
     * that are filtered out do not affect the result, and an empty history returns true.
     */
    public boolean createFieldHistoricalFromActivityHistoricalWrapperResponse(ActivityHistoricalResponseData activityHistoricalResponseData, long downloadedActivityHistoricalId) {

        boolean result = true;

        itemsSectionId = null;

        loadSectionFields();
        List<FieldHistoricalResponseValues> fieldHistoricalResponseValues = activityHistoricalResponseData.getHistory().getHistoryValues();
        // Runs before the transaction begins and on every loaded section, not only those named in
        // the response; manageSectionsStatus later re-evaluates only the sections that got a
        // value.
        cancelAllSections();

        // Holds only sections that produced at least one stored or attempted value; a section
        // repeated across values is kept once, by id.
        HashMap<Long, Section> sectionsById = new HashMap<>();
        try {
            DataBaseManager.getInstance(context).beginDatabaseTransaction();

            for (FieldHistoricalResponseValues historical : fieldHistoricalResponseValues) {

                // getSection returns null for a section id outside the current activity, and such
                // values are skipped.
                Section currentSection = getSection(historical.getSectionId());

                if (currentSection == null) {
                    continue;
                }

                if (!sectionFieldExists(historical.getSectionFieldId())) {
                    continue;
                }

                // itemExists must run before getCurrentItem, because for non-default sections it
                // is what puts the item into itemsById.
                if (!itemExists(historical.getItemId(), currentSection)) {
                    continue;
                }

                Item currentItem = getCurrentItem(currentSection, historical);
                Field currentSectionField = sectionFieldsById.get(historical.getSectionFieldId());

                // A value whose item or field is still null is skipped silently and its section is
                // not recorded.
                boolean currentItemAndCurrentSectionFieldIsNotNull = (currentItem != null && currentSectionField != null);
                if (currentItemAndCurrentSectionFieldIsNotNull) {

                    sectionsById.put(currentSection.getId(), currentSection);

                    // The current item is set on the shared manager before makeComponent and
                    // createFieldHistorical, which both receive that manager; the finally block
                    // resets it to null.
                    TaskExecutionManager.getInstance().setCurrentItem(currentItem);
                    TTComponent component = ComponentsFactory.getInstance().makeComponent(currentSectionField, context, TaskExecutionManager.getInstance());

                    try {
                        // Checked before setAnswer, so a placeholder media URL never produces a
                        // field historical.
                        if (!isValidMedia(currentSectionField, historical.getInternalValue())) {
                            continue;
                        }

                        component.setAnswer(historical.getInternalValue());

                        FieldHistorical fieldHistorical = fieldHistoricalService.createFieldHistorical(component, currentItem, currentSection, TaskExecutionManager.getInstance());

                        fieldHistorical.setDataFromManagementPanelDownload(true);
                        // Has to follow createFieldHistorical, because it reads the custom entity
                        // id from the newly created historical.
                        if (mustDisregardListTypeWithCustomEntityWithoutOriginCustomEntityEntryValues(currentSectionField, fieldHistorical, historical)) {
                            continue;
                        }

                        setGroupingDuplicateItemOrDateTimeInsertUpdate(fieldHistorical, historical, currentSection);
                        createAnswerForListFieldType(currentSectionField, fieldHistorical, historical);
                        createAnswerForAddressFieldType(currentSectionField, fieldHistorical, historical);

                        // result is overwritten for each media value; one false return stops the
                        // whole import.
                        result = downloadMediaFile(currentSectionField, fieldHistorical, historical, component);
                        if (!result) {
                            return false;
                        }

                        // The historical is registered on the manager first and then persisted.
                        fieldHistoricalService.addCurrentFieldHistorical(fieldHistorical, TaskExecutionManager.getInstance());
                        fieldHistoricalService.create(fieldHistorical);

                    } catch (Exception ex) {
                        ex.printStackTrace();

                        return false;
                    }
                }
            }

            // These three steps run only when the loop finishes without returning early.
            updateDownloadedActivityHistoricalIdOnActivityHistorical(downloadedActivityHistoricalId);
            manageSectionsStatus(sectionsById);
            DataBaseManager.getInstance(context).setTransactionSuccessful();
        } finally {
            DataBaseManager.getInstance(context).endDataBaseTransaction();
            TaskExecutionManager.getInstance().setCurrentItem(null);
        }

        // Reached only after the transaction has ended on the success path.
        ExpressionsController expressionsController = new ExpressionsController(UMovApplication.getInstance());
        expressionsController.reloadValueExpressions(true);

        return result;
    }

    private void loadSectionFields() {

        // The id of the current activity task selects the sections; a local SectionService is used
        // here instead of the field.
        long activityHistoricalId = TaskExecutionManager.getInstance().getCurrentActivityTask().getId();
        SectionService sectionService = new SectionService(context);
        sections = sectionService.retrieveSectionsFromActivityWithoutConsiderValidationExpressions(activityHistoricalId).getQueryResult();

        FieldService fieldService = new FieldService(context);
        for (Section currentSection : sections) {
            sectionService.checkSectionUsingDefaultItem(currentSection);
            // Fields are taken from the current activity's field list and filtered per section, so
            // a field id shared by two sections keeps the Field from the later section.
            List<Field> fields = fieldService.filterFieldsOfSection(TaskExecutionManager.getInstance().getCurrentActivityFields(), currentSection);
            for (Field field : fields) {
                sectionFieldsById.put(field.getId(), field);
            }
        }
    }

    /**
     * Cancels each loaded section through the shared manager, whether or not the response holds
     * values for it.
     */
    private void cancelAllSections() {
        for (Section section : sections) {
            sectionService.cancelSection(section, TaskExecutionManager.getInstance());
        }
    }

    /**
     * The parameter hides the sections field; only sections that received values are passed to
     * manageSectionStatus.
     */
    private void manageSectionsStatus(HashMap<Long, Section> sections) {
        for (Section section : sections.values()) {
            sectionService.manageSectionStatus(TaskExecutionManager.getInstance().getCurrentTask(), section,
                    TaskExecutionManager.getInstance().getCurrentActivityHistorical(), TaskExecutionManager.getInstance());
        }
    }

    private boolean sectionFieldExists(long sectionFieldId) {
        return sectionFieldsById.containsKey(sectionFieldId);
    }

    /**
     * Sections using the default item accept only the system default item id, with no lookup and
     * no caching. Other ids are looked up once per section: hits go into itemsById and misses
     * into unavailableItemIds, so repeated ids in the same section never query again.
     */
    private boolean itemExists(long itemId, Section currentSection) {
        if (currentSection.isUsesDefaultItem()) {
            long defaultItemId = systemParametersService.getSystemParameters().getDefaultItemId();
            return itemId == defaultItemId;
        }

        // Values are read in response order, so interleaved sections (A, B, A) clear both caches
        // at each switch and look up the same item ids again.
        if (itemsSectionId == null || itemsSectionId != currentSection.getId()) {
            itemsById.clear();
            unavailableItemIds.clear();
            itemsSectionId = currentSection.getId();
        }

        if (itemsById.containsKey(itemId)) {
            return true;
        }

        if (unavailableItemIds.containsKey(itemId)) {
            return false;
        }

        // The lookup is filtered by the items of the manager's current task, so an item outside
        // that task counts as unavailable.
        final Task currentTask = TaskExecutionManager.getInstance().getCurrentTask();
        Item item = itemService.retrieveItemByIdFromSectionFilteredByItemsTask(itemId, currentSection, currentTask);
        if (item == null) {
            unavailableItemIds.put(itemId, itemId);
            return false;
        }

        itemsById.put(itemId, item);
        return true;
    }

    /**
     * For non-default sections this relies on itemExists having cached the item; it returns null
     * if the item was never cached.
     */
    private Item getCurrentItem(Section currentSection, FieldHistoricalResponseValues historical) {
        if (currentSection.isUsesDefaultItem()) {
            return currentSection.getDefaultItem();
        }

        Long itemId = historical.getItemId();
        return itemsById.get(itemId);
    }

    /**
     * Linear search over the loaded sections; returns null when no section has this id.
     */
    private Section getSection(long sectionId) {
        for (Section section : sections) {
            if (section.getId() == sectionId) {
                return section;
            }
        }

        return null;
    }

    /**
     * Only list fields ("L") change here. Unique lists lose a trailing delimiter, for example
     * "12," becomes "12". Every list type then gets a JSON copy of its entries.
     */
    private void createAnswerForListFieldType(Field field, FieldHistorical fieldHistorical, FieldHistoricalResponseValues historical) {
        if ("L".equals(field.getFieldType())) {

            boolean isListTypeUnique = field.getListType().equalsIgnoreCase("U");
            if (isListTypeUnique) {
                fieldHistorical.setValue(removeLastCommaOrAtIfExists(historical.getInternalValue()));
                fieldHistorical.setExternalValue(removeLastCommaOrAtIfExists(historical.getExternalValue()));
            }

            String jsonValue = getListJsonValue(field, historical);
            fieldHistorical.setJsonValue(jsonValue);
        }
    }

    /**
     * True only for a list field whose historical has a positive custom entity id and whose
     * response has no origin entry values; for example, id 5 with an empty origin string is
     * dropped.
     */
    private boolean mustDisregardListTypeWithCustomEntityWithoutOriginCustomEntityEntryValues(Field field, FieldHistorical fieldHistorical, FieldHistoricalResponseValues historical) {
        return "L".equals(field.getFieldType()) &&
                fieldHistorical.getCustomEntityId() > 0 &&
                TextUtils.isEmpty(historical.getOriginCustomEntityEntryValues());
    }

    /**
     * For address fields ("R") the internal value is a JSON address, and the readable external
     * value is rebuilt from the parsed UMovAddress.
     */
    private void createAnswerForAddressFieldType(Field field, FieldHistorical fieldHistorical, FieldHistoricalResponseValues historical) {
        if ("R".equals(field.getFieldType())) {
            String externalValue = historical.getInternalValue();
            UMovAddress uMovAddress = gson.fromJson(externalValue, UMovAddress.class);
            fieldHistorical.setExternalValue(uMovAddress.toString());
        }
    }

    /**
     * Only the four media types are checked against the empty-media URL; every other type is
     * accepted.
     */
    private boolean isValidMedia(Field field, String internalValue) {
        boolean isMedia = "AR".equals(field.getFieldType()) ||
                "I".equals(field.getFieldType()) ||
                "DC".equals(field.getFieldType()) ||
                "VD".equals(field.getFieldType());

        if (isMedia) {
            return !internalValue.equalsIgnoreCase(urlEmptyMedia);
        } else {
            return true;
        }
    }

    /**
     * Picks a target path by field type, downloads the URL held in the internal value to that path
     * and records the path on the media historical. Non-media fields return true without any I/O.
     * A download or update failure returns false.
     */
    private boolean downloadMediaFile(Field field, FieldHistorical fieldHistorical, FieldHistoricalResponseValues historical, TTComponent component) {
        String fileNameWithPath = "";

        boolean isMedia = "AR".equals(field.getFieldType()) ||
                "I".equals(field.getFieldType()) ||
                "DC".equals(field.getFieldType()) ||
                "VD".equals(field.getFieldType());

        if (isMedia) {

            if ("AR".equals(field.getFieldType())) {
                fileNameWithPath = getFileNameWithPathForAudioRecorderSectionField(component);
            } else if ("DC".equals(field.getFieldType())) {
                fileNameWithPath = getFileNameWithPathForDocumentSectionField(field.getId());
            } else if ("VD".equals(field.getFieldType())) {
                fileNameWithPath = getFileNameWithPathForVideoRecorderSectionField(field.getId());
            } else {
                fileNameWithPath = getFileNameWithPathForImageSectionField(field);
            }

            boolean fileDownloadedSuccessfully = downloadAndSaveFile(historical.getInternalValue(), fileNameWithPath);
            if (fileDownloadedSuccessfully) {

                // The historical's value must be a numeric media-historical id, otherwise
                // NumberFormatException reaches the caller's catch and the import fails.
                long id = Long.parseLong(fieldHistorical.getValue());
                MediaHistorical mediaHistorical = (MediaHistorical) mediaHistoricalService.retrieveById(id);
                mediaHistorical.setFileNameWithPath(fileNameWithPath);
                return mediaHistoricalService.update(mediaHistorical).isOk();
            } else {
                return false;
            }
        }

        return true;
    }

    private String getFileNameWithPathForAudioRecorderSectionField(TTComponent component) {
        // The cast assumes the factory built a TTAudioRecorder for an AR field; any other
        // component raises ClassCastException, which the caller's catch turns into false.
        TTAudioRecorder audioRecorder = (TTAudioRecorder) component;
        String audioFileName = audioRecorder.getAudioFileName();
        return audioPlayerAndRecorderService.getAudioFileNameWithPath(audioFileName);
    }

    public String getFileNameWithPathForDocumentSectionField(long fieldId) {
        return documentService.getSectionFieldDocumentFileNameWithPath(fieldId);
    }

    public String getFileNameWithPathForVideoRecorderSectionField(long fieldId) {
        return videoService.getVideoFileNameWithPath(fieldId);
    }

    private String getFileNameWithPathForImageSectionField(Field field) {
        return imageService.getSectionFieldImageFileNameWithPath(field.getId());
    }

    /**
     * Returns false when no connection is obtained or any read or write throws; true only after
     * the whole stream is copied. The output is closed before the input, and close failures are
     * only printed.
     */
    private boolean downloadAndSaveFile(String urlDownload, String filePathAndName) {
        HttpConnector httpConnector = new HttpConnector(context);
        URLConnection conn = httpConnector.getConnection(urlDownload);

        if (conn != null) {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = conn.getInputStream();
                outputStream = new FileOutputStream(filePathAndName);
                // A 10240-byte buffer; each write uses only the bytes the last read returned.
                byte[] buffer = new byte[1024 * 10];
                int bytesRead;

                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return false;
    }

    /**
     * Despite the parameter name, this is the downloaded historical id, stored on the manager's
     * current activity historical.
     */
    private void updateDownloadedActivityHistoricalIdOnActivityHistorical(long activityHistoricalId) {
        ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
        activityHistorical.setDownloadedActivityHistoricalId(activityHistoricalId);
        activityHistoricalService.update(activityHistorical);
    }

    /**
     * Builds one JSON entry per list value. For a unique list the whole stripped value is one
     * entry. For other lists the values are split: internal "3@7@" and external "Red@Blue@" on an
     * "M" list give ids 3 and 7 with values Red and Blue. External and origin arrays need at least
     * as many parts as internal ones, or indexing throws.
     */
    private String getListJsonValue(Field field, FieldHistoricalResponseValues historical) {

        List<SimpleModelFromFieldHistorical> simpleModelFromFieldHistoricalSet = new ArrayList<>();

        boolean isListTypeUnique = field.getListType().equalsIgnoreCase("U");
        if (isListTypeUnique) {
            String internalValue = removeLastCommaOrAtIfExists(historical.getInternalValue());
            String externalValue = removeLastCommaOrAtIfExists(historical.getExternalValue());
            String originCustomEntityEntryValues = removeLastCommaOrAtIfExists(historical.getOriginCustomEntityEntryValues());

            SimpleModelFromFieldHistorical simpleModelFromFieldHistorical = getSimpleModelFromFieldHistorical(internalValue, externalValue, originCustomEntityEntryValues);
            simpleModelFromFieldHistoricalSet.add(simpleModelFromFieldHistorical);
        } else {
            String separator = getValuesSeparator(field);
            String[] internalValues = stringUtils.split(removeLastCommaOrAtIfExists(historical.getInternalValue()), separator, false, false, false);
            String[] externalValues = stringUtils.split(removeLastCommaOrAtIfExists(historical.getExternalValue()), separator, false, false, false);
            String[] originEntryIds = null;

            if (!TextUtils.isEmpty(historical.getOriginCustomEntityEntryValues())) {
                originEntryIds = stringUtils.split(removeLastCommaOrAtIfExists(historical.getOriginCustomEntityEntryValues()), separator, false, false, false);
            }

            for (int i = 0; i < internalValues.length; i++) {
                String internalValue = internalValues[i];
                String externalValue = externalValues[i];
                // With no origin values every entry gets an empty origin, which
                // getSimpleModelFromFieldHistorical turns into "0".
                String originEntryId = (originEntryIds == null) ? "" : originEntryIds[i];

                SimpleModelFromFieldHistorical simpleModelFromFieldHistorical = getSimpleModelFromFieldHistorical(internalValue, externalValue, originEntryId);
                simpleModelFromFieldHistoricalSet.add(simpleModelFromFieldHistorical);
            }
        }

        return gson.toJson(simpleModelFromFieldHistoricalSet);
    }

    /**
     * Removes at most one trailing ',' or '@': "a,," becomes "a,", and "a,@" becomes "a,". Null or
     * empty input comes back unchanged.
     */
    private String removeLastCommaOrAtIfExists(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        boolean endsWithCommaOrAt = value.charAt(value.length() - 1) == ',' || value.charAt(value.length() - 1) == '@';
        if (endsWithCommaOrAt) {
            value = value.substring(0, value.length() - 1);
        }

        return value;
    }

    private String getValuesSeparator(Field field) {
        // "M", ignoring case, splits on '@'; any other non-unique list type splits on ','.
        boolean isListTypeMultiples = field.getListType().equalsIgnoreCase("M");
        return isListTypeMultiples ? "@" : ",";
    }

    private SimpleModelFromFieldHistorical getSimpleModelFromFieldHistorical(String internalValue, String externalValue, String originEntryId) {
        SimpleModelFromFieldHistorical simpleModelFromFieldHistorical = new SimpleModelFromFieldHistorical();
        simpleModelFromFieldHistorical.setId(internalValue);
        simpleModelFromFieldHistorical.setValue(externalValue);
        // An empty origin entry id is stored as "0".
        simpleModelFromFieldHistorical.setObjectId(TextUtils.isEmpty(originEntryId) ? "0" : originEntryId);

        return simpleModelFromFieldHistorical;
    }

    /**
     * The response's group fields go to the duplicate-item grouping when the section allows
     * duplicate items, and to the insert-or-update time otherwise, never to both.
     */
    private void setGroupingDuplicateItemOrDateTimeInsertUpdate(FieldHistorical fieldHistorical, FieldHistoricalResponseValues historical, Section section) {
        if (section.isAllowDuplicateItems()) {
            fieldHistorical.setGroupingDuplicateItem(historical.getGroupFields());
        } else {
            fieldHistorical.setDateTimeOnInsertOrUpdateItem(historical.getGroupFields());
        }
    }
}
