/*
 * Keeps every value and validation expression read from the database in maps keyed by the id of
 * the activity, section or field that owns it, split by object type and moment, and runs them
 * against a TaskExecutionManager. Entry points such as executePreActivityExpressions and
 * executePreFieldExpressions run value expressions before validation expressions, merge the
 * resulting ExpressionsFlow objects, and stop at the first flow 3. setCurrentEditableFieldsIds
 * must run for the fields on screen before notifyFieldValueChanged, because it builds the
 * dependency maps that find the expressions referencing a changed field. Value changes then
 * cascade through those maps. The methods share mutable state: the realTimeExecution flag, the set
 * of fields that expressions must not overwrite, and realTimeExecutionFlows. getInstance lazily
 * creates one static instance and returns it on every later call.
 */
package com.cyvavik.umovandroid.lib.expressions;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTImage;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.expressions.ActivityFieldManipulator;
import com.cyvavik.umovandroid.expressions.ActivityHistoricalManipulator;
import com.cyvavik.umovandroid.expressions.MediaPlayerImpl;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.expressions.parser.ExpressionParser;
import com.cyvavik.umovandroid.lib.expressions.parser.ValidationExpressionParser;
import com.cyvavik.umovandroid.lib.expressions.parser.ValueExpressionParser;
import com.cyvavik.umovandroid.lib.expressions.result.ArithmeticalResult;
import com.cyvavik.umovandroid.lib.expressions.result.BooleanResult;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;
import com.cyvavik.umovandroid.service.ValueExpressionService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpressionsController {

	/**
	 * Passed to every service, parser, manipulator and database call made here, and used to
	 * resolve localized strings.
	 */
	public final Context context;

	/**
	 * Value-expression maps from a boxed object id to a list of ValueExpressionVO in load order,
	 * rebuilt by setValueExpressions. The activity maps are looked up by activity id and the
	 * section map by section id. The field maps hold moments 1, 7 and 2 and are looked up by field
	 * id.
	 */
	public HashMap preActivityValueExpressions;
	public HashMap postActivityValueExpressions;
	public HashMap preSectionValueExpressions;
	public HashMap preFieldValueExpressions;
	public HashMap preFieldValueAfterValidationExpressions;
	public HashMap postFieldValueExpressions;

	/**
	 * Validation-expression maps rebuilt by setValidationExpressions. They use the same keying as
	 * the value maps, and each moment code goes to its own map.
	 */
	public HashMap preActivityValidationExpressions;
	public HashMap postActivityValidationExpressions;
	public HashMap preSectionValidationExpressions;
	public HashMap preFieldValidationExpressions;
	public HashMap postFieldValidationExpressions;
	public HashMap fieldChangeValidationExpressions;
	/**
	 * Keyed by the field an expression references, not the field that owns it, and rebuilt only by
	 * setCurrentEditableFieldsIds. This map holds moment-1 value expressions, the next holds
	 * moment-6 validations, and dependentValueExpressionsOnChange holds moment-7 value
	 * expressions.
	 */
	public HashMap dependentValueExpressions;
	public HashMap dependentValidationExpressions;
	public HashMap dependentValueExpressionsOnChange;
	public HashMap showItemsValidationExpressions;
	public HashMap listValuesFilterExpressions;
	public HashMap barCodeValidationExpressions;
	public HashMap showActivitiesValidationExpressions;
	public HashMap showSectionsValidationExpressions;
    public HashMap showTasksOnSameGroupingValidationExpressions;

	/**
	 * Field id to the flow 3 produced by a size error (ids 3 or 4) during real-time execution. A
	 * later real-time run of a value expression for that field removes the entry.
	 * clearExpressionsFlowShowMessageAndBlockByExpressionExecutedInRealTime empties the whole map.
	 */
	public final HashMap realTimeExecutionFlows;
	/**
	 * Set true only by notifyFieldValueChanged and set false by every execute entry point. It
	 * decides whether realTimeExecutionFlows is updated and how
	 * lastValueProcessedByValueExpressionsIsDifferent compares values.
	 */
	public boolean realTimeExecution;
	/**
	 * When true, value comparison follows the historical rules even while realTimeExecution is
	 * set.
	 */
	public boolean disableRealTimeExecution;
	/**
	 * When true, moment-1 value expressions may overwrite field values downloaded from the
	 * management panel even if the expression lacks its own flag.
	 */
	public boolean forceHistoricExecution;

	/**
	 * Fields whose expressions the pre/post field runs iterate, in array order. Starts empty and
	 * is replaced by setCurrentEditableFieldsIds.
	 */
	public long[] currentFieldsIds;
	/**
	 * Field ids that clearField has emptied. executeValueExpression will not write these fields
	 * until reloadExpressionValue removes the id or setCurrentEditableFieldsIds replaces the set.
	 */
	public HashSet fieldsMustNotBeUpdated;
	/**
	 * True only while executeReloadValueExpressions runs. It is forwarded to every setValueToField
	 * call.
	 */
	public boolean reloadingValueExpressions;

	/**
	 * Lazily assigned by getInstance; the field is public, so other code can also assign it
	 * directly.
	 */
	public static ExpressionsController instance;

	public ExpressionsController(Context context) {
		this.preActivityValueExpressions = new HashMap();
		this.postActivityValueExpressions = new HashMap();
		this.preSectionValueExpressions = new HashMap();
		this.preFieldValueExpressions = new HashMap();
		this.preFieldValueAfterValidationExpressions = new HashMap();
		this.postFieldValueExpressions = new HashMap();

		this.preActivityValidationExpressions = new HashMap();
		this.postActivityValidationExpressions = new HashMap();
		this.preSectionValidationExpressions = new HashMap();
		this.preFieldValidationExpressions = new HashMap();
		this.postFieldValidationExpressions = new HashMap();
		this.fieldChangeValidationExpressions = new HashMap();
		this.dependentValueExpressions = new HashMap();
		this.dependentValidationExpressions = new HashMap();
		this.dependentValueExpressionsOnChange = new HashMap();
		this.showItemsValidationExpressions = new HashMap();
		this.listValuesFilterExpressions = new HashMap();
		this.barCodeValidationExpressions = new HashMap();
		this.showActivitiesValidationExpressions = new HashMap();
		this.showSectionsValidationExpressions = new HashMap();
        this.showTasksOnSameGroupingValidationExpressions = new HashMap();

		this.realTimeExecutionFlows = new HashMap();

		this.currentFieldsIds = new long[0];
		this.fieldsMustNotBeUpdated = new HashSet();

		this.context = context;

		// The constructor therefore queries all validation and value expressions through the
		// services. context must already be assigned at this point because those services are
		// built with it.
		loadExpressions();
	}
	
	/**
	 * Builds a new manipulator on every call, and many helpers below call this once or more per
	 * expression. No manipulator state survives between calls.
	 */
	public ActivityFieldManipulator getActivityFieldManipulator(TaskExecutionManager taskManager) {
		return new ActivityFieldManipulator(context, taskManager);
	}
	
	public ActivityHistoricalManipulator getActivityHistoricalManipulator(TaskExecutionManager taskManager) {
		return new ActivityHistoricalManipulator(context, taskManager);
	}

	/**
	 * The context argument is used only when the instance is first created; every later call
	 * ignores it and returns the same object.
	 */
	public static synchronized ExpressionsController getInstance(Context context) {
		if (instance == null)
			instance = new ExpressionsController(context);
		return instance;
	}

	/**
	 * The long argument is boxed to Long for the lookup, which matches the boxed ids stored by
	 * setFieldMustNotBeUpdatedByExpressions.
	 */
	private boolean fieldCanBeUpdatedByExpressions(long fieldId) {
		return !fieldsMustNotBeUpdated.contains(fieldId);
	}

	private void setFieldMustNotBeUpdatedByExpressions(long fieldId) {
		fieldsMustNotBeUpdated.add(fieldId);
	}

	private void removeFieldMustNotBeUpdatedByExpressions(long fieldId) {
		fieldsMustNotBeUpdated.remove(fieldId);
	}

	/**
	 * Appends to the list for the expression's object id, creating the list on first use.
	 * Expressions sharing an object id therefore keep the order of the input array.
	 */
	private void addToMap(Map<Long, List<ValueExpressionVO>> expressionsMap, ValueExpressionVO expression) {
		List<ValueExpressionVO> expressionsList = expressionsMap.get(expression.getObjectId());
		if (expressionsList == null)
			expressionsList = new ArrayList<ValueExpressionVO>();
		expressionsList.add(expression);
		expressionsMap.put(expression.getObjectId(), expressionsList);
	}

	private void addToMap(Map<Long, List<ValidationExpressionVO>> expressionsMap, ValidationExpressionVO expression) {
		List<ValidationExpressionVO> expressionsList = expressionsMap.get(expression.getObjectId());
		if (expressionsList == null)
			expressionsList = new ArrayList<ValidationExpressionVO>();
		expressionsList.add(expression);
		expressionsMap.put(expression.getObjectId(), expressionsList);
	}

	/**
	 * Runs the expressions that depend on a field that just changed. Optional moment-1 dependents
	 * go first, then moment-6 validations owned by other current fields, then moment-7 dependents,
	 * and finally list components filtered by this field are refreshed. Every ExpressionsFlow
	 * produced here is discarded.
	 */
	public void notifyFieldValueChanged(long fieldId, TaskExecutionManager taskManager, boolean executeValueExpressions) {
		// Nothing in this method resets the flag, so it stays true until the next execute entry
		// point sets it false. clearField reaches this method too, so a non-real-time run can
		// switch the flag on partway through.
		realTimeExecution = true;

		if (executeValueExpressions) {
			// The list may be null when nothing references the field; executeValueExpressions
			// returns flow 1 for a null list.
			List<ValueExpressionVO> sectionDependentValueExpressions = (List) dependentValueExpressions.get(fieldId);
			executeValueExpressions(sectionDependentValueExpressions, taskManager);
		}

		List<ValidationExpressionVO> affectedValidationExpressions = (List) dependentValidationExpressions.get(fieldId);

		// Collects the owners of the affected validations, leaving out the changed field itself,
		// so a field's own moment-6 rule does not re-run because of its own edit.
		HashSet affectedValidationsFieldsIds = new HashSet();
		if (affectedValidationExpressions != null) {
			for (ValidationExpressionVO affectedValidationExpression : affectedValidationExpressions) {
                long affectedFieldId = affectedValidationExpression.getObjectId();
				if (affectedFieldId != fieldId)
					affectedValidationsFieldsIds.add(affectedFieldId);
			}

			// Gathers, from the dependency lists of every current field, the validations whose
			// owner is in the affected set. For example, if field 20 owns a rule referencing
			// fields 10 and 30 and field 10 changes, this collects that rule.
			List<ValidationExpressionVO> sectionValidationExpressions = new ArrayList<ValidationExpressionVO>();
			for (long sectionFieldId : getCurrentFieldsIds()) {
				List<ValidationExpressionVO> validationsForField = (List) dependentValidationExpressions.get(sectionFieldId);
				if (validationsForField != null) {
					for (ValidationExpressionVO validation : validationsForField) {
						if (affectedValidationsFieldsIds.contains(validation.getObjectId()))
							sectionValidationExpressions.add(validation);
					}
				}
			}

			// Grouping by owner runs each field's validations as one list. Within a field, a
			// hide-type flow or flow 3 stops the remaining rules of that field only.
			Map<Long, List<ValidationExpressionVO>> validationsByObjectId = separateExpressionsByObjectId(sectionValidationExpressions);

			for (Long fieldObjectId : validationsByObjectId.keySet()) {
				List<ValidationExpressionVO> fieldValidationExpressions = validationsByObjectId.get(fieldObjectId);
				executeValidationExpressions(fieldValidationExpressions, taskManager);
			}
		}

		// Moment-7 dependents run whether or not executeValueExpressions was requested.
		List<ValueExpressionVO> sectionDependentValueExpressions = (List) dependentValueExpressionsOnChange.get(fieldId);
		executeValueExpressions(sectionDependentValueExpressions, taskManager);

		refreshContentOfListsAfterChangeFieldValue(fieldId, taskManager);
	}

	private Map<Long, List<ValidationExpressionVO>> separateExpressionsByObjectId(List<ValidationExpressionVO> sectionExpressions) {
		Map<Long, List<ValidationExpressionVO>> sectionExpressionsByObjectId = new HashMap<Long, List<ValidationExpressionVO>>();
		for (ValidationExpressionVO expression : sectionExpressions) {
			Long objectId = Long.valueOf(expression.getObjectId());
			if (sectionExpressionsByObjectId.containsKey(objectId)){
				List<ValidationExpressionVO> fieldExpressions = sectionExpressionsByObjectId.get(objectId);
				fieldExpressions.add(expression);
			}else{
				List<ValidationExpressionVO> fieldExpressions = new ArrayList<ValidationExpressionVO>();
				fieldExpressions.add(expression);
				sectionExpressionsByObjectId.put(objectId, fieldExpressions);
			}
		}
		return sectionExpressionsByObjectId;
	}

	/**
	 * Asks the validation service, for each on-screen component other than the changed one,
	 * whether its list content is filtered by the changed field, and refreshes only those
	 * components. A null component list skips the step.
	 */
	private void refreshContentOfListsAfterChangeFieldValue(long fieldId, TaskExecutionManager taskManager) {
        ValidationExpressionService validationExpressionService = new ValidationExpressionService(this.context);
        List<TTComponent> currentComponents = taskManager.getCurrentComponents();
		if (currentComponents != null) {
			for (TTComponent c : currentComponents) {
				if (c.getSectionField().getId() != fieldId) {
					if (validationExpressionService.doesFieldFilterListContentByOtherField(c.getSectionField(), fieldId, taskManager))
						c.refreshContent();
				}
			}
		}
	}

	/**
	 * Evaluates one validation expression and turns its boolean result into a flow through
	 * createFlowForValidationExpressionResult.
	 */
	public ExpressionsFlow executeValidationExpression(ValidationExpressionVO expression, TaskExecutionManager taskManager) {
		// A visibility-gated rule on a field that is not visible returns flow 1 without parsing.
		// This also skips resetFieldHiddenByExpressions and every other side effect.
		if (!mustExecuteValidationExpression(expression, taskManager)) {
			return new ExpressionsFlow((byte) 1, "", false);
		}
		BooleanResult result = new ValidationExpressionParser(context, taskManager).parseExpression(expression);
		// For positive-sentence expressions the parser result goes through denyResult before the
		// flow is chosen.
		if (expression.isPositiveSentence()) {
			result.denyResult();
		}
		return createFlowForValidationExpressionResult(expression, result, taskManager);
	}

	/**
	 * Re-runs pre-field expressions over stored field historicals of the current activity, section
	 * by section, using a scratch TaskExecutionManager built from the singleton's activity
	 * historical, fields and historicals. When the flag is true, fields also qualify if a moment-1
	 * or moment-7 value expression is marked for management-panel historicals.
	 */
	public void reloadValueExpressions(boolean executeOnlyExpressionsAtFieldHistoricalThatMustOccursWhenDownloadedOnManagementPanel) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		HashMap<Long, Map<String, Map<Long, FieldHistorical>>> currentFieldHistoricals = taskExecutionManager.getCurrentFieldHistoricals();
		List<Section> currentSections = TaskExecutionManager.getInstance().getCurrentSections();
		List<Field> currentActivityFields = TaskExecutionManager.getInstance().getCurrentActivityFields();
		// With no historicals at all, nothing runs and no state changes.
		if (currentFieldHistoricals != null && !currentFieldHistoricals.isEmpty()) {
			ItemService itemService = new ItemService(context);
			SystemParametersService systemParametersService = new SystemParametersService(context);
			long defaultItemId = systemParametersService.getSystemParameters().getDefaultItemId();

			Item defaultItem = new Item();
			defaultItem.setId(defaultItemId);

			// setCurrentSection and setCurrentItemForExpression during the reload act on this
			// copy, not on the singleton. The historicals map itself is the same object the
			// singleton returns.
			TaskExecutionManager taskManager = new TaskExecutionManager();
			taskManager.setCurrentActivityHistorical(taskExecutionManager.getCurrentActivityHistorical());
			taskManager.setCurrentActivityFields(currentActivityFields);
			taskManager.setCurrentFieldHistoricals(taskExecutionManager.getCurrentFieldHistoricals());
			for (Section section : currentSections) {
				taskManager.setCurrentSection(section);
				// Sections without a historicals entry are skipped, but the copy's current section
				// is still set to them first.
				if (currentFieldHistoricals.containsKey(section.getId())) {
					Map<String, Map<Long, FieldHistorical>> sectionFieldHistoricals = currentFieldHistoricals.get(section.getId());
					if (sectionFieldHistoricals != null) {
						Collection<Map<Long, FieldHistorical>> itemFieldHistoricals = sectionFieldHistoricals.values();
						List<FieldHistorical> fieldHistoricalList = new ArrayList<>();
						for (Field field : currentActivityFields) {
							if (field.getSectionId() == section.getId()) {
								// Only fields belonging to this section and passing
								// mustReprocessValueExpressions contribute historicals. Each item
								// map of the section is scanned for the field.
								if (mustReprocessValueExpressions(field, executeOnlyExpressionsAtFieldHistoricalThatMustOccursWhenDownloadedOnManagementPanel)) {
									for (Map<Long, FieldHistorical> itemSectionFieldsHistoricals : itemFieldHistoricals) {
										if (itemSectionFieldsHistoricals.containsKey(field.getId())) {
											FieldHistorical fieldHistorical = itemSectionFieldsHistoricals.get(field.getId());
											if (fieldHistorical != null) {
												// A single historical on the default item marks the
												// whole section as using the default item.
												// getItemsToReloadValueExpressions then returns
												// null, and the section runs once without a per-item
												// loop.
												if (fieldHistorical.getItemId() == defaultItemId) {
													section.setUsesDefaultItem(true);
													section.setDefaultItem(defaultItem);
												}
												fieldHistoricalList.add(fieldHistorical);
											}
										}
									}
								}
							}
						}

						// setCurrentEditableFieldsIds rebuilds this controller's dependency maps
						// and clears fieldsMustNotBeUpdated. The state left behind after the
						// reload belongs to the last section processed.
						if (!fieldHistoricalList.isEmpty()) {
							long[] fieldsCodes = getFieldsIdsToReloadValueExpressions(fieldHistoricalList);
							setCurrentEditableFieldsIds(fieldsCodes, taskManager);
							HashMap<String, Item> currentItems = getItemsToReloadValueExpressions(section, fieldHistoricalList);
							// Null means the section uses the default item, so expressions run
							// once with no current item.
							if (currentItems == null) {
								taskManager.setCurrentItemForExpression(null);
								executeReloadValueExpressions(taskManager);
							} else {
								// Runs the whole pre-field sequence once per distinct item and
								// grouping pair, each inside its own transaction.
								for (String key : currentItems.keySet()) {
									Item currentItem = currentItems.get(key);
									setItemOnTaskExecutionManagerToReloadValueExpressions(itemService, taskManager, currentItem);
									executeReloadValueExpressions(taskManager);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns one Item per distinct item id and grouping pair found in the historicals, or null
	 * when the section was marked as using the default item.
	 */
	private HashMap<String, Item> getItemsToReloadValueExpressions(Section section, List<FieldHistorical> fieldHistoricals) {
		if (section.isUsesDefaultItem()) {
			return null;
		} else {
			HashMap<String, Item> currentItems = new HashMap<>();
			for (FieldHistorical fieldHistorical : fieldHistoricals) {
				// For item id 42 and grouping 3 the key is "42_3". When several historicals share
				// a key, only the first one's insert/update time is copied.
				String key = fieldHistorical.getItemId() + "_" + fieldHistorical.getGroupingDuplicateItem();
				if (!currentItems.containsKey(key)) {
					Item currentItem = new Item();
					currentItem.setId(fieldHistorical.getItemId());
					currentItem.setGroupingDuplicateItemId(fieldHistorical.getGroupingDuplicateItem());
					currentItem.setDateTimeOnInsertOrUpdateItem(fieldHistorical.getDateTimeOnInsertOrUpdateItem());
					currentItems.put(key, currentItem);
				}
			}
			return currentItems;
		}
	}
	
	/**
	 * The && binds tighter than ||. The management-panel flag therefore counts only together with
	 * a marked value expression, while the field's own reprocess flag qualifies it alone.
	 */
	private boolean mustReprocessValueExpressions(Field field, boolean executeOnlyExpressionsAtFieldHistoricalThatMustOccursWhenDownloadedOnManagementPanel) {
		return field.isMustExecuteValueExpressionsAtFieldHistoricalWhenAnotherFieldWasChanged()
				|| executeOnlyExpressionsAtFieldHistoricalThatMustOccursWhenDownloadedOnManagementPanel
				&& hasValueExpressionsThatMustExecuteExpressionOnHistoricFromManagementPanel(field.getId());
	}

	/**
	 * When a field has moment-1 value expressions, only that list is checked. The moment-7 list is
	 * consulted only when the field has no moment-1 entry.
	 */
	private boolean hasValueExpressionsThatMustExecuteExpressionOnHistoricFromManagementPanel(long fieldId) {
		if (preFieldValueExpressions.containsKey(fieldId)) {
			List<ValueExpressionVO> valueExpressions = (List<ValueExpressionVO>) preFieldValueExpressions.get(fieldId);
			return mustExecuteAnyExpressionOnHistoricFromManagementPanel(valueExpressions);
		} else if (preFieldValueAfterValidationExpressions.containsKey(fieldId)) {
			List<ValueExpressionVO> valueExpressions = (List<ValueExpressionVO>) preFieldValueAfterValidationExpressions.get(fieldId);
			return mustExecuteAnyExpressionOnHistoricFromManagementPanel(valueExpressions);
		}
		return false;
	}

	/**
	 * True as soon as one expression in the list carries the management-panel flag; false for null
	 * or empty lists.
	 */
	private boolean mustExecuteAnyExpressionOnHistoricFromManagementPanel(List<ValueExpressionVO> valueExpressions) {
		if (valueExpressions != null) {
			for (ValueExpressionVO valueExpression : valueExpressions) {
				if (valueExpression.isMustExecuteExpressionOnHistoricFromManagementPanel()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Removes duplicate field ids through a HashSet. Historicals for fields 5, 5 and 7 give an
	 * array of length 2, in HashSet iteration order rather than input order.
	 */
	private long[] getFieldsIdsToReloadValueExpressions(List<FieldHistorical> fieldHistoricals) {
		Set<Long> fieldsCodesSet = new HashSet<>();
		for (FieldHistorical fieldHistorical : fieldHistoricals) {
			fieldsCodesSet.add(fieldHistorical.getFieldId());
		}
		long[] fieldsCodes = new long[fieldsCodesSet.size()];
		int i = 0;
		for (Long fieldId : fieldsCodesSet) {
			fieldsCodes[i] = fieldId.longValue();
			i++;
		}
		return fieldsCodes;
	}

	/**
	 * Keeps the already loaded item when the id matches, refreshing only grouping and timestamp.
	 * The database is hit only when the item changes, and the loaded item stays in the scratch
	 * manager across sections.
	 */
	private void setItemOnTaskExecutionManagerToReloadValueExpressions(ItemService itemService, TaskExecutionManager taskExecutionManager, Item currentItem) {
		if (taskExecutionManager.getCurrentItemForExpression() == null) {
			taskExecutionManager.setCurrentItemForExpression(getItemFromDatabase(itemService, currentItem));
		} else {
			if (taskExecutionManager.getCurrentItemForExpression().getId() != currentItem.getId()) {
				taskExecutionManager.setCurrentItemForExpression(getItemFromDatabase(itemService, currentItem));
			} else {
				taskExecutionManager.getCurrentItemForExpression().setGroupingDuplicateItemId(currentItem.getGroupingDuplicateItemId());
				taskExecutionManager.getCurrentItemForExpression().setDateTimeOnInsertOrUpdateItem(currentItem.getDateTimeOnInsertOrUpdateItem());
			}
		}
	}

	/**
	 * Loads the stored item by id and copies over the grouping and timestamp taken from the
	 * historical, because those live on the historical rather than on the item row.
	 */
	private Item getItemFromDatabase(ItemService itemService,Item currentItemTmp) {
		long currentItemRowId = currentItemTmp.getId();
		Item currentItem = itemService.retrieveById(currentItemRowId);
		currentItem.setGroupingDuplicateItemId(currentItemTmp.getGroupingDuplicateItemId());
		currentItem.setDateTimeOnInsertOrUpdateItem(currentItemTmp.getDateTimeOnInsertOrUpdateItem());
		return currentItem;
	}

	/**
	 * Marks the transaction successful only if executePreFieldExpressions returns normally. The
	 * finally block ends the transaction and clears reloadingValueExpressions even on an
	 * exception. The resulting flow is discarded.
	 */
	private void executeReloadValueExpressions(TaskExecutionManager taskManager) {
		reloadingValueExpressions = true;

		try {
			DataBaseManager.getInstance(context).beginDatabaseTransaction();
			this.executePreFieldExpressions(taskManager);
			DataBaseManager.getInstance(context).setTransactionSuccessful();
		} finally {
			DataBaseManager.getInstance(context).endDataBaseTransaction();
			reloadingValueExpressions = false;
		}
	}
	
	/**
	 * Rules without the visibility flag always run. Rules with it depend on the manipulator's
	 * visibility check for the owning field.
	 */
	private boolean mustExecuteValidationExpression(ValidationExpressionVO expression, TaskExecutionManager taskManager) {
		if (expression.isExecuteOnlyIfFieldIsVisible()) {
			return getActivityFieldManipulator(taskManager).isFieldVisibleForValidations(expression.getObjectId());
		}
		return true;
	}

	/**
	 * Replaces all six value maps, so expressions from earlier loads are dropped. The dependency
	 * maps keep referring to the old lists until setCurrentEditableFieldsIds runs again.
	 */
	public void setValueExpressions(ValueExpressionVO[] valueExpressions) {
		preActivityValueExpressions = new HashMap();
		postActivityValueExpressions = new HashMap();
		preSectionValueExpressions = new HashMap();
		preFieldValueExpressions = new HashMap();
		postFieldValueExpressions = new HashMap();
		preFieldValueAfterValidationExpressions = new HashMap();

		for (int i = 0; i < valueExpressions.length; ++i) {
			ValueExpressionVO expression = valueExpressions[i];

			// Object type 1 is keyed per activity, 2 per section and 3 per field. Moment codes not
			// listed for a type are not stored anywhere, and type-2 expressions of every moment go
			// to the pre-section map.
			if (expression.getObjectType() == 1) {
				if (expression.getMoment() == 1)
					addToMap(preActivityValueExpressions, expression);
				else if (expression.getMoment() == 2)
					addToMap(postActivityValueExpressions, expression);

			} else if (expression.getObjectType() == 2) {
				addToMap(preSectionValueExpressions, expression);

			} else if (expression.getObjectType() == 3) {
				if (expression.getMoment() == 1)
					addToMap(preFieldValueExpressions, expression);
				else if (expression.getMoment() == 2) {
					addToMap(postFieldValueExpressions, expression);
				}else if (expression.getMoment() == 7) {
					addToMap(preFieldValueAfterValidationExpressions, expression);
				}
			}
		}
	}

	/**
	 * Replaces the validation maps, routing each expression by object type and moment code. The
	 * dependent validation map is rebuilt separately by setCurrentEditableFieldsIds.
	 */
	public void setValidationExpressions(ValidationExpressionVO[] validationExpressions) {
		preActivityValidationExpressions = new HashMap();
		postActivityValidationExpressions = new HashMap();
        preSectionValidationExpressions = new HashMap();
		preFieldValidationExpressions = new HashMap();
		postFieldValidationExpressions = new HashMap();
		showItemsValidationExpressions = new HashMap();
		listValuesFilterExpressions = new HashMap();
		barCodeValidationExpressions = new HashMap();
		fieldChangeValidationExpressions = new HashMap();
		showActivitiesValidationExpressions = new HashMap();
		showSectionsValidationExpressions = new HashMap();
        showTasksOnSameGroupingValidationExpressions = new HashMap();

		for (int i = 0; i < validationExpressions.length; ++i) {
			ValidationExpressionVO expression = validationExpressions[i];

			if (expression.getObjectType() == 1) {
				if (expression.getMoment() == 1)
					addToMap(preActivityValidationExpressions, expression);
				else if (expression.getMoment() == 2)
					addToMap(postActivityValidationExpressions, expression);
				else if (expression.getMoment() == 8)
					addToMap(showActivitiesValidationExpressions, expression);
                else if (expression.getMoment() == 10)
                    addToMap(showTasksOnSameGroupingValidationExpressions, expression);

			} else if (expression.getObjectType() == 2) {
				// For sections, moment 3 and moment 9 have their own maps and every other moment
				// code is treated as pre-section.
				if (expression.getMoment() == 3) {
					addToMap(showItemsValidationExpressions, expression);
				} 
				else if (expression.getMoment() == 9)
					addToMap(showSectionsValidationExpressions, expression);
				else
					addToMap(preSectionValidationExpressions, expression);

			} else if (expression.getObjectType() == 3) {
				// Field moments 1, 2, 4, 5 and 6 each have a map. Any other field moment is
				// dropped, and moment 6 feeds the dependency map built in
				// setCurrentEditableFieldsIds.
				if (expression.getMoment() == 1) {
					addToMap(preFieldValidationExpressions, expression);

				} else if (expression.getMoment() == 2) {
					addToMap(postFieldValidationExpressions, expression);

				} else if (expression.getMoment() == 4) {
					addToMap(listValuesFilterExpressions, expression);

				} else if (expression.getMoment() == 5) {
					addToMap(barCodeValidationExpressions, expression);

				} else if (expression.getMoment() == 6) {
					addToMap(fieldChangeValidationExpressions, expression);
				}
			}
		}
	}

	/**
	 * Visibility is not checked here. Every expression is evaluated, and the last failing one with
	 * a finalize flag decides the flow, because later failures overwrite earlier ones.
	 */
	public ExpressionsFlow executeExpressionForFinalizeTaskOrActivityTask(List<ValidationExpressionVO> activityValidation, TaskExecutionManager taskManager) {
		// A null or empty list, or one where no failing expression carries a finalize flag,
		// returns this flow 1 unchanged.
		ExpressionsFlow expressionsFlow = new ExpressionsFlow((byte) 1, "", false);
		if (activityValidation != null && !activityValidation.isEmpty()) {
			BooleanResult result;
			for (ValidationExpressionVO validationExpressionVO : activityValidation) {
				result = new ValidationExpressionParser(context, taskManager).parseExpression(validationExpressionVO);
				if (validationExpressionVO.isPositiveSentence()) {
					result.denyResult();
				}
				// A failing expression with neither finalize flag leaves the flow as it is.
				if (!result.isTrue() && (validationExpressionVO.shouldFinalizeTask() || validationExpressionVO.shouldFinalizeActivityTask()))
					expressionsFlow = buildExpressionFlowResultForFinalizeTaskOrActivityTask(validationExpressionVO);
			}
		}
		return expressionsFlow;
	}

	/**
	 * When both flags are set, finalize-task wins and gives flow 8. The activity-task flag alone
	 * gives flow 9, and neither flag gives flow 1.
	 */
	public ExpressionsFlow buildExpressionFlowResultForFinalizeTaskOrActivityTask(ValidationExpressionVO validationExpressionVO) {
		ExpressionsFlow expressionsFlow;
		if (validationExpressionVO.shouldFinalizeTask()) {
			expressionsFlow = new ExpressionsFlow((byte) 8, "", false);
		} else if (validationExpressionVO.shouldFinalizeActivityTask()) {
			expressionsFlow = new ExpressionsFlow((byte) 9, "", false);
		} else {
			expressionsFlow = new ExpressionsFlow((byte) 1, "", false);
		}
		return expressionsFlow;
	}

	/**
	 * Runs the list in order, merging each flow into an accumulated one that starts at flow 1. A
	 * null or empty list returns that flow 1.
	 */
	public ExpressionsFlow executeValidationExpressions(List<ValidationExpressionVO> expressions, TaskExecutionManager taskManager) {
		ExpressionsFlow flow = new ExpressionsFlow((byte) 1, "");

		if (expressions != null && !expressions.isEmpty()) {
			ValidationExpressionVO validationExpressionVO;
			ExpressionsFlow expressionFlow;
			for (int i = 0; i < expressions.size(); ++i) {
				validationExpressionVO = expressions.get(i);
				expressionFlow = executeValidationExpression(validationExpressionVO, taskManager);
				// A hide-type flow (4, 5, 6, 7, 10 or 11) is returned as is, and the flow merged
				// so far is dropped.
				if (flowMustHideElement(expressionFlow)) {
					return expressionFlow;
				}
				flow = ExpressionsFlow.mergeExpressionsFlow(flow, expressionFlow);

				// On flow 3 this expression's clear-fields setting goes onto the merged flow and
				// the loop stops. The real-time show/hide step below is skipped for this
				// expression.
				if (flow.getFlow() == 3) {
					flow.setClearFieldsOfLastShowedPage(validationExpressionVO.isClearFieldsOfLastShowedPageWhenValidationIsFalse());
					break;
				}

				// Uses the boolean result carried by the merged flow, not by this expression's own
				// flow.
				executeValidationExpressionInRealTime(validationExpressionVO, flow, taskManager);
			}
		}

		return flow;
	}

	/**
	 * Acts only on rules with the field-visible moment flag. With the clear-only option, true
	 * reloads the field's value expressions and false clears the field. Otherwise, true shows the
	 * field and false hides it.
	 */
	private void executeValidationExpressionInRealTime(ValidationExpressionVO validationExpressionVO, ExpressionsFlow flow, TaskExecutionManager taskManager) {
		if (validationExpressionVO.mustHideFieldIfReturnFalseWhenMomentIsFieldIsVisibleOnValidationExpression()) {
			if (validationExpressionVO.mustJustClearFieldIfReturnFalse()) {
				if (flow.getBooleanResult().isTrue()) {
					reloadExpressionValue(validationExpressionVO, taskManager);
				} else {
					clearField(validationExpressionVO, taskManager);
				}
			} else {
				if (flow.getBooleanResult().isTrue()) {
					showField(validationExpressionVO, taskManager);
				} else {
					hideField(validationExpressionVO, taskManager);
				}
			}
		}
	}

	/**
	 * Re-runs a field's moment-1 and moment-7 value expressions after a real-time validation,
	 * provided the rule has the hide-and-clear flag. Label fields qualify when empty or showing
	 * their description, images with overlay text never do, and other fields qualify only when
	 * empty.
	 */
	public void executeValueExpressionWhenValidationExpressionInRealTimeAndHideFieldEmptyValueAndFieldEmpty(ValidationExpressionVO validationExpressionVO, long objectId, TaskExecutionManager taskManager) {
		try {
			if (validationExpressionVO.mustHideFieldAndClearValueOnValidationExpressionInRealTime()){
				if(mustExecuteValueExpressionsOnLabelField(objectId, taskManager)){ //Label field whose value is empty or equals its description
					executeValueExpressionWhenValidationExpressionInRealTimeAndHideFieldEmptyValueAndFieldEmpty(objectId, taskManager);
				}else if(doNotProcessValueExpressionsOnTextOverImage(taskManager, objectId)) { //Image with text drawn over it: value expressions are skipped
					//Do nothing
				}else if(TextUtils.isEmpty(this.getActivityFieldManipulator(taskManager).getFieldValue(objectId, false).toString())){//if the field is empty
					executeValueExpressionWhenValidationExpressionInRealTimeAndHideFieldEmptyValueAndFieldEmpty(objectId, taskManager);
				}
			}

		} catch (FieldManipulationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only for a type "I" component (compared ignoring case) whose overlay text is non-empty.
	 * The cast to TTImage relies on type "I" components being images.
	 */
	private boolean doNotProcessValueExpressionsOnTextOverImage(TaskExecutionManager taskManager, long fieldId) {
		TTComponent component = getActivityFieldManipulator(taskManager).getComponent(fieldId);
		if(component != null && component.getSectionField().getFieldType().equalsIgnoreCase("I")){
			if(!TextUtils.isEmpty(((TTImage)component).getTextToDrawOverImage())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Concatenates moment-1 then moment-7 expressions for the field and runs them with a fresh
	 * cascade set. Either list may be missing.
	 */
	private void executeValueExpressionWhenValidationExpressionInRealTimeAndHideFieldEmptyValueAndFieldEmpty(long objectId, TaskExecutionManager taskManager) {
		List<ValueExpressionVO> valueExpressions = new ArrayList<>();
		List valueExpressionList =  (List) preFieldValueExpressions.get(objectId);
		List valueExpressionAfterValidationList =  (List) preFieldValueAfterValidationExpressions.get(objectId);

		if(valueExpressionList!=null){
			valueExpressions.addAll(valueExpressionList);
		}
		if(valueExpressionAfterValidationList!=null){
			valueExpressions.addAll(valueExpressionAfterValidationList);
		}
		executeValueExpressions(valueExpressions, taskManager);
	}

	/**
	 * Only type "E" fields can return true, either when the value is empty or when it equals the
	 * field description exactly. Any exception is printed and yields false.
	 */
	private boolean mustExecuteValueExpressionsOnLabelField(long objectId, TaskExecutionManager taskManager) {
		try {
			Field field = getActivityFieldManipulator(taskManager).loadField(objectId);
			if (field != null && field.getFieldType().equals("E")) { //A label field
				String value = this.getActivityFieldManipulator(taskManager).getFieldValue(objectId, false).toString();
				if (TextUtils.isEmpty(value)) {
					return true;
				}else{
					return value.equals(field.getDescription());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Maps a validation result to a flow. Rules with a finalize flag always give flow 1, because
	 * finalize flows are built by the separate finalize methods.
	 */
	private ExpressionsFlow createFlowForValidationExpressionResult(ValidationExpressionVO validationExpressionVO, BooleanResult booleanResult, TaskExecutionManager taskManager) {
        ExpressionsFlow expressionsFlow;
        // This early return skips the toast setting applied at the end.
        if (validationExpressionVO.shouldFinalizeActivityTask() || validationExpressionVO.shouldFinalizeTask()) {
            return new ExpressionsFlow((byte) 1, "", false);
        } else {
            // A valid result first clears any hidden-by-expressions state for the field. The
            // branches below are then tried in order and the first match wins, so a rule with
            // several flags takes the earliest one.
            if (booleanResult.isValid()) {
                resetFieldHiddenByExpressions(validationExpressionVO, taskManager);
                // Field-visible rules return flow 1 carrying the boolean result.
                // executeValidationExpressionInRealTime later reads it to decide show/hide or
                // clear/reload.
                if (validationExpressionVO.mustHideFieldIfReturnFalseWhenMomentIsFieldIsVisibleOnValidationExpression()) {
                    expressionsFlow = new ExpressionsFlow((byte) 1, "", false);
                    expressionsFlow.setBooleanResult(booleanResult);
                } else if (validationExpressionVO.mustRequestHistoricalApproval()) {
                    expressionsFlow = setHistoricalForRequestApproval(taskManager, booleanResult);
                } else if (booleanResult.isTrue()) {
                    expressionsFlow = new ExpressionsFlow((byte) 1, "", false);
                } else if (validationExpressionVO.mustHideActivityIfReturnFalse()) {
                    expressionsFlow = new ExpressionsFlow((byte) 6, "", false);
                } else if(validationExpressionVO.mustHideTaskOnSameGroupingIfReturnFalse()) {
                    expressionsFlow = new ExpressionsFlow((byte) 10, "", false);
                } else if (validationExpressionVO.mustHideSectionIfReturnFalse()) {
                    expressionsFlow = new ExpressionsFlow((byte) 7, "", false);
                } else if (validationExpressionVO.mustHideAndCancelSectionIfReturnFalse()) {
                    expressionsFlow = new ExpressionsFlow((byte) 11, "", false);
                } else if (validationExpressionVO.mustHideItemIfReturnFalse()) {
                    expressionsFlow = new ExpressionsFlow((byte) 4, "", false);
                } else if (validationExpressionVO.mustHideListEntryIfReturnFalse()) {
                    expressionsFlow = new ExpressionsFlow((byte) 5, "", false);
                } else if (validationExpressionVO.mustJustClearFieldIfReturnFalse()) {
                    expressionsFlow = clearField(validationExpressionVO, taskManager);
                } else if (validationExpressionVO.mustHideFieldIfReturnFalse()) {
                    expressionsFlow = hideField(validationExpressionVO, taskManager);
                } else if (validationExpressionVO.mustShowChatIconIfReturnFalse()) {
                    expressionsFlow = showChatIcon(validationExpressionVO, taskManager);
                } else if (validationExpressionVO.getWhatDoIfReturnsFalse() == 1) {
                    // Only whatDoIfReturnsFalse 1 yields flow 2. Every other unmatched value
                    // yields flow 3, and both use the parser's message and the rule's alert
                    // setting.
                    expressionsFlow = new ExpressionsFlow((byte) 2, booleanResult.getMessage(), validationExpressionVO.isPlayAlertOnError());
                } else {
                    expressionsFlow = new ExpressionsFlow((byte) 3, booleanResult.getMessage(), validationExpressionVO.isPlayAlertOnError());
                }
            } else {
                // An invalid result (parse error) hides the list entry when the rule asks for it.
                // Otherwise it becomes flow 3 with the localized error heading, a newline, and the
                // parser message.
                if (validationExpressionVO.mustHideListEntryIfReturnFalse()) {
                    expressionsFlow = new ExpressionsFlow((byte) 5, "", false);
                } else {
                    String message = LanguageService.getValue(this.context, "expressions.messages.validationExpressionError");
                    expressionsFlow = new ExpressionsFlow((byte) 3, message + "\n" + booleanResult.getMessage(), validationExpressionVO.isPlayAlertOnError());
                }
            }
        }
        // Applied to every flow built above, including those from clearField, hideField and
        // showChatIcon.
        expressionsFlow.setShowMessageAsToast(validationExpressionVO.isShowMessageAsToast());
		return expressionsFlow;
	}

	/**
	 * Clears first, then hides. A failure inside clearField is caught there, so the field is still
	 * hidden, and only exceptions from hiding reach this catch.
	 */
	private ExpressionsFlow hideField(ValidationExpressionVO validationExpressionVO, TaskExecutionManager taskManager) {
		try {
			long fieldId = validationExpressionVO.getObjectId();
			clearField(validationExpressionVO, taskManager);
			getActivityFieldManipulator(taskManager).hideField(fieldId);
			return new ExpressionsFlow((byte) 1, "", validationExpressionVO.isPlayAlertOnError());
		} catch (Exception e) {
			Log.e("uMov", e.toString());
			FirebaseCrashlytics.getInstance().recordException(e);
			return new ExpressionsFlow((byte) 3, e.toString(), validationExpressionVO.isPlayAlertOnError());
		}
	}

	/**
	 * Clears the owning field only when whatDoIfReturnsFalse is 0 or 5; other values return flow 1
	 * without touching the field. Any exception is logged, reported to Crashlytics and returned as
	 * flow 3 with the exception text.
	 */
	private ExpressionsFlow clearField(ValidationExpressionVO validationExpressionVO, TaskExecutionManager taskManager) {
		try {
			long fieldId = validationExpressionVO.getObjectId();
			if(validationExpressionVO.getWhatDoIfReturnsFalse()==0 ||
					validationExpressionVO.getWhatDoIfReturnsFalse()==5){
				// Blocking the field before writing keeps its value expressions from refilling it
				// during the cascade that the notify call below triggers.
				setFieldMustNotBeUpdatedByExpressions(fieldId);
				// An already blank field is not written again and triggers no notification. When
				// the value cannot be read, isFieldWithValueNotBlank returns false, so the write
				// is skipped.
				if (isFieldWithValueNotBlank(fieldId, taskManager)) {
					setValueToField(taskManager, fieldId, new ExpressionValue(""));
					// Re-enters notifyFieldValueChanged with value expressions enabled, which sets
					// realTimeExecution true and runs dependents of the now-empty field.
					notifyFieldValueChanged(fieldId, taskManager, true);
				}
			}
			return new ExpressionsFlow((byte) 1, "", validationExpressionVO.isPlayAlertOnError());
		} catch (Exception e) {
			Log.e("uMov", e.toString());
			FirebaseCrashlytics.getInstance().recordException(e);
			return new ExpressionsFlow((byte) 3, e.toString(), validationExpressionVO.isPlayAlertOnError());
		}
	}

	/**
	 * Sets a flag on the task manager and always returns flow 1 with the rule's alert setting.
	 */
	private ExpressionsFlow showChatIcon(ValidationExpressionVO validationExpressionVO, TaskExecutionManager taskManager) {
		taskManager.setMustShowChatIconByConnectorCommunicationFailureOrValidationExpression(true);
		return new ExpressionsFlow((byte) 1, "", validationExpressionVO.isPlayAlertOnError());
	}

	/**
	 * Shows the field, then lifts its update block and re-runs its value expressions when the
	 * reload conditions hold.
	 */
	private void showField(ValidationExpressionVO validationExpressionVO, TaskExecutionManager taskManager) {
		long fieldId = validationExpressionVO.getObjectId();
		getActivityFieldManipulator(taskManager).showField(fieldId);
		reloadExpressionValue(validationExpressionVO, taskManager);
	}

	/**
	 * The block must be removed before the re-run; otherwise executeValueExpression would refuse
	 * to write the field.
	 */
	private void reloadExpressionValue(ValidationExpressionVO validationExpressionVO, TaskExecutionManager taskManager) {
		long fieldId = validationExpressionVO.getObjectId();
		removeFieldMustNotBeUpdatedByExpressions(fieldId);
		executeValueExpressionWhenValidationExpressionInRealTimeAndHideFieldEmptyValueAndFieldEmpty(validationExpressionVO, fieldId, taskManager);
	}

	private void resetFieldHiddenByExpressions(ValidationExpressionVO validationExpressionVO, TaskExecutionManager taskManager) {
		long fieldId = validationExpressionVO.getObjectId();
		this.getActivityFieldManipulator(taskManager).resetFieldHiddenByExpressions(fieldId);
	}

	/**
	 * Writes the approval request onto the task manager's current activity historical and always
	 * returns flow 1.
	 */
	private ExpressionsFlow setHistoricalForRequestApproval(TaskExecutionManager taskManager, BooleanResult booleanResult){
		ActivityHistorical activityHistorical = taskManager.getCurrentActivityHistorical();
        getActivityHistoricalManipulator(taskManager).updateHistoricalWhenRequestHistoricalApproval(activityHistorical, !booleanResult.isTrue());
		return new ExpressionsFlow((byte) 1, "", false);
	}

	/**
	 * Flows 4, 5, 6, 7, 10 and 11 are the ones createFlowForValidationExpressionResult produces
	 * for hide-type options. executeValidationExpressions returns them immediately.
	 */
	private boolean flowMustHideElement(ExpressionsFlow expressionFlowExecutedInRealTime) {
		return expressionFlowExecutedInRealTime.getFlow() == 4 ||
				expressionFlowExecutedInRealTime.getFlow() == 5 ||
				expressionFlowExecutedInRealTime.getFlow() == 6 ||
				expressionFlowExecutedInRealTime.getFlow() == 7 ||
                expressionFlowExecutedInRealTime.getFlow() == 11 ||
                expressionFlowExecutedInRealTime.getFlow() == 10;
	}

	/**
	 * Public entry point that starts a fresh cascade set, so fields changed by these expressions
	 * trigger their dependent moment-1 expressions.
	 */
	public ExpressionsFlow executeValueExpressions(List<ValueExpressionVO> expressions, TaskExecutionManager taskManager) {
		HashSet expressionsToExecuteOnOtherFields = new HashSet();
		return executeValueExpressions(expressions, expressionsToExecuteOnOtherFields, taskManager);
	}

	/**
	 * Runs the list in order, merging flows and stopping at the first flow 3. It then drains the
	 * cascade set filled by fields whose values changed. A null list returns flow 1 and skips the
	 * cascade.
	 */
	private ExpressionsFlow executeValueExpressions(List<ValueExpressionVO> expressions, Set<Long> expressionsToExecuteOnOtherFields, TaskExecutionManager taskManager) {
		ExpressionsFlow executionFlowMessage = new ExpressionsFlow((byte) 1, "");

		if (expressions != null) {
			for (int i = 0; i < expressions.size(); ++i) {
				executionFlowMessage = ExpressionsFlow.mergeExpressionsFlow(executionFlowMessage, executeValueExpression(expressions.get(i), expressionsToExecuteOnOtherFields, taskManager));

				if (executionFlowMessage.getFlow() == 3) {
					break;
				}
			}

			// Runs even after a flow 3 break, for the fields already changed before the failure.
			executeValueExpressionsOfAffectedFields(expressionsToExecuteOnOtherFields, taskManager);
		}

		return executionFlowMessage;
	}

	/**
	 * Takes one field id out of the set at a time and runs that field's dependent moment-1
	 * expressions with the same set. Those runs can add further ids, so the cascade continues
	 * while values keep changing.
	 */
	private ExpressionsFlow executeValueExpressionsOfAffectedFields(Set<Long> expressionsToExecuteOnOtherFields, TaskExecutionManager taskManager) {
		ExpressionsFlow executionFlowMessage = new ExpressionsFlow((byte) 1, null);

		while (!expressionsToExecuteOnOtherFields.isEmpty()) {
			Long nextOtherField = expressionsToExecuteOnOtherFields.iterator().next();
			expressionsToExecuteOnOtherFields.remove(nextOtherField);

			List<ValueExpressionVO> fieldExpressions = (List<ValueExpressionVO>) this.dependentValueExpressions.get(nextOtherField);

			ExpressionsFlow fieldExpressionsFlow = executeValueExpressions(fieldExpressions, expressionsToExecuteOnOtherFields, taskManager);
			executionFlowMessage = ExpressionsFlow.mergeExpressionsFlow(executionFlowMessage, fieldExpressionsFlow);
		}

		return executionFlowMessage;
	}

	/**
	 * Runs pre-field validations field by field in currentFieldsIds order and stops after the
	 * first field whose merged flow is 3.
	 */
	private ExpressionsFlow executePreFieldValidationExpressionsForFields(long[] fieldsIds, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		ExpressionsFlow executionFlowMessage = new ExpressionsFlow((byte) 1, "");

		for (int i = 0; i < fieldsIds.length; ++i) {
			long fieldId = fieldsIds[i];
			executionFlowMessage = ExpressionsFlow.mergeExpressionsFlow(executionFlowMessage, executePreFieldValidationExpressions(fieldId, taskManager));
			if (executionFlowMessage.getFlow() == 3) {
				break;
			}
		}

		return executionFlowMessage;
	}

    /**
     * The parameter is a section id. Only validation expressions run, with no value expressions,
     * and the alert sound can play.
     */
    public ExpressionsFlow executePreSectionValidationExpressions(long sectionIds, TaskExecutionManager taskManager){
        this.realTimeExecution = false;
        return executeValueAndValidationExpressions(null, (List) preSectionValidationExpressions.get(sectionIds), taskManager);
    }

	/**
	 * Each of these entry points resets realTimeExecution and runs one validation map for the
	 * given id. A missing key yields a null list, which returns flow 1.
	 */
	public ExpressionsFlow executeShowActivitiesValidationExpressions(long activityId, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		return executeValidationExpressions((List) showActivitiesValidationExpressions.get(activityId), taskManager);
	}

	public ExpressionsFlow executeShowItemsValidationExpressions(long sectionId, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		return executeValidationExpressions((List) showItemsValidationExpressions.get(sectionId), taskManager);
	}

	public ExpressionsFlow executeShowSectionsValidationExpressions(long sectionId, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		return executeValidationExpressions((List) showSectionsValidationExpressions.get(sectionId), taskManager);
	}

	public ExpressionsFlow executeShowTasksOnSameGroupingValidationExpressions(long activityId, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		return executeValidationExpressions((List) showTasksOnSameGroupingValidationExpressions.get(activityId), taskManager);
	}

	public ExpressionsFlow executeListValuesFilter(long fieldId, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		return executeValidationExpressions((List) listValuesFilterExpressions.get(fieldId), taskManager);
	}

	/**
	 * Goes through executeValueAndValidationExpressions rather than executeValidationExpressions,
	 * so a validation flow asking for an alert also plays the sound.
	 */
	public ExpressionsFlow executeAfterReadBarCodeValidationExpressions(long fieldId, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		return executeValueAndValidationExpressions(null, (List) barCodeValidationExpressions.get(fieldId), taskManager);
	}

	private ExpressionsFlow executePreFieldValidationExpressions(long fieldId, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		return executeValueAndValidationExpressions(null, (List) preFieldValidationExpressions.get(fieldId), taskManager);
	}

	/**
	 * Same per-field loop as the pre-field variants, stopping at the first merged flow 3.
	 */
	private ExpressionsFlow executePostFieldValidationExpressionsForFields(long[] fieldsIds, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		ExpressionsFlow executionFlowMessage = new ExpressionsFlow((byte) 1, "");

		for (int i = 0; i < fieldsIds.length; ++i) {
			long fieldId = fieldsIds[i];
			executionFlowMessage = ExpressionsFlow.mergeExpressionsFlow(executionFlowMessage, executePostFieldValidationExpressions(fieldId, taskManager));
			if (executionFlowMessage.getFlow() == 3) {
				break;
			}
		}

		return executionFlowMessage;
	}

	public ExpressionsFlow executePostFieldValidationExpressions(long fieldId, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		return executeValueAndValidationExpressions(null, (List) postFieldValidationExpressions.get(fieldId), taskManager);
	}

	/**
	 * Moment-1 value expressions for each field in order. Each field's run may cascade to
	 * dependents before the next field starts.
	 */
	private ExpressionsFlow executePreFieldValueExpressionsForFields(long[] fieldsIds, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		ExpressionsFlow executionFlowMessage = new ExpressionsFlow((byte) 1, "");

		for (int i = 0; i < fieldsIds.length; ++i) {
			long fieldId = fieldsIds[i];
			executionFlowMessage = ExpressionsFlow.mergeExpressionsFlow(executionFlowMessage, executePreFieldValueExpressions(fieldId, taskManager));
			if (executionFlowMessage.getFlow() == 3) {
				break;
			}
		}

		return executionFlowMessage;
	}

	/**
	 * A field without moment-1 expressions returns flow 1 and leaves the loop running.
	 */
	private ExpressionsFlow executePreFieldValueExpressions(long fieldId, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		return executeValueAndValidationExpressions((List) preFieldValueExpressions.get(fieldId), null, taskManager);
	}

	private ExpressionsFlow executePreFieldValueAfterValidationExpressionsForFields(long[] fieldsIds, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		ExpressionsFlow executionFlowMessage = new ExpressionsFlow((byte) 1, "");

		for (int i = 0; i < fieldsIds.length; ++i) {
			long fieldId = fieldsIds[i];
			executionFlowMessage = ExpressionsFlow.mergeExpressionsFlow(executionFlowMessage, executePreFieldValueAfterValidationExpressions(fieldId, taskManager));
			if (executionFlowMessage.getFlow() == 3) {
				break;
			}
		}

		return executionFlowMessage;
	}

	private ExpressionsFlow executePreFieldValueAfterValidationExpressions(long fieldId, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		return executeValueAndValidationExpressions((List) preFieldValueAfterValidationExpressions.get(fieldId), null, taskManager);
	}

	private ExpressionsFlow executePostFieldValueExpressionsForFields(long[] fieldsIds, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		ExpressionsFlow executionFlowMessage = new ExpressionsFlow((byte) 1, "");

		for (int i = 0; i < fieldsIds.length; ++i) {
			long fieldId = fieldsIds[i];
			executionFlowMessage = ExpressionsFlow.mergeExpressionsFlow(executionFlowMessage, executePostFieldValueExpressions(fieldId, taskManager));
			if (executionFlowMessage.getFlow() == 3) {
				break;
			}
		}

		return executionFlowMessage;
	}

	private ExpressionsFlow executePostFieldValueExpressions(long fieldId, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		return executeValueAndValidationExpressions((List) postFieldValueExpressions.get(fieldId), null, taskManager);
	}

	/**
	 * Activity value expressions run before the activity's validations. A flow 3 from the values
	 * skips the validations entirely.
	 */
	public ExpressionsFlow executePreActivityExpressions(long activityId, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		return executeValueAndValidationExpressions((List) preActivityValueExpressions.get(activityId), (List) preActivityValidationExpressions.get(activityId), taskManager);
	}

	public ExpressionsFlow executePostActivityExpressions(long activityId, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		return executeValueAndValidationExpressions((List) postActivityValueExpressions.get(activityId), (List) postActivityValidationExpressions.get(activityId), taskManager);
	}

	public ExpressionsFlow executePreSectionValueExpressions(long sectionId, TaskExecutionManager taskManager) {
		this.realTimeExecution = false;
		return executeValueAndValidationExpressions((List) preSectionValueExpressions.get(sectionId), null, taskManager);
	}

	/**
	 * Runs three stages over currentFieldsIds: moment-1 values, then pre-field validations, then
	 * moment-7 values. A flow 3 skips every later stage.
	 */
	public ExpressionsFlow executePreFieldExpressions(TaskExecutionManager taskManager){
		this.realTimeExecution = false;
		ExpressionsFlow executionFlowMessage = executePreFieldValueExpressionsForFields(this.currentFieldsIds, taskManager);

		if (executionFlowMessage.getFlow() != 3) {
			executionFlowMessage = ExpressionsFlow.mergeExpressionsFlow(executionFlowMessage, executePreFieldValidationExpressionsForFields(this.currentFieldsIds, taskManager));
			if (executionFlowMessage.getFlow() != 3) {
				executionFlowMessage = ExpressionsFlow.mergeExpressionsFlow(executionFlowMessage, executePreFieldValueAfterValidationExpressionsForFields(this.currentFieldsIds, taskManager));
			}
		}
		return executionFlowMessage;
	}

	/**
	 * Post-field values run first; validations run only if the values produced no flow 3.
	 */
	public ExpressionsFlow executePostFieldExpressions(TaskExecutionManager taskManager){
		this.realTimeExecution = false;
		ExpressionsFlow executionFlowMessage = executePostFieldValueExpressionsForFields(this.currentFieldsIds, taskManager);

		if (executionFlowMessage.getFlow() != 3) {
			executionFlowMessage = ExpressionsFlow.mergeExpressionsFlow(executionFlowMessage, executePostFieldValidationExpressionsForFields(this.currentFieldsIds, taskManager));
		}
		return executionFlowMessage;
	}

	/**
	 * Value expressions run before validations, so validations see the values just written. A
	 * value flow 3 returns at once, and no validation or alert runs.
	 */
	public ExpressionsFlow executeValueAndValidationExpressions(List<ValueExpressionVO> valueExpressions, List<ValidationExpressionVO> validationExpressions,
			TaskExecutionManager taskManager) {
		ExpressionsFlow valueExpressionFlow = executeValueExpressions(valueExpressions, taskManager);

		if (valueExpressionFlow.getFlow() == 3) {
			return valueExpressionFlow;
		}

		ExpressionsFlow validationExpressionFlow = executeValidationExpressions(validationExpressions, taskManager);
		// The sound plays for the validation flow only. The value flow's alert setting is not
		// checked here.
		if(validationExpressionFlow!=null&&validationExpressionFlow.isPlayAlert()){
			new MediaPlayerImpl(this.context).playAlertSound();
		}
		return ExpressionsFlow.mergeExpressionsFlow(valueExpressionFlow, validationExpressionFlow);
	}

	/**
	 * Validation maps are loaded before value maps. Each call replaces every map, but the
	 * dependency maps stay unchanged.
	 */
	public void loadExpressions() {
		loadValidationExpressions();
		loadValueExpressions();

	}

	/**
	 * Copies the service result into an array because setValidationExpressions takes an array.
	 */
	private void loadValidationExpressions() {
		ValidationExpressionService validationExpressionService = new ValidationExpressionService(context);
		List<ValidationExpressionVO> validationExpressionsList = validationExpressionService.retrieveAll().getQueryResult();
		ValidationExpressionVO[] validationExpressions = new ValidationExpressionVO[validationExpressionsList.size()];
		validationExpressionsList.toArray(validationExpressions);
		setValidationExpressions(validationExpressions);
	}

	private void loadValueExpressions() {
		ValueExpressionService valueExpressionService = new ValueExpressionService(context);
		List<ValueExpressionVO> valueExpressionsList = valueExpressionService.retrieveAll().getQueryResult();
		ValueExpressionVO[] valueExpressions = new ValueExpressionVO[valueExpressionsList.size()];
		valueExpressionsList.toArray(valueExpressions);
		setValueExpressions(valueExpressions);
	}

	/**
	 * Returns flow 1 with a null message when no real-time error is stored. Otherwise it returns
	 * the first entry in HashMap iteration order, which is unspecified when several fields have
	 * errors.
	 */
	public ExpressionsFlow getExpressionFlowExecutedInRealTime() {
		if (realTimeExecutionFlows.isEmpty())
			return new ExpressionsFlow((byte) 1, null);

		Map.Entry<Long, ExpressionsFlow> flowExecutedInRealTime = (Map.Entry<Long, ExpressionsFlow>) realTimeExecutionFlows.entrySet().iterator().next();
		return flowExecutedInRealTime.getValue();
	}

	public void clearExpressionsFlowShowMessageAndBlockByExpressionExecutedInRealTime() {
		realTimeExecutionFlows.clear();
	}

	/**
	 * Sets the on-screen fields and rebuilds the three dependency maps from the current expression
	 * maps. It also lifts every update block, so it must run again after setValueExpressions or
	 * setValidationExpressions.
	 */
	public void setCurrentEditableFieldsIds(long[] fieldsIds, TaskExecutionManager taskManager) {
		this.currentFieldsIds = fieldsIds;
		this.fieldsMustNotBeUpdated = new HashSet();

		this.dependentValueExpressions = new HashMap();
		this.dependentValidationExpressions = new HashMap();
		this.dependentValueExpressionsOnChange = new HashMap();

		ExpressionParser parser = new ExpressionParser(context, taskManager);

		for (int i = 0; i < fieldsIds.length; ++i) {
			long fieldId = fieldsIds[i];
			List affectedFilterFieldValueExpressions = new ArrayList();
			List affectedFilterValidationExpressions = new ArrayList();
			List affectedFilterValueExpressionsOnChange = new ArrayList();

			// For each field A, scans the expressions owned by every listed field B, including A
			// itself, and records those whose operands reference A. The cost grows with the square
			// of the field count times expressions and operands.
			for (int j = 0; j < fieldsIds.length; ++j) {
				long otherFieldId = fieldsIds[j];

				List preFieldValueExpressions = (List) this.preFieldValueExpressions.get(otherFieldId);
				List preFieldValidationExpressions = (List) this.fieldChangeValidationExpressions.get(otherFieldId);
				List preFieldValueAfterValidationExpressions = (List) this.preFieldValueAfterValidationExpressions.get(otherFieldId);

				if (preFieldValueExpressions != null) {
					for (int k = 0; k < preFieldValueExpressions.size(); ++k) {
						ValueExpressionVO preFieldValueExpression = (ValueExpressionVO) preFieldValueExpressions.get(k);

						long[] expressionFields = parser.getFieldsIdsOnExpressionOperands(preFieldValueExpression);
						for (int l = 0; l < expressionFields.length; ++l) {
							long expressionFieldId = expressionFields[l];

							// An owner referencing itself is not recorded, so a field's own
							// expressions are not re-run as dependents of its own change. For
							// example, with fields [10, 20], a moment-1 expression owned by 20
							// that reads 10 lands under key 10.
							if ((expressionFieldId == fieldId) && (expressionFieldId != preFieldValueExpression.getObjectId())) {
								affectedFilterFieldValueExpressions.add(preFieldValueExpression);
							}
						}
					}
				}

				if (preFieldValidationExpressions != null) {
					for (int k = 0; k < preFieldValidationExpressions.size(); ++k) {
						ValidationExpressionVO preFieldValidationExpression = (ValidationExpressionVO) preFieldValidationExpressions.get(k);

						long[] expressionFields = parser.getFieldsIdsOnExpressionOperands(preFieldValidationExpression);
						for (int l = 0; l < expressionFields.length; ++l) {
							long expressionFieldId = expressionFields[l];

							// Unlike the value branches, moment-6 validations are recorded even
							// when they reference their own owner. notifyFieldValueChanged filters
							// the owner out later.
							if (expressionFieldId == fieldId) {
								affectedFilterValidationExpressions.add(preFieldValidationExpression);
							}
						}
					}

				}

				if (preFieldValueAfterValidationExpressions != null) {
					for (int k = 0; k < preFieldValueAfterValidationExpressions.size(); ++k) {
						ValueExpressionVO preFieldValueExpression = (ValueExpressionVO) preFieldValueAfterValidationExpressions.get(k);

						long[] expressionFields = parser.getFieldsIdsOnExpressionOperands(preFieldValueExpression);
						for (int l = 0; l < expressionFields.length; ++l) {
							long expressionFieldId = expressionFields[l];

							if ((expressionFieldId == fieldId) && (expressionFieldId != preFieldValueExpression.getObjectId())) {
                                affectedFilterValueExpressionsOnChange.add(preFieldValueExpression);
							}
						}
					}
				}
			}

			// Only non-empty lists are stored, so get returns null for fields nothing depends on,
			// and every caller handles null.
			if (!affectedFilterFieldValueExpressions.isEmpty()) {
				this.dependentValueExpressions.put(fieldId, affectedFilterFieldValueExpressions);
			}
			if (!affectedFilterValidationExpressions.isEmpty()) {
				this.dependentValidationExpressions.put(fieldId, affectedFilterValidationExpressions);
			}

            if (!affectedFilterValueExpressionsOnChange.isEmpty()) {
                this.dependentValueExpressionsOnChange.put(fieldId, affectedFilterValueExpressionsOnChange);
            }
		}
	}

	/**
	 * Never returns null, so callers can loop directly.
	 */
	public long[] getCurrentFieldsIds() {
		if (currentFieldsIds == null) {
			return new long[0];
		}
		return currentFieldsIds;
	}

	/**
	 * Evaluates only the first moment-1 expression of the component's field and returns its value
	 * as a string, or "" when the field has none.
	 */
	public String getValueFromValueExpressionByComponent(TTComponent ttComponent, TaskExecutionManager taskExecutionManager) {
		List fieldValueExpressions = (List) preFieldValueExpressions.get(ttComponent.getSectionField().getId());

		if (fieldValueExpressions != null) {
			return new ValueExpressionParser(this.context, taskExecutionManager)
					.parseExpression((ValueExpressionVO) fieldValueExpressions.get(0), ttComponent)
					.getValue().toString();
		}
		return "";
	}

	/**
	 * Any exception from the lookup yields null. Callers then parse without a component, and the
	 * error branch of executeValueExpression is skipped.
	 */
	private TTComponent getCurrentComponent(long fieldId, TaskExecutionManager taskManager) {
		try {
			return getActivityFieldManipulator(taskManager).getComponent(fieldId);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Evaluates one value expression and writes the result to its field unless the field is
	 * blocked or, for moment 1, the value is unchanged. When the value changes, it adds the field
	 * id to the cascade set. Manipulation errors become flow 3 through onFieldManipulationError.
	 */
	public ExpressionsFlow executeValueExpression(ValueExpressionVO expression, Set<Long> expressionsToExecuteOnOtherFields, TaskExecutionManager taskManager) {
		// The target field comes from getFieldId, while the maps and setCurrentEditableFieldsIds
		// key expressions by getObjectId.
		long fieldId = expression.getFieldId();

		boolean executionChangedFieldValue = true;

		TTComponent currentComponent = this.getCurrentComponent(fieldId, taskManager);
		// A moment-7 expression on a field whose component is hidden and has no answer returns
		// flow 1 without parsing. A hidden field that already has an answer is still evaluated.
		if(expression.getMoment()==7 && currentComponent!=null && !currentComponent.isVisible()){ //Component not visible yet
			if(TextUtils.isEmpty(currentComponent.getAnswer())){ //Not visible and without answer: nothing to do
				return new ExpressionsFlow((byte)1, "");
			}
		}

		ArithmeticalResult result = new ValueExpressionParser(this.context, taskManager).parseExpression(expression, currentComponent);

		// A parse failure becomes flow 3 with a message naming the field, the localized heading
		// and the parser message, but only when the component was found.
		if((!result.isValid())&&(currentComponent!=null)){
			String errorMessage = this.context.getString(R.string.initialPartValueExpressionError, currentComponent.getSectionField().getDescription())+"\n"+
					LanguageService.getValue(this.context, "expressions.messages.valueExpressionError")+"\n"+result.getMessage();

			return new ExpressionsFlow((byte) 3, errorMessage);
		}

		try{
			if(fieldCanBeUpdatedByExpressions(fieldId)){

				// Moment-1 results are written only when they differ from the stored value, which
				// is what lets the cascade stop. Every other moment writes unconditionally and
				// always counts as a change.
				if(expression.getMoment()==1){

					String resultValue = result.getValue().toString();

					boolean lastValueProcessedByValueExpressionsIsDifferent = lastValueProcessedByValueExpressionsIsDifferent(fieldId, resultValue, taskManager, expression);

					if(lastValueProcessedByValueExpressionsIsDifferent){
						setValueToField(taskManager, fieldId, result.getValue());
					}else{
						executionChangedFieldValue = false;
					}
				}else{
					setValueToField(taskManager, fieldId, result.getValue());
				}
			}else{
				// A blocked field counts as unchanged, so its dependents are not queued.
				executionChangedFieldValue = false;
			}

			// A successful real-time write clears any size error stored earlier for this field.
			if(realTimeExecution) realTimeExecutionFlows.remove(fieldId);

			if(executionChangedFieldValue){
				expressionsToExecuteOnOtherFields.add(fieldId);
			}

			return new ExpressionsFlow((byte)1, "");
		} catch (FieldManipulationException e) {
			return onFieldManipulationError(fieldId, e, result, taskManager);
		}
	}

	/**
	 * Compares ignoring case, so "ABC" and "abc" count as equal and no write happens. A value
	 * downloaded from the management panel is kept when neither the expression flag nor
	 * forceHistoricExecution is set.
	 */
	private boolean lastValueProcessedByValueExpressionsIsDifferent(long fieldId, String resultValue, TaskExecutionManager taskManager, ValueExpressionVO expression) throws FieldManipulationException {
		ExpressionValue currentValueAtField = getActivityFieldManipulator(taskManager).getFieldValue(fieldId, true);
		boolean lastValueProcessedByValueExpressionsIsEqual;
		// In real time, unless real-time execution is disabled, the historical origin of the value
		// is ignored.
		if(this.realTimeExecution && !this.disableRealTimeExecution) {
			lastValueProcessedByValueExpressionsIsEqual = (currentValueAtField.toString().equalsIgnoreCase(resultValue));
        }else{
		    if(currentValueAtField.isDataFromManagementPanelDownload()) { //The current field value is a historical downloaded from the management panel
                if (expression.isMustExecuteExpressionOnHistoricFromManagementPanel()||this.forceHistoricExecution) {
                    lastValueProcessedByValueExpressionsIsEqual = (currentValueAtField.toString().equalsIgnoreCase(resultValue));
                } else {
                    // Returning false reports no difference, so the downloaded value stays and no
                    // cascade is queued.
                    return false;
                }
            }else{
                lastValueProcessedByValueExpressionsIsEqual = (currentValueAtField.toString().equalsIgnoreCase(resultValue));
            }
        }
		return !lastValueProcessedByValueExpressionsIsEqual;
	}

	/**
	 * Returns only the first show-items rule for the id, or null when there is none.
	 */
	public ValidationExpressionVO getValidationExpressionsOnShowItems(long mapId) {
		if ((this.showItemsValidationExpressions != null) && (this.showItemsValidationExpressions.containsKey(mapId))) {
			List validationExpressionsList = (List) this.showItemsValidationExpressions.get(mapId);
			return (ValidationExpressionVO) validationExpressionsList.get(0);
		}

		return null;
	}

	/**
	 * True only when the first show-items rule for the id has whatDoIfReturnsFalse 8.
	 */
	public boolean thereIsValidationExpressionsOnShowItemsUnlessOnSearchItems(long mapId) {
		if ((this.showItemsValidationExpressions != null) && (this.showItemsValidationExpressions.containsKey(Long.valueOf(mapId)))) {
			List validationExpressionsList = (List) this.showItemsValidationExpressions.get(Long.valueOf(mapId));
			ValidationExpressionVO expressionOnShowItems = (ValidationExpressionVO) validationExpressionsList.get(0);

			return expressionOnShowItems.getWhatDoIfReturnsFalse() == 8;
		}

		return false;
	}

	/**
	 * Any failure to read the value is printed and treated as blank.
	 */
	private boolean isFieldWithValueNotBlank(long fieldId, TaskExecutionManager taskManager) {
		boolean result;
		try {
			ExpressionValue fieldValue = getActivityFieldManipulator(taskManager).getFieldValue(fieldId, false);
			result = !fieldValue.isBlankValue();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Every write from this class goes through here, carrying the reload flag to the manipulator.
	 */
	private void setValueToField(TaskExecutionManager taskManager, long fieldId, ExpressionValue expressionValue) throws FieldManipulationException {
		getActivityFieldManipulator(taskManager).setValueToField(fieldId, expressionValue, this.reloadingValueExpressions);
	}

    /**
     * Builds flow 3 for a failed field write. Error 2 and error 1 get their own labels, while
     * errors 3 and 4 get a size message. Any other id leaves the label empty, which gives the
     * generic heading, a newline, a space and the field id.
     */
    private ExpressionsFlow onFieldManipulationError(long fieldId, FieldManipulationException e, ArithmeticalResult result, TaskExecutionManager taskManager) {
        Log.e("uMov", e.toString());

        String message = "";
        if (e.getErrorId() == 2) {
            message = LanguageService.getValue(this.context, "expressions.messages.valueExpressionFieldNotFoundErrorLabel");
        } else if (e.getErrorId() == 1) {
            message = LanguageService.getValue(this.context, "expressions.fieldOperand.ambiguityError");
        } else if ((e.getErrorId() == 3) || (e.getErrorId() == 4)) {
            // A failed description lookup is only logged, and the message is built with an empty
            // description.
            String description = "";
            try {
                description = this.getActivityFieldManipulator(taskManager).getFieldDescription(fieldId);
            } catch (FieldManipulationException e1) {
                Log.e("uMov", e1.toString());
            }
            message = LanguageService.getValue(this.context, "expressions.fieldOperand.fieldSizeExceeded", description, result.getValue().toString());

            ExpressionsFlow executionFlowMessage = new ExpressionsFlow((byte) 3, message);
            // Only size errors are recorded for real-time runs, keyed by field, replacing any
            // earlier flow for that field.
            if (realTimeExecution) {
                Long element = fieldId;
                if (realTimeExecutionFlows.containsKey(element))
                    realTimeExecutionFlows.remove(element);
                realTimeExecutionFlows.put(fieldId, executionFlowMessage);
            }

            return executionFlowMessage;
        }
        // Reached for every error id other than 3 and 4. For id 2 the message is the generic
        // heading, a newline, the not-found label, a space and the field id.
        message = LanguageService.getValue(this.context, "expressions.messages.valueExpressionError") + "\n" + message + " " + fieldId;
        return new ExpressionsFlow((byte) 3, message);
    }

	/**
	 * Read only in lastValueProcessedByValueExpressionsIsDifferent.
	 */
	public void setDisableRealTimeExecutionExpressions(boolean disableRealTimeExecution) {
		this.disableRealTimeExecution = disableRealTimeExecution;
	}

	/**
	 * Stays in effect until set again, for every later moment-1 comparison.
	 */
	public void setForceValueExpressionsExecutionOnHistoricFromManagementPanel(boolean value) {
		this.forceHistoricExecution = value;
	}
}
