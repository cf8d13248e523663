/*
 * After a sync, finds the multimedia section fields marked to fetch their content and downloads
 * what their value expressions point to. For each expression, the prefix picks the entities to
 * evaluate it against: items of the field's section, all locations, all tasks, or the current
 * agent. Each entity is put into one shared TaskExecutionManager before the parser runs, so the
 * parser reads the current entity from it. Each resulting text goes to MultimediaLinksService with
 * the field's subtype. Services are created lazily, and sections, items, locations and tasks are
 * cached in fields for the life of the instance.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.parser.ValueExpressionParser;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.util.HashMap;
import java.util.List;

public class DownloadMultimediaSectionFieldsContentAfterSyncService {
    public final Context context;
    public final FieldService fieldService;
    public MultimediaLinksService multimediaLinksService;
    /**
     * Cache filled by getSection so each section is read from its service once per instance.
     */
    public final HashMap<Long, Section> sectionsById = new HashMap<>();
    /**
     * Keyed by section id. A null item list is cached too, since containsKey then holds and the
     * section is not queried again.
     */
    public final HashMap<Long, List<Item>> itemsBySectionId = new HashMap<>();
    /**
     * Null means not loaded yet. If retrieveAll yields a null list, it stays null and is queried
     * again on the next location expression.
     */
    public List<Location> locations;
    public List<Task> tasks;
    public AgentService agentService;
    public LocationService locationService;
    public ItemService itemService;
    public TaskService taskService;
    public SectionService sectionService;

    public DownloadMultimediaSectionFieldsContentAfterSyncService(Context context){
        this.context = context;
        fieldService = new FieldService(context);
    }

    /**
     * Each create method builds its service only on first need and keeps it in its field for later
     * calls.
     */
    private void createMultimediaLinksService(){
        if (multimediaLinksService == null)
            multimediaLinksService = new MultimediaLinksService(context);
    }

    private void createAgentService(){
        if (agentService == null)
            agentService = new AgentService(context);
    }

    private void createLocationService(){
        if (locationService == null)
            locationService = new LocationService(context);
    }

    private void createItemService(){
        if (itemService == null)
            itemService = new ItemService(context);
    }

    private void createTaskService(){
        if (taskService == null)
            taskService = new TaskService(context);
    }

    private void createSectionService(){
        if (sectionService == null)
            sectionService = new SectionService(context);
    }

    private void changeProcessingDialogMode(ProcessingDialog processingDialog){
        if (processingDialog != null)
            processingDialog.setMode(ProcessingDialog.MODE_DOWNLOADING_MEDIAS_AFTER_SYNC);
    }

    /**
     * Only when at least one field needs downloading is the dialog switched to its after-sync
     * mode. One manager and one parser serve every field, so entity state set by one branch
     * remains until another branch overwrites it. Example: one field with an "$I" and a "$T"
     * expression, in a section with 3 items and with 5 tasks overall, gives 3 + 5 = 8
     * downloadMedia calls.
     */
    public void downloadMultimediaSectionFieldsContent(ProcessingDialog processingDialog){
        DataResult<Field> dataResult = fieldService.retrieveMultimediaSectionFieldsThatMustDownloadContentAfterSync();
        if (dataResult.getQueryResult().size() > 0){
            changeProcessingDialogMode(processingDialog);
            TaskExecutionManager taskExecutionManager = new TaskExecutionManager();
            ValueExpressionService valueExpressionService = new ValueExpressionService(context);
            ValueExpressionParser valueExpressionParser = new ValueExpressionParser(context, taskExecutionManager);
            for (Field field : dataResult.getQueryResult()){
                DataResult<ValueExpressionVO> valueExpressionsResult = valueExpressionService.retrieveValueExpressionBySectionField(field.getId());
                if (valueExpressionsResult.getQueryResult().size() > 0){
                    // Built once per field and reused for all of that field's expressions.
                    TTComponent ttComponent = ComponentsFactory.getInstance().makeComponent(field, context, taskExecutionManager);
                    for (ValueExpressionVO valueExpressionVO : valueExpressionsResult.getQueryResult()){
                        // The prefixes are tested in this order. An expression matching none of
                        // "$I", "$L", "$T" or "$P" is skipped without any download.
                        if (isExpressionFromItem(valueExpressionVO.getExpression()))
                            downloadMediasFromItems(field, taskExecutionManager, valueExpressionParser, ttComponent, valueExpressionVO);
                        else if (isExpressionFromLocation(valueExpressionVO.getExpression()))
                            downloadMediasFromLocations(field, taskExecutionManager, valueExpressionParser, ttComponent, valueExpressionVO);
                        else if (isExpressionFromTask(valueExpressionVO.getExpression()))
                            downloadMediasFromTasks(field, taskExecutionManager, valueExpressionParser, ttComponent, valueExpressionVO);
                        else if (isExpressionFromAgent(valueExpressionVO.getExpression()))
                            downloadMediasFromAgent(field, taskExecutionManager, valueExpressionParser, ttComponent, valueExpressionVO);
                    }
                }
            }
        }
    }

    private boolean isExpressionFromItem(String expression){
        return expression.startsWith("$I");
    }

    private boolean isExpressionFromLocation(String expression){
        return expression.startsWith("$L");
    }

    private boolean isExpressionFromTask(String expression){
        return expression.startsWith("$T");
    }

    private boolean isExpressionFromAgent(String expression){
        return expression.startsWith("$P");
    }

    /**
     * Reads a section from its service only on the first request for that id, then serves it from
     * sectionsById.
     */
    private Section getSection(long sectionId){
        if (!sectionsById.containsKey(sectionId)){
            createSectionService();
            Section section = (Section) sectionService.retrieveById(sectionId);
            sectionsById.put(section.getId(), section);
        }
        return sectionsById.get(sectionId);
    }

    private void downloadMediasFromItems(Field field, TaskExecutionManager taskExecutionManager, ValueExpressionParser valueExpressionParser, TTComponent ttComponent, ValueExpressionVO valueExpressionVO){
        List<Item> itens;
        // Items are cached per section, so several fields of one section share a single query.
        if (itemsBySectionId.containsKey(field.getSectionId())){
            itens = itemsBySectionId.get(field.getSectionId());
        }else{
            createItemService();
            itens = itemService.retrieveAllItemsFromSection(getSection(field.getSectionId())).getQueryResult();
            itemsBySectionId.put(field.getSectionId(), itens);
        }

        if (itens != null) {
            for (Item item : itens) {
                taskExecutionManager.setCurrentItemForExpression(item);
                downloadMedia(valueExpressionParser, valueExpressionVO, ttComponent, field);
            }
        }
    }

    private void downloadMediasFromLocations(Field field, TaskExecutionManager taskExecutionManager, ValueExpressionParser valueExpressionParser, TTComponent ttComponent, ValueExpressionVO valueExpressionVO){
        if (locations == null) {
            createLocationService();
            DataResult<Location> dataResult = locationService.retrieveAll();
            locations = dataResult.getQueryResult();
        }

        if (locations != null) {
            // One Task object is reused and only its location is swapped, so the parser sees each
            // location through a current task.
            Task task = new Task();
            for (Location location : locations) {
                task.setLocation(location);
                taskExecutionManager.setCurrentTask(task);
                downloadMedia(valueExpressionParser, valueExpressionVO, ttComponent, field);
            }
        }
    }

    private void downloadMediasFromTasks(Field field, TaskExecutionManager taskExecutionManager, ValueExpressionParser valueExpressionParser, TTComponent ttComponent, ValueExpressionVO valueExpressionVO){
        if (tasks == null){
            createTaskService();
            tasks = taskService.retrieveAll().getQueryResult();
        }

        if (tasks != null){
            for (Task task :  tasks){
                taskExecutionManager.setCurrentTask(task);
                downloadMedia(valueExpressionParser, valueExpressionVO, ttComponent, field);
            }
        }
    }

    private void downloadMediasFromAgent(Field field, TaskExecutionManager taskExecutionManager, ValueExpressionParser valueExpressionParser, TTComponent ttComponent, ValueExpressionVO valueExpressionVO){
        createAgentService();
        // Agent expressions are evaluated once, for the current agent only.
        taskExecutionManager.setCurrentAgent(agentService.getCurrentAgent());
        downloadMedia(valueExpressionParser, valueExpressionVO, ttComponent, field);
    }

    private void downloadMedia(ValueExpressionParser valueExpressionParser, ValueExpressionVO valueExpressionVO, TTComponent ttComponent, Field field){
        try {
            createMultimediaLinksService();
            // The parsed value is reduced to its description text before being handed over. An
            // exception for one media is printed and swallowed, so the remaining entities and
            // fields still run.
            String data = valueExpressionParser.parseExpression(valueExpressionVO, ttComponent).getValue().toSimpleModel().getDescription();
            multimediaLinksService.downloadMultimediaSectionFieldContentAfterSync(data, field.getSubType());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
