/*
 * Drives section execution inside a task. It loads a section's item mix, runs value and validation
 * expressions over the section's items inside a database transaction, decides whether the section
 * is complete and records that on the activity historical, and answers navigation questions such
 * as the next section, the search section, or whether to finish the activity. Many methods share
 * state held by the TaskExecutionManager singleton: the current sections, the current activity
 * historical and task, and the item or section currently exposed to expressions. In
 * executeExpressionsForSection, value expressions run first, then completion is recalculated, then
 * validation expressions run unless the value flow came back as 3. retrieveSectionsFromActivity
 * filters sections through show-section validation expressions and can cancel sections as a side
 * effect, so any method that reloads sections inherits that behaviour.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionShowSections;
import com.cyvavik.umovandroid.component.input.BarcodeScanner;
import com.cyvavik.umovandroid.component.input.EmbeddedBarcodeScanner;
import com.cyvavik.umovandroid.dao.FieldHistoricalDAO;
import com.cyvavik.umovandroid.dao.SectionDAO;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CustomEntityMultipleFilterFunctionOperand;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityLocationMix;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MobileParameters;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SectionFieldAnswersOnListItems;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.ActivityTasksAndSectionsHiddenByValidationExpression;
import com.cyvavik.umovandroid.service.retroalimentation.RetroalimentationService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Section-specific service built on the generic CRUD service. Most helpers construct sibling
 * services on each call instead of keeping them as fields.
 */
public class SectionService extends CrudService<Section> {

	/**
	 * The same DAO instance handed to the superclass, kept with its concrete type so
	 * section-specific queries can be reached.
	 */
	public final SectionDAO	sectionDAO;
	/**
	 * Read once in the constructor. It gates the choice of barcode reader, the alternative-id item
	 * queries used by value expressions, and the dependent-section check.
	 */
	public final FeatureToggle	featureToggle;

	public SectionService(final Context context) {
		super(new SectionDAO(context));
		// The cast holds because the superclass was given exactly the SectionDAO built in the line
		// above.
		this.sectionDAO = (SectionDAO) super.getDAO();
		this.featureToggle = (new FeatureToggleService(context)).getFeatureToggle();
	}

	/**
	 * Maps a section's link type to the entity type used to look up structural custom fields: 4
	 * gives LOCATION, 6 gives PERSON, and anything else, for example 5 or 0, gives LOCATION_TYPE.
	 * Only loadMixFromStructuralCustomField calls it.
	 */
	private CustomFieldEntityType getCustomFieldEntityType(final int typeLinkItems) {

		if (typeLinkItems == 4) {

			return CustomFieldEntityType.LOCATION;

		} else if (typeLinkItems == 6) {

			return CustomFieldEntityType.PERSON;

		} else {

			// Any other link type is treated as a location type link
			return CustomFieldEntityType.LOCATION_TYPE;
		}
	}

	/**
	 * Returns the first section, in list order, whose exhibition order is strictly greater than
	 * the current one's, and when mandatory is true also has mandatory == 1. Example: orders 1, 2,
	 * 3 with current 1, section 2 optional and mandatory true gives section 3. It returns the
	 * nearest following section only if the list is sorted by exhibition order. The result is null
	 * when nothing matches.
	 */
	private Section getNextSection(final Section currentSection, final boolean mandatory, final List<Section> sections) {

		for (Section section : sections) {

			if (section.getExhibitionOrder() > currentSection.getExhibitionOrder() && (!mandatory || section.getMandatory() == 1)) {
				return section;
			}
		}

		return null;
	}

	/**
	 * A null list and a one-element list both count as not having more than one section.
	 */
	private boolean hasMoreThanOneSectionToShow(final List<Section> sections) {
		return sections != null && sections.size() > 1;
	}

	/**
	 * Reads the mix linked to the current activity task and the current task's location, and uses
	 * only the first row of the result. The central id of the location is used, not its local id.
	 */
	private void loadMixFromRelationshipBetweenActivityTaskAndLocation(final Section currentSection, final GeneralStatusMessageAndData statusMessageAndData) {
		final long locationId = TaskExecutionManager.getInstance().getCurrentTask().getLocation().getCentralId();
		final long activityTaskId = TaskExecutionManager.getInstance().getCurrentActivityTask().getId();
		final ActivityLocationMixService activityLocationMixService = new ActivityLocationMixService(this.getContext());
		final DataResult<ActivityLocationMix> query = activityLocationMixService.retrieveByActivityTaskIdAndLocationId(activityTaskId, locationId);
		final List<ActivityLocationMix> queryResult = query.getQueryResult();
		// Stays true unless a nonzero mix id is found, so an empty result and a row with mix id 0
		// both end in the same error branch.
		boolean withoutItemMixRelationshipBetween = true;
		if (!queryResult.isEmpty()) {
			if (queryResult.get(0).getMixId() != 0) {
				currentSection.setMixId(queryResult.get(0).getMixId());
				statusMessageAndData.setOk(true);
				withoutItemMixRelationshipBetween = false;
			}
		}
		if (withoutItemMixRelationshipBetween) {
			statusMessageAndData.setMessage(this.getContext().getResources().getString(R.string.withoutItemsMixRelationshipBetweenActivityTaskAndLocation));
			statusMessageAndData.setOk(false);
		}
	}

	/**
	 * The section already carries its mix id. This only checks that it is nonzero and never
	 * changes it.
	 */
	private void loadMixFromSection(final Section currentSection, final GeneralStatusMessageAndData statusMessageAndData) {
		if (currentSection.getMixId() == 0) {
			statusMessageAndData.setMessage(this.getContext().getResources().getString(R.string.section_with_invalid_itemmix));
			statusMessageAndData.setOk(false);
		} else {
			statusMessageAndData.setOk(true);
		}
	}

	/**
	 * Resolves the mix through a structural custom field. It picks the entity type from the link
	 * type, takes the first structural field with the item-mix function, reads that field's value
	 * for the current execution, and parses the internal value as a long id. Each failing step
	 * sets a message and ok false and then returns, leaving mixId untouched. Example: an internal
	 * value of "42" sets mixId 42 with ok true. A value of "abc" fails to parse and reports
	 * items.mixNotFound.
	 */
	private void loadMixFromStructuralCustomField(final Section currentSection, final GeneralStatusMessageAndData statusMessageAndData) {
		final CustomFieldEntityType customFieldEntityType = this.getCustomFieldEntityType(currentSection.getTypeLinkItems());
		final CustomFieldService customFieldService = new CustomFieldService(this.getContext());
		final DataResult<CustomField> queryStructuralCustomFields = customFieldService.retrieveStructuralAndStructuralItemMixFunction(customFieldEntityType);

		if (queryStructuralCustomFields.getQueryResult().isEmpty()) {
			statusMessageAndData.setMessage(this.getContext().getResources().getString(R.string.structural_custom_field_not_localized));
			statusMessageAndData.setOk(false);
			return;
		}

		final CustomField structuralCustomField = queryStructuralCustomFields.getQueryResult().get(0);
		final CustomFieldValueService customFieldValueService = new CustomFieldValueService(this.getContext());
		// Retrieves the item mix value of the structural custom field
		final DataResult<CustomFieldValue> queryStructuralCustomFieldsValue = customFieldValueService.retrieveByCustomField(structuralCustomField, TaskExecutionManager.getInstance());

		if (queryStructuralCustomFieldsValue.getQueryResult().isEmpty()) {
			statusMessageAndData.setMessage(LanguageService.getValue(this.getContext(), "items.mixNotFound"));
			statusMessageAndData.setOk(false);
			return;
		}

		long itemMixId;
		// Any exception here, including a failed cast or a NumberFormatException from a
		// non-numeric internal value, is reported with the same message as an empty value list.
		try {
			final CustomFieldValue structuralFieldValue = (CustomFieldValue) queryStructuralCustomFieldsValue.getQueryResult().get(0);
			itemMixId = Long.parseLong(structuralFieldValue.getInternalValue());
		} catch (final Exception e) {
			e.printStackTrace();
			statusMessageAndData.setMessage(LanguageService.getValue(this.getContext(), "items.mixNotFound"));
			statusMessageAndData.setOk(false);
			return;
		}

		// A value that parses to zero is reported as its own error, separate from a missing value.
		if (itemMixId == 0) {
			statusMessageAndData.setMessage(this.getContext().getResources().getString(R.string.structural_custom_field_with_invalid_value));
			statusMessageAndData.setOk(false);
			return;
		}

		currentSection.setMixId(itemMixId);
		statusMessageAndData.setOk(true);
	}

	/**
	 * Uses the external BarcodeScanner when the toggle asks for it or the device runs below
	 * Android 7, and the embedded scanner otherwise. The code type reaches either reader
	 * unchanged.
	 */
	private void readByCodeType(final Activity activity, final int codeType) {
		if (this.featureToggle.isEnableBarcodeScannerAsBarcodeReader() || UMovUtils.versionIsMinorThanAndroid7()) {
			final BarcodeScanner scanner = new BarcodeScanner(activity);
			scanner.read(codeType);
		} else {
			final EmbeddedBarcodeScanner embeddedBarcodeScanner = new EmbeddedBarcodeScanner(activity, codeType);
			embeddedBarcodeScanner.read();
		}

	}

	/**
	 * Search types 2, 3 and 4 are passed through as the code type. Any other value, including 0,
	 * reads with code type 1.
	 */
	private void readCodeByUserDefined(final Activity activity, final MobileParameters mobileParameters) {
		switch (mobileParameters.getAdditionalSearchTypeByItems()) {
		case 2:
		case 3:
			this.readByCodeType(activity, mobileParameters.getAdditionalSearchTypeByItems());
			break;
		case 4:
			this.readByCodeType(activity, mobileParameters.getAdditionalSearchTypeByItems());
			break;
		default:
			// Any other search type reads code type 1
			this.readByCodeType(activity, 1);
			break;
		}
	}

	/**
	 * The result comes only from ItemService.thereIsOnlyOneItemOnSection. No completion mode is
	 * checked here.
	 */
	private boolean sectionMustFillAllItemsAndItHasOnlyOneItem(final Section section) {
		final ItemService itemService = new ItemService(this.getContext());

		return itemService.thereIsOnlyOneItemOnSection(section);
	}

	/**
	 * Walks the in-memory field historicals of the section, keyed by item id combined with the
	 * grouping duplicate id, and returns true at the first key that differs from the current
	 * item's key. Example: keys for items A and B with current item A gives true. A null map,
	 * meaning no historicals, gives false.
	 */
	private boolean thereIsHistoricalsFromAnotherItem(final Section currentSection, final Item currentItem, final TaskExecutionManager taskExecutionManager) {
		boolean thereIsFieldHistoricalsFromAnotherItem = false;

		final Map<String, Map<Long, FieldHistorical>> mapFieldHistoricals = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(currentSection.getId(),
				taskExecutionManager);

		if (mapFieldHistoricals != null) {
			final Set<String> keysFieldHistoricalsSection = mapFieldHistoricals.keySet();
			for (final String itemKey : keysFieldHistoricalsSection) {
				if (!itemKey.equals(FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(currentItem.getId(), currentItem.getGroupingDuplicateItemId()))) {
					thereIsFieldHistoricalsFromAnotherItem = true;
					break;
				}
			}
		}

		return thereIsFieldHistoricalsFromAnotherItem;
	}

	/**
	 * Deletes the stored historicals for the current activity historical and this section. The
	 * in-memory copy is cleared only when the delete reports success, so a failed delete leaves
	 * the cached copy in place.
	 */
	public DataResult<FieldHistorical> cancelCurrentSectionHistoricals(final Section section, final TaskExecutionManager taskExecutionManager) {
		final FieldHistoricalService fieldHistoricalService = super.getServiceProvider().getService(FieldHistoricalService.class);
		final DataResult<FieldHistorical> dataResult = fieldHistoricalService
				.deleteByActivityHistoricalAndSection(taskExecutionManager.getCurrentActivityHistorical().getId(), section.getId());

		if (dataResult.isOk()) {

			fieldHistoricalService.removeCurrentFieldHistoricalsFromSection(section, taskExecutionManager);

		}

		return dataResult;
	}

	/**
	 * Cancels a section in a fixed order: delete its historicals, drop it from the completed
	 * sections, clear incomplete section, subgroup and item state, then roll back
	 * retroalimentation for the section. The result of the historicals delete is not checked, so
	 * the later steps run even when it failed.
	 */
	public void cancelSection(final Section section, final TaskExecutionManager taskExecutionManager) {

		this.cancelCurrentSectionHistoricals(section, taskExecutionManager);

		final ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(this.getContext());
		activityHistoricalService.removeCompletedSectionFromActivityHistorical(section, taskExecutionManager);

		final ExecutionStateService executionStateService = new ExecutionStateService(this.getContext());
		executionStateService.clearIncompleteSectionSubgroupAndItemInformation();

		final RetroalimentationRollbackService retroalimentationRollbackService = new RetroalimentationRollbackService(this.getContext());
		retroalimentationRollbackService.doRollbackOnCancelSection(taskExecutionManager.getCurrentActivityHistorical().getId(), section.getId());
	}

	/**
	 * Marks the section as using the default item when it has link type 0 and no items. It
	 * attaches a stub Item that carries only the system default item id. A section that does not
	 * qualify is left unchanged, including any flag set earlier.
	 */
	public void checkSectionUsingDefaultItem(Section section) {

		if (sectionUsesDefaultItem(section)) {

			SystemParametersService systemParametersService = super.getServiceProvider().getService(SystemParametersService.class);

			Item item = new Item();
			item.setId(systemParametersService.getSystemParameters().getDefaultItemId());

			section.setUsesDefaultItem(true);
			section.setDefaultItem(item);
		}
	}

	/**
	 * Starts with flow 1, so a section without value expressions still goes on to run validation.
	 * When value expressions exist, they run per item, or once when the section uses the default
	 * item, and completion status is then recalculated.
	 */
	public ExpressionsFlow executeExpressionsForSection(final Section section, final Task task, final ActivityHistorical activityHistorical,
			final TaskExecutionManager taskExecutionManager) {
		ExpressionsFlow expressionsFlowRunSectionValueExpressions = new ExpressionsFlow((byte) 1, "");

		if (thereIsValueExpressionsForSection(section)) {

			if (!section.isUsesDefaultItem()) {

				expressionsFlowRunSectionValueExpressions = executeValueExpressionsFromSection(section, task, taskExecutionManager);

			} else {
				expressionsFlowRunSectionValueExpressions = executeValueExpressionsForDefaultItemOfSection(section, taskExecutionManager);
			}

			// Completion is evaluated after the value expressions have run, so it sees their
			// effects.
			manageSectionStatus(task, section, activityHistorical, taskExecutionManager);
		}

		// A value flow of 3 is returned as is and validation expressions are not run.
		if (expressionsFlowRunSectionValueExpressions.getFlow() != 3) {
			return ExpressionsFlow.mergeExpressionsFlow(expressionsFlowRunSectionValueExpressions,
					executeValidationExpressionsForSection(section, taskExecutionManager));
		}

		return expressionsFlowRunSectionValueExpressions;
	}

	public ExpressionsFlow executeValidationExpressionsForSection(final Section section, final TaskExecutionManager taskExecutionManager) {
		return taskExecutionManager.getExpressionsController().executePreSectionValidationExpressions(section.getId(), taskExecutionManager);
	}

	/**
	 * Runs the pre-section value expressions once. No current item for expression is set by this
	 * method.
	 */
	public ExpressionsFlow executeValueExpressionsForDefaultItemOfSection(final Section section, final TaskExecutionManager taskExecutionManager) {
		return taskExecutionManager.getExpressionsController().executePreSectionValueExpressions(section.getId(), taskExecutionManager);
	}

	/**
	 * Runs value expressions item by item inside one database transaction. Items come from one of
	 * three toggle-gated alternative-id queries, or else from the section's items filtered by task
	 * items, loaded in pages of 500. The item groups touched are collected and checked for
	 * completion before the transaction is marked successful. The finally block always clears the
	 * current expression item and ends the transaction.
	 */
	public ExpressionsFlow executeValueExpressionsFromSection(final Section section, final Task task, final TaskExecutionManager taskExecutionManager) {
		final ItemService itemService = super.getServiceProvider().getService(ItemService.class);
		// Filled by the chunk method and shared across all chunks, so groups from every page are
		// verified together.
		final Set<ItemGroup> itemGroupsRunned = new HashSet<>();
		ExpressionsFlow expressionsFlowRunSectionValueExpressions = new ExpressionsFlow((byte) 1, "");

		try {

			DataBaseManager.getInstance(this.getContext()).beginDatabaseTransaction();

			// The alternative-id match ignores case. Each of the three special branches loads its
			// items in a single query with no paging.
			if (featureToggle.isEnableDarcyPachecoRules() && (section.getAlternativeId().equalsIgnoreCase("DARCYPACHECO1"))) {

				final DataResult<Item> itemsDarcyPacheco1 = itemService.retrieveItemsForRunSectionValueExpressionsDarcyPacheco1(taskExecutionManager.getCurrentActivityHistorical().getId());

				expressionsFlowRunSectionValueExpressions = this.executeValueExpressionsFromSectionByItemsChunck(itemsDarcyPacheco1.getQueryResult(),
						expressionsFlowRunSectionValueExpressions, section, itemGroupsRunned, taskExecutionManager);
			} else {

				if (featureToggle.isEnableDarcyPachecoRules() && (section.getAlternativeId().equalsIgnoreCase("DARCYPACHECO2"))) {

					final DataResult<Item> itemsDarcyPacheco2 = itemService.retrieveItemsForRunSectionValueExpressionsDarcyPacheco2(task.getId());

					expressionsFlowRunSectionValueExpressions = this.executeValueExpressionsFromSectionByItemsChunck(itemsDarcyPacheco2.getQueryResult(),
							expressionsFlowRunSectionValueExpressions, section, itemGroupsRunned, taskExecutionManager);
				} else {

					if (featureToggle.isEnableDarcyPachecoRules() && (section.getAlternativeId().equalsIgnoreCase("DARCYPACHECO3"))) {

						final DataResult<Item> itemsDarcyPacheco3 = itemService.retrieveItemsForRunSectionValueExpressionsDarcyPacheco3(taskExecutionManager.getCurrentActivityHistorical()
								.getId());

						expressionsFlowRunSectionValueExpressions = this.executeValueExpressionsFromSectionByItemsChunck(itemsDarcyPacheco3.getQueryResult(),
								expressionsFlowRunSectionValueExpressions, section, itemGroupsRunned, taskExecutionManager);
					} else {

						// Page index. The offset is startInterval * 500, so the third page (index
						// 2) starts at offset 1000.
						int startInterval = 0;
						final int maximumItemsQuantityByDataBaseImport = 500;

						/*
						 * Items are loaded from the database in chunks
						 */
						while (true) {
							final DataResult<Item> itemsForExecutionByItemsTask = itemService.retrieveItemsFromSectionFilteredByItemsTaskForRunSectionValueExpressions(section, task,
									startInterval * maximumItemsQuantityByDataBaseImport, maximumItemsQuantityByDataBaseImport);
							final List<Item> items = itemsForExecutionByItemsTask.getQueryResult();

							// An empty page ends the loop. Apart from flow 3, this is the only way
							// out, so the item query must eventually return no rows.
							if (items.isEmpty()) {
								break;
							}

							expressionsFlowRunSectionValueExpressions = this.executeValueExpressionsFromSectionByItemsChunck(items, expressionsFlowRunSectionValueExpressions, section,
									itemGroupsRunned, taskExecutionManager);

							// Flow 3 from a chunk stops loading further pages. Work from earlier
							// items still goes through group verification and is marked successful
							// below.
							if (expressionsFlowRunSectionValueExpressions.getFlow() == 3) {
								break;
							}

							startInterval++;
						}

					}
				}
			}

			final Task currentTask = taskExecutionManager.getCurrentTask();
			final Context context = this.getContext();
			// Runs inside the transaction, so the group completion updates share its outcome with
			// the expression results.
			this.verifyItemGroupsAndMasterGroupsAsCompleted(currentTask, context, taskExecutionManager.getCurrentActivityHistorical(), section, itemGroupsRunned, taskExecutionManager);

			// Reached only when everything above returned normally. An exception skips this line
			// before the transaction ends.
			DataBaseManager.getInstance(this.getContext()).setTransactionSuccessful();

		} finally {

			// Also cleared here, in addition to after each item, so an exception in the middle of
			// an item does not leave that item set for later expressions.
			taskExecutionManager.clearCurrentItemForExpression();
			DataBaseManager.getInstance(this.getContext()).endDataBaseTransaction();
		}

		return expressionsFlowRunSectionValueExpressions;
	}

	/**
	 * Runs the pre-section value expressions once per item, merging each result into the flow
	 * passed in, and runs retroalimentation after each item. Returns the accumulated flow and
	 * stops at the first item after which that flow is 3.
	 */
	public ExpressionsFlow executeValueExpressionsFromSectionByItemsChunck(final List<Item> itemsExecution, ExpressionsFlow currentExpressionsFlowRunSectionValueExpressions,
			final Section section, final Set<ItemGroup> itemGroupsRunned, final TaskExecutionManager taskExecutionManager) {
		// Only for the first and third alternative-id rules, with duplicate items allowed, is the
		// operand's shared filter state cleared before and after the chunk. This keeps state from
		// an earlier chunk out of this one.
		boolean isEnableDarcyPacheco = this.featureToggle.isEnableDarcyPachecoRules() && (section.getAlternativeId().equalsIgnoreCase("DARCYPACHECO1") || section.getAlternativeId()
				.equalsIgnoreCase("DARCYPACHECO3"))
				&& section.isAllowDuplicateItems();
		if (isEnableDarcyPacheco) {
			CustomEntityMultipleFilterFunctionOperand.clearDarcyPachecoFieldItemAndIndex();
		}

		// Duplicate handling reads the execution manager's current section, not the section
		// parameter. The expressions themselves run with section.getId().
		final Section currentSection = taskExecutionManager.getCurrentSection();
		final FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(this.getContext());
		final RetroalimentationService retrofeedService = new RetroalimentationService(this.getContext());
		// Set once before the loop, so every retroalimentation run in this chunk is flagged as
		// coming from section value expressions.
		retrofeedService.setRunningFromSectionValueExpressions(true);
		for (final Item item : itemsExecution) {
			// With duplicates allowed, each item gets a fresh grouping id. The exception is a
			// complete section where the item already has a historical; that item is skipped.
			if (currentSection.isAllowDuplicateItems()) {
				if ((!currentSection.isComplete()) || (!fieldHistoricalService.thereIsFieldHistoricalFromItemBySection(currentSection.getId(), item.getId(), taskExecutionManager))) {
					// The mask clears the sign bit so the grouping id is a non-negative long.
					// Example: high bits 0x8000000000000001 become 1.
					item.setGroupingDuplicateItemId(UUID.randomUUID().getMostSignificantBits() & 0x7FFFFFFFFFFFFFFFL);
				} else {
					continue;
				}
			}

			taskExecutionManager.setCurrentItemForExpression(item);

			// The accumulated flow, not just this item's result, is what the check below compares
			// with 3.
			currentExpressionsFlowRunSectionValueExpressions = ExpressionsFlow.mergeExpressionsFlow(currentExpressionsFlowRunSectionValueExpressions,
					taskExecutionManager.getExpressionsController().executePreSectionValueExpressions(section.getId(), taskExecutionManager));

			// Records the group and master group of every processed item, including the item that
			// produced flow 3, for the completion check made later.
			final ItemGroup itemGroup = new ItemGroup(item.getItemGroupId());
			itemGroup.setMasterGroupId(item.getMasterGroupId());
			itemGroupsRunned.add(itemGroup);

			// Stops processing the remaining items when the flow is blocked
			if (currentExpressionsFlowRunSectionValueExpressions.getFlow() == 3) {

				taskExecutionManager.clearCurrentItemForExpression();
				break;

			}

			// Trigger argument 2. Retroalimentation is skipped for skipped duplicates and for the
			// item that stopped the loop.
			retrofeedService.executeRetroalimentations(taskExecutionManager.getCurrentActivityTask(), taskExecutionManager.getCurrentActivityHistorical(),
					2, taskExecutionManager);

			taskExecutionManager.clearCurrentItemForExpression();
		}

		if (isEnableDarcyPacheco) {
			CustomEntityMultipleFilterFunctionOperand.clearDarcyPachecoFieldItemAndIndex();
		}

		return currentExpressionsFlowRunSectionValueExpressions;
	}

	/**
	 * Builds the message as part1 "description" part2 followed by each completed section that
	 * names this one as its previous section, quoted and separated by ", ", then ". " part3.
	 * Example: dependents X and Y give … part2 "X", "Y". part3. The final delete removes the
	 * trailing ", " left after the last dependent.
	 */
	public String getMessageForCompletedDependentSection(final Section currentSection) {
		final StringBuilder message = new StringBuilder(this.getContext().getString(R.string.dependentSectionPart1));
		message.append(" \"").append(currentSection.getDescription()).append("\" ").append(this.getContext().getString(R.string.dependentSectionPart2));
		message.append(" ");
		for (Section section : TaskExecutionManager.getInstance().getCurrentSections()) {
			if ((section.getId() != currentSection.getId()) && (section.getPreviousSectionId() == currentSection.getId()) && section.isComplete()) {
				message.append("\"" + section.getDescription() + "\"");
				message.append(", ");
			}
		}
		message.delete(message.length() - 2, message.length());
		message.append(". ").append(this.getContext().getString(R.string.dependentSectionPart3));
		return message.toString();
	}

	/**
	 * Returns null when no mandatory section follows the current one.
	 */
	public Section getNextMandatorySection(final Section currentSection, final List<Section> sections) {
		return this.getNextSection(currentSection, true, sections);
	}

	/**
	 * Returns the first section in list order that has the automatic-execution flag, or null when
	 * none has it.
	 */
	public Section getSectionMustExecuteAutomatically(final List<Section> sections) {
		for (final Section section : sections) {
			if (section.isMustExecuteAutomatically()) {
				return section;
			}
		}
		return null;
	}

	/**
	 * Finds the current section by id among the manager's current sections and returns the entry
	 * that follows it by list position, not by exhibition order. Returns null when the section is
	 * last or is not in the list.
	 */
	public Section getSectionToBeExecutedAfterSection(final Section currentSection, final TaskExecutionManager taskExecutionManager) {
		for (int i = 0; i < taskExecutionManager.getCurrentSections().size(); i++) {

			if (currentSection.getId() == taskExecutionManager.getCurrentSections().get(i).getId()) {

				if (i + 1 < taskExecutionManager.getCurrentSections().size()) {

					return taskExecutionManager.getCurrentSections().get(i + 1);

				} else {

					return null;
				}
			}
		}

		return null;
	}

	/**
	 * Always returns a new list. A null input gives an empty list.
	 */
	public List<Section> getVisibleSections(final List<Section> sections) {
		final List<Section> sectionsTemp = new ArrayList<>();

		if (sections != null) {

			for (final Section section : sections) {
				if (!section.isHidden()) {
					sectionsTemp.add(section);
				}
			}
		}

		return sectionsTemp;
	}

	/**
	 * Shows the sections list synchronously on the caller's thread, and shows it even when there
	 * is only one register.
	 */
	public void gotSectionsAndConferenceOnStructuralFunctionErrorOrBack(final Activity activity) {
		final ActionShowSections actionShowSections = new ActionShowSections(activity);
		actionShowSections.setShowSectionsListWithOnlyOneRegister(true);
		actionShowSections.executeOnCurrentThread();
	}

	/**
	 * An empty result from the mandatory-items query is read as all mandatory items being filled.
	 * A failed query counts as not filled.
	 */
	public boolean hasAllMandatoryItemsWithFieldsFilled(final Section section, final Task task, final TaskExecutionManager taskExecutionManager) {

		final ItemService itemService = new ItemService(this.getContext());
		final DataResult<Item> queryResult = itemService.retrieveMandatoryItemsFromSectionFilteredByItemsTask(section, task, taskExecutionManager);

		return queryResult.isOk() && queryResult.getQueryResult().isEmpty();
	}

	/**
	 * Looks at sections that name this one as their previous section. The result is true when this
	 * section is complete and at least one of those other sections is also complete. It is always
	 * false when the toggle disables this validation or this section is incomplete.
	 */
	public boolean hasCompletedPredecessorSection(final Section currentSection) 
	{	
		if (!featureToggle.isDisableValidationOfDeleteOrInsertSectionWithDependSection())
		{
			if(currentSection.isComplete())
			{
				for (final Section section : TaskExecutionManager.getInstance().getCurrentSections()) 
				{
					if ((section.getId() != currentSection.getId()) && (section.getPreviousSectionId() == currentSection.getId()) && section.isComplete()) 
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * A null list and an empty list both give false.
	 */
	public boolean hasCreateTaskForSchedulingStructuralFunction(final List<Section> sections) {

		if (sections != null && !sections.isEmpty()) {

			for (final Section section : sections) {

				if (section.isCreateTaskForSchedulingStructuralFunction()) {
					return true;
				}

			}

		}

		return false;
	}

	/**
	 * Scans the pending edits keyed by item id and returns true at the first non-null entry whose
	 * editable answers changed. Null entries are skipped.
	 */
	public boolean hasPendingEditions() {
		if (!TaskExecutionManager.getInstance().getEditableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId().isEmpty()) {
			for (final SectionFieldAnswersOnListItems sectionFieldAnswersOnListItems : TaskExecutionManager.getInstance().getEditableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId()
					.values()) {
				if (sectionFieldAnswersOnListItems != null && sectionFieldAnswersOnListItems.editableFieldsAnswerWasChanged()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * True only when the section has a previous section and that previous section has no in-memory
	 * field historicals, that is, the lookup returns null.
	 */
	public boolean hasPredecessorSection(final Section section, final TaskExecutionManager taskExecutionManager) {
		boolean hasPredecessorSection = false;

		if (section.hasPreviousSection()) {
			final Map<String, Map<Long, FieldHistorical>> fieldHistoricals = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(section.getPreviousSectionId(),
					taskExecutionManager);
			if (fieldHistoricals == null) {
				hasPredecessorSection = true;
			}
		}
		return hasPredecessorSection;
	}

	/**
	 * True when the given section finishes the activity while some other section in the list with
	 * mandatory == 1 is still incomplete. A section that does not finish the activity always gives
	 * false.
	 */
	public boolean isActivityFinisherSectionWithoutAllOthersMandatorySectionsExecuted(final Section section, final List<Section> sections) {

		if (section.isActivityFinisher()) {

			for (final Section sectionTemp : sections) {

				if (sectionTemp.getId() != section.getId() && sectionTemp.getMandatory() == 1 && !sectionTemp.isComplete()) {
					return true;
				}

			}

		}

		return false;
	}

	/**
	 * Chooses where the section's mix id comes from. A section not linked by mix gets mixId 0 and
	 * ok true. Link type 3 uses the section's own mix, 7 uses the activity task and location
	 * relationship, and every other type goes through a structural custom field. On failure the
	 * returned object carries ok false and a message.
	 */
	public GeneralStatusMessageAndData loadItemMix(final Section currentSection) {

		final GeneralStatusMessageAndData statusMessageAndData = new GeneralStatusMessageAndData();
		if (currentSection.isTypeLinkItemsByMix()) {

			switch (currentSection.getTypeLinkItems()) {
			case 3:
				this.loadMixFromSection(currentSection, statusMessageAndData);
				break;
			case 7:
				this.loadMixFromRelationshipBetweenActivityTaskAndLocation(currentSection, statusMessageAndData);
				break;
			default:
				this.loadMixFromStructuralCustomField(currentSection, statusMessageAndData);
			}

		} else {

			currentSection.setMixId(0);
			statusMessageAndData.setOk(true);
		}

		return statusMessageAndData;

	}

	/**
	 * Decides completion by item completion mode. Mode 1 needs at least one field historical for
	 * the section and activity historical. Mode 2 needs all items executed. Mode 0 needs at least
	 * one historical and all mandatory items filled. Any other mode never completes. This method
	 * only adds completion and never removes it.
	 */
	public void manageSectionStatus(final Task task, final Section section, final ActivityHistorical activityHistorical, final TaskExecutionManager taskExecutionManager) {

		final ItemService itemService = new ItemService(this.getContext());
		boolean completeSection;
		// A separate SectionService is built just for the mode 0 check, so its constructor reads
		// the feature toggle again.
		final SectionService sectionService = new SectionService(this.getContext());
		final FieldHistoricalDAO fieldHistoricalDAO = new FieldHistoricalDAO(this.getContext());
		switch (section.getItemCompletionMode()) {

		case 1:
			completeSection = fieldHistoricalDAO.getRecordsCountBySectionAndActivityHistorical(section.getId(), activityHistorical.getId()) > 0;
			break;

		case 2:

			completeSection = itemService.allItemsWereExecuted(task, section, taskExecutionManager);

			break;

		case 0:

			// A zero record count short-circuits, so the mandatory-items query never runs for an
			// untouched section.
			if (fieldHistoricalDAO.getRecordsCountBySectionAndActivityHistorical(section.getId(), activityHistorical.getId()) == 0) {
				completeSection = false;
			} else {
				completeSection = sectionService.hasAllMandatoryItemsWithFieldsFilled(section, task, taskExecutionManager);
			}

			break;

		default:
			completeSection = false;
			break;
		}

		// Updating the status of section
		if (completeSection) {
			this.updateCompletedSectionOnActivityHistorical(activityHistorical, section);
		}
	}

	/**
	 * With exactly one visible section, go back to the list only if that section is not a
	 * consultation section and the activity task asks to show the list for single-section tasks.
	 * With zero or several visible sections, the answer is always true.
	 */
	public boolean mustBackToSectionsAndConference() {
		final List<Section> sections = this.getVisibleSections(TaskExecutionManager.getInstance().getCurrentSections());

		if (sections.size() == 1) {

			return !sections.get(0).isConsultationSection()
					&& TaskExecutionManager.getInstance().getCurrentActivityTask().isShowSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection();
		} else {

			return true;
		}
	}

	/**
	 * Only for sections whose item execution mode is 1 or 2: the search section comes back as a
	 * one-element ok result when it is neither the current nor the next section, meaning it has to
	 * run first. In every other case the result is ok false with a null list.
	 */
	public DataResult<Section> mustExecuteSearchSectionBeforeNextSection(final Section currentSectionForExecution, final Section nextSection, final ActivityTask activityTask) {
		final DataResult<Section> dataResult = new DataResult<>(false, "", null);

		if (currentSectionForExecution.getModeExecuteItem() == 2
				|| currentSectionForExecution.getModeExecuteItem() == 1) {
			final Section searchSection = this.retrieveSearchSection(activityTask);

			if (searchSection != null) {

				final boolean searchSectionIsCurrentSection = searchSection.getId() == currentSectionForExecution.getId();
				final boolean searchSectionIsNextSection = nextSection != null && searchSection.getId() == nextSection.getId();

				if (!searchSectionIsCurrentSection && !searchSectionIsNextSection) {
					final List<Section> sections = Arrays.asList(searchSection);
					return new DataResult<>(true, "", sections);
				}

			}

		}

		return dataResult;
	}

	/**
	 * Never finishes when the activity task shows the sections screen for single-section tasks, or
	 * when more than one section is passed in. Otherwise it finishes when any of these holds: the
	 * current section moves forward on completion with no section after it; neither a section list
	 * nor an item structure is in use; or completion mode is 1 without a section list.
	 */
	public boolean mustFinalizeActivityAfterFillAnItemOnSection(final TaskExecutionManager taskExecutionManager, final List<Section> sections) {

		if (taskExecutionManager.getCurrentActivityTask().isShowSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection()) {
			return false;
		}

		if (this.hasMoreThanOneSectionToShow(sections)) {
			return false;
		}

		final Section currentSectionForExecution = taskExecutionManager.getCurrentSection();
		boolean lastSectionAndFinishActivity = this.mustGoToNextSectionOrFinalizeActivityAfterFillAnItemOnSection(currentSectionForExecution);

		final Section sectionToBeExecutedAfterSection = this.getSectionToBeExecutedAfterSection(currentSectionForExecution, taskExecutionManager);
		lastSectionAndFinishActivity = lastSectionAndFinishActivity && (sectionToBeExecutedAfterSection == null);

		boolean finalizeActivityDueToProvenanceOfSingleOjbectLocalizedViaScheduling = !taskExecutionManager.isUsingSectionList() && !taskExecutionManager.isUsingSomeItemStructure();

		boolean singleRegisterAsList = (currentSectionForExecution.getItemCompletionMode() == 1
				&& !taskExecutionManager.isUsingSectionList());

		final boolean mustFinalizeActivityAfterFillAnItemOnSection = lastSectionAndFinishActivity || finalizeActivityDueToProvenanceOfSingleOjbectLocalizedViaScheduling
				|| (singleRegisterAsList && !taskExecutionManager.isUsingSectionList());
		return mustFinalizeActivityAfterFillAnItemOnSection;
	}

	/**
	 * The search text field gets focus only for sections executed by search, with focus or by
	 * search only, and only when no search section exists.
	 */
	public boolean mustFocusSearchTextFieldWhenStartSection(final Section section, final ActivityTask activityTask) {

		if (section.isExecuteItemBySearchOrSelectWithFocus() || section.isExecuteItemOnlyBySearch()) {

			final Section searchSection = this.retrieveSearchSection(activityTask);

			return searchSection == null;
		}

		return false;
	}

	/**
	 * Replaces the manager's current sections with a fresh load from the activity before looking
	 * for the following section. That reload re-runs show-section validations and can cancel
	 * sections. Returns true only when a section follows the current one in the reloaded list.
	 */
	public boolean mustGoToNextSectionAfterFillAnItemOnSection(final Section currentSection, final TaskExecutionManager taskExecutionManager) {
		if (this.mustGoToNextSectionOrFinalizeActivityAfterFillAnItemOnSection(currentSection)) {

			if (taskExecutionManager.getCurrentActivityTask() != null) {

				taskExecutionManager.setCurrentSections(this.retrieveSectionsFromActivity(taskExecutionManager.getCurrentActivityTask(), taskExecutionManager).getQueryResult());
			}

			final Section sectionToBeExecutedAfterSection = this.getSectionToBeExecutedAfterSection(currentSection, taskExecutionManager);
			if (sectionToBeExecutedAfterSection != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Both conditions are required. Unlike the fill-an-item variant, this does not reload the
	 * current sections.
	 */
	public boolean mustGoToNextSectionAfterFinalizeSection(final Section currentSection, final TaskExecutionManager taskExecutionManager) {
		final boolean mustGoForwardAfterCompleted = currentSection.mustGoForwardAfterCompleted();

		final boolean hasNextSectionToBeExecuted = this.getSectionToBeExecutedAfterSection(currentSection, taskExecutionManager) != null;

		return mustGoForwardAfterCompleted && hasNextSectionToBeExecuted;
	}

	/**
	 * A section moves on after one item when it goes forward on completion and also uses the
	 * default item, has completion mode 1, or has exactly one item.
	 */
	public boolean mustGoToNextSectionOrFinalizeActivityAfterFillAnItemOnSection(final Section currentSection) {

		if (currentSection.mustGoForwardAfterCompleted()) {

			final boolean usesDefaultItem = currentSection.isUsesDefaultItem();
			final boolean itemCompletionModeIsSelectedItem = currentSection.getItemCompletionMode() == 1;

			return usesDefaultItem
					|| itemCompletionModeIsSelectedItem
					|| this.sectionMustFillAllItemsAndItHasOnlyOneItem(currentSection);

		}

		return false;
	}

	/**
	 * Removes a section's completed mark when an item becomes incomplete. Modes 1 and 2 always
	 * lose the mark. Mode 0 loses it only when the item is mandatory or no other item has
	 * historicals in the section. A section not marked complete is left alone.
	 */
	public void onItemIncompleted(final Item item, final TaskExecutionManager taskExecutionManager, final Section currentSection) {
		final ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
		final ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(this.getContext());
		if (activityHistorical.containsCompletedSectionId(currentSection.getId())) {
			if (currentSection.getItemCompletionMode() == 2
					|| currentSection.getItemCompletionMode() == 1) {
				activityHistorical.removeCompletedSectionId(currentSection.getId());
				activityHistoricalService.update(activityHistorical);
			} else if (currentSection.getItemCompletionMode() == 0) {
				if (item.isMandatory() || !thereIsHistoricalsFromAnotherItem(currentSection, item, taskExecutionManager)) {
					activityHistorical.removeCompletedSectionId(currentSection.getId());
					activityHistoricalService.update(activityHistorical);
				}
			}
		}
	}

	/**
	 * Starts a read only for sections that execute items by barcode focus, and returns whether it
	 * started one. Additional search 0 defers to the mobile parameters, 2, 3 and 4 are passed
	 * through as the code type, and any other value reads code type 1.
	 */
	public boolean readBarcodeWhenExecuteItemBarcodeFocus(final Activity activity, final Section currentSectionForExecution) {

		if (currentSectionForExecution.isExecuteItemByBarcodeFocus()) {

			switch (currentSectionForExecution.getAdditionalItemsSearch()) {

			case 0:
				this.readCodeByUserDefined(activity, new MobileParametersService(activity).getMobileParameters());
				break;
			case 2:
			case 3:
				this.readByCodeType(activity, currentSectionForExecution.getAdditionalItemsSearch());
				break;
			case 4:
				this.readByCodeType(activity, currentSectionForExecution.getAdditionalItemsSearch());
				break;
			default:
				// Any other search type reads code type 1
				this.readByCodeType(activity, 1);
				break;
			}

			return true;
		}

		return false;
	}

	/**
	 * Passes "id" as the column whose values the DAO collects.
	 */
	public HashSet<Long> retrieveAllIds() {
		return this.sectionDAO.retrieveAllIds("id");
	}

	@Override
	public DataResult<Section> retrieveByIds(final List<Long> ids) {
		return this.sectionDAO.retrieveByIds(ids);
	}

	/**
	 * Uses the manager's current sections when they are set. Otherwise it loads the activity's
	 * sections, which runs show-section validations and may cancel sections. Returns the first
	 * section that has both the structural-function flag and the search-items function, or null.
	 */
	public Section retrieveSearchSection(final ActivityTask activityTask) {
		final List<Section> currentSectios = TaskExecutionManager.getInstance().getCurrentSections();
		final List<Section> sections = currentSectios != null ? currentSectios : this.retrieveSectionsFromActivity(activityTask, TaskExecutionManager.getInstance()).getQueryResult();
		for (final Section section : sections) {
			if (section.isSectionStructuralFunction()) {
				if (section.isSearchItemsStructuralFunction()) {
					return section;
				}
			}

		}

		return null;
	}

	/**
	 * Resets the set of hidden sections and then refills it. A section whose show-section
	 * validation flow is 7 or 11 is hidden, and flow 11 also cancels the section when it already
	 * has historicals. Each section is exposed as the current section for expressions only while
	 * its own validation runs.
	 */
	public DataResult<Section> retrieveSectionsFromActivity(final ActivityTask activityTask, final TaskExecutionManager taskExecutionManager) {
		ActivityTasksAndSectionsHiddenByValidationExpression.getInstance().clearSectionsHiddenByValidationExpression();

		final DataResult<Section> sectionsResultFaked = this.retrieveSectionsFromActivityWithoutConsiderValidationExpressions(activityTask.getId());

		final List<Section> sections = this.retrieveSectionsFromActivityWithoutConsiderValidationExpressions(activityTask.getId()).getQueryResult();

		// For an empty load, this returns the failing result that carries the no-section message.
		if (sections.isEmpty()) {
			return sectionsResultFaked;
		}

		final FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(this.getContext());

		final List<Section> resultSectionsExecution = new ArrayList<>();

		for (final Section section : sections) {
			taskExecutionManager.setCurrentSectionForExpression(section);

			final ExpressionsFlow executeShowSecyionsValidationExpressions = taskExecutionManager.getExpressionsController().executeShowSectionsValidationExpressions(section.getId(),
					taskExecutionManager);

			taskExecutionManager.setCurrentSectionForExpression(null);

			if (executeShowSecyionsValidationExpressions.getFlow() == 7
					|| executeShowSecyionsValidationExpressions.getFlow() == 11) {
				ActivityTasksAndSectionsHiddenByValidationExpression.getInstance().addSectionHiddenByValidationExpression(section);

				if (executeShowSecyionsValidationExpressions.getFlow() == 11 && fieldHistoricalService.hasSomeHistoricalFromSection(
						section.getId(),
						taskExecutionManager)) {
					this.cancelSection(section, taskExecutionManager);
				}

			} else {
				resultSectionsExecution.add(section);
			}
		}

		// Returns only the sections that stayed visible, wrapped as an ok result.
		return new DataResult<>(true, "", resultSectionsExecution);
	}

	public DataResult<Section> retrieveSectionsFromActivityWithoutConsiderValidationExpressions(final long activityId) {
		final DataResult<Section> dataResult = this.sectionDAO.retrieveSectionsFromActivityId(activityId);
		// An ok but empty query is turned into a failure carrying the no-section message and a
		// null list.
		if (dataResult.isOk() && dataResult.getQueryResult().isEmpty()) {

			return new DataResult<>(false, LanguageService.getValue(this.getContext(), "message.noSectionForSelectedActivity"),
					null);
		}
		return dataResult;
	}

	/**
	 * True when the section has in-memory historicals but its id is missing from the activity
	 * historical's completed sections.
	 */
	public boolean sectionHasFieldHistoricalsAndIsIncompleted(final Section section, final TaskExecutionManager taskExecutionManager) {

		final boolean hasFieldHistorical = this.thereAreFieldsHistoricalsFromSection(section, taskExecutionManager);
		final boolean hasCompletedSection = taskExecutionManager.getCurrentActivityHistorical().containsCompletedSectionId(section.getId());

		return hasFieldHistorical && !hasCompletedSection;
	}

	/**
	 * Both conditions must hold: link type 0 and no items linked to the section.
	 */
	public boolean sectionUsesDefaultItem(Section section) {
		final ItemService itemService = super.getServiceProvider().getService(ItemService.class);
		final boolean thereAreNotItemsOnSection = itemService.thereAreNotItemsOnSection(section);

		return section.getTypeLinkItems() == 0 && thereAreNotItemsOnSection;
	}

	/**
	 * Any non-null map counts as having historicals, even one with no entries.
	 */
	public boolean thereAreFieldsHistoricalsFromSection(final Section section, final TaskExecutionManager taskExecutionManager) {
		final Map<String, Map<Long, FieldHistorical>> fieldHistoricalsMap = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(section.getId(), taskExecutionManager);

		return fieldHistoricalsMap != null;
	}

	public boolean thereAreMoreThanOneVisibleSection(final List<Section> sections) {
		final List<Section> visibleSections = this.getVisibleSections(sections);

		return visibleSections.size() > 1;
	}

	public boolean thereIsValueExpressionsForSection(final Section section) {
		final ValueExpressionService valueExpressionService = new ValueExpressionService(this.getContext());
		return valueExpressionService.thereIsValueExpressionsForSection(section);
	}

	/**
	 * Adds the id to the in-memory activity historical and then saves the whole historical.
	 */
	public void updateCompletedSectionOnActivityHistorical(final ActivityHistorical activityHistorical, final Section section) {
		activityHistorical.addCompletedSectionId(section.getId());
		final ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(this.getContext());
		activityHistoricalService.update(activityHistorical);
	}

	/**
	 * The group service is built with the context passed in, not this service's own. Which item
	 * groups become complete is decided entirely by ItemGroupService.
	 */
	public void verifyItemGroupsAndMasterGroupsAsCompleted(final Task currentTask, final Context context, final ActivityHistorical currentActivityHistorical, final Section section,
			final Set<ItemGroup> itemGroups, final TaskExecutionManager taskExecutionManager) {

		final ItemGroupService itemGroupService = new ItemGroupService(context);

		itemGroupService.verifyItemGroupIsCompleted(currentTask, currentActivityHistorical, section, itemGroups, taskExecutionManager);
	}

}
