/*
 * Reads and writes field values for the expression engine while a task runs, with
 * TaskExecutionManager supplying the current components, fields, section, item and activity
 * historical. A read looks first at the field's on-screen component and then falls back to stored
 * FieldHistorical records for the current item, the section's default item or a record from
 * another section; the result is wrapped in an ExpressionValue. A write goes straight to the shown
 * component, or otherwise is checked and saved as a FieldHistorical for the current or default
 * item. The mutable fieldSection caches the last section looked up. The formatted-list flag and
 * alternativeIdOwner are read at read time, so they must be set before the read they should
 * affect.
 */
package com.cyvavik.umovandroid.expressions;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.multimedia.TTMultimediaExternalConnector;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.ItemIdAndValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked"})
public class ActivityFieldManipulator {

	public final Context context;

	public final TaskExecutionManager taskExecutionManager;

	public final FieldHistoricalService fieldHistoricalService;

	public final SystemParametersService systemParametersService;

	// Cached section of the most recently resolved field; getSectionFromField replaces it when the
	// section id differs, while the other-section lookup loads it only when it is null.
	public Section fieldSection;

	public final SectionService sectionService;

	// When true, reads use the formatted list elements text of a component or historical as the
	// answer, and fields with type "L" and list type "M" become text values instead of list
	// values.
	public boolean mustReturnFormattedListElementsWithAnswerAsValue;

	// Key into a multimedia external connector's data map; while it is null or empty, connector
	// data is ignored and the normal answer is read.
	public String alternativeIdOwner;

	public final FeatureToggleService featureToggleService;

	public ActivityFieldManipulator(Context context, TaskExecutionManager taskExecutionManager) {
		fieldHistoricalService = new FieldHistoricalService(context);
		systemParametersService = new SystemParametersService(context);
		this.context = context;
		sectionService = new SectionService(context);
		this.taskExecutionManager = taskExecutionManager;
		this.featureToggleService = new FeatureToggleService();
	}

	// Only fields with type "L" and list type "M" can become list-shaped: with the formatted flag
	// off they wrap the list (an empty list for null) with the feature toggle's legacy mode. Every
	// other case becomes a text value that carries the list when it is non-empty.
	private ExpressionValue createExpressionValueFromField(String answer, List<SimpleModel> listValue, Field field) {
		ExpressionValue expressionValue = isMultipleListField(field) ? isMustReturnFormattedListElementsWithAnswerAsValue()
				? createExpressionValueWithValues(answer, listValue)
				: new ExpressionValue(listValue != null ? listValue : new ArrayList<>(), featureToggleService.getFeatureToggle().isLegacyModeOnListExpressions())
				: createExpressionValueWithValues(answer, listValue);
		return expressionValue;
	}

	// A null historical gives the field's empty value, built from an empty answer and list.
	// Otherwise the result is either the stored answer (formatted or raw, per the flag) or the
	// parsed JSON of the last value set by value expressions, marked as management-panel data when
	// the historical is.
	private ExpressionValue createExpressionValueFromFieldHistorical(FieldHistorical fieldHistorical, Field field, boolean isToGetLastValueSetByExpressions) {
		ExpressionValue expressionValue;
		if (fieldHistorical != null) {
			if (!isToGetLastValueSetByExpressions) {
				expressionValue = isMustReturnFormattedListElementsWithAnswerAsValue()
						? createExpressionValueFromField(fieldHistorical.getFormattedListElementsWithAnswer(), fieldHistorical.getListValue(), field)
						: createExpressionValueFromField(fieldHistorical.getValue(), fieldHistorical.getListValue(), field);
			} else {
				expressionValue = ExpressionValue.createFromJsonString(fieldHistorical.getLastValueSettedByValueExpressions());
				if (fieldHistorical.isDataFromManagementPanelDownload()) {
					expressionValue.setDataFromManagementPanelDownload(true);
				}
			}
		} else {
			expressionValue = createExpressionValueFromField("", new ArrayList<SimpleModel>(), field);
		}
		return expressionValue;
	}

	private ExpressionValue createExpressionValueWithValues(String answer, List<SimpleModel> listValue) {
		// A null or empty answer becomes "", so the text is never null; a null or empty list is
		// not attached.
		String answerToExpressionValue = TextUtils.isEmpty(answer) ? "" : answer;
		ExpressionValue v = new ExpressionValue(answerToExpressionValue);
		if (listValue != null && !listValue.isEmpty()) {
			v.setListValue(listValue);
		}
		return v;
	}

	// True only when a current item and a current section both exist and the field belongs to that
	// section; whether the field has a component is not checked here.
	private boolean fieldIsOnCurrentSectionAndHasCurrentItem(Field field) {
		Item item = getCurrentItem();
		BaseEntity section = taskExecutionManager.getCurrentSection();
		return item != null && section != null && field.getSectionId() == section.getId();
	}

	private ActivityHistorical getCurrentActivityHistorical() {
		return taskExecutionManager.getCurrentActivityHistorical();
	}

	private Item getCurrentItem() {
		return taskExecutionManager.getCurrentItemForExpression();
	}

	// Returns null unless all of these hold: the field is outside the current section (or there is
	// none), its section's item completion mode is 1, an activity historical is current, and a
	// historical is found. Callers then fall back to other lookups.
	private ExpressionValue getExpressionValueWhenFieldIsFromAnotherSectionAndSectionAllowsJustFillOnlyOneItem(Field field,
			boolean isToGetLastValueSetByExpressions) {
		BaseEntity currentSection = taskExecutionManager.getCurrentSection();

		if (currentSection == null || field.getSectionId() != currentSection.getId()) {
			// The section is loaded only when none is cached; an already cached section is used
			// without comparing ids.
			if (fieldSection == null) {
				fieldSection = sectionService.retrieveById(field.getSectionId());
			}

			if (fieldSection != null && fieldSection.getItemCompletionMode() == 1) {
				BaseEntity currentActivityHistorical = getCurrentActivityHistorical();
				if (currentActivityHistorical != null) {
					long activityHistoricalId = currentActivityHistorical.getId();
					long fieldSectionId = field.getId();
					// The lookup uses the activity historical id and the field's own id, so a
					// record from any item may be returned.
					FieldHistorical fieldHistorical =
						fieldHistoricalService
							.retrieveAnyFieldHistoricalByActivityHistoricalIdAndSectionFieldId(activityHistoricalId, fieldSectionId);
					if (fieldHistorical != null) {
						return createExpressionValueFromFieldHistorical(fieldHistorical, field, isToGetLastValueSetByExpressions);
					}
				}
			}
		}
		return null;
	}

	// Reads only the connector's data-map entry for alternativeIdOwner: the first model's external
	// value becomes the text and the whole list is attached. Null means no such data, and
	// getFieldValue then reads the normal answer.
	private ExpressionValue getValueFromMultimediaExternalConnector(TTComponent tTComponent) {
		if (tTComponent instanceof TTMultimediaExternalConnector) {
			Map<String, List<SimpleModel>> dataMap = ((TTMultimediaExternalConnector) tTComponent).getDataMap();
			if (dataMap != null && !TextUtils.isEmpty(alternativeIdOwner)) {
				List<SimpleModel> simpleModels = dataMap.get(alternativeIdOwner);
				if (simpleModels != null && !simpleModels.isEmpty()) {
					return createExpressionValueWithValues(simpleModels.get(0).getExternalValue(), simpleModels);
				}
			}
		}
		return null;
	}

	private boolean isFieldHistoricalFromCurrentItem(FieldHistorical fieldHistorical) {
		Item currentItem = getCurrentItem();
		// False when there is no current item.
		return currentItem != null && fieldHistorical.getItemId() == currentItem.getId();
	}

	private boolean isMultipleListField(Field field) {
		// Both codes must match exactly and case-sensitively, unlike the case-insensitive type
		// checks in setValueToFieldAndItem.
		return field.getFieldType().equals("L") && field.getListType().equals("M");
	}

	// Copies the insert/update timestamp onto the item from any historical with the same activity
	// historical, section and item, and leaves the item unchanged when none is found. A current
	// activity historical is required.
	private void setDateTimeOnInsertOrUpdateItemOnItem(Item item, Field field) {
		if (field != null) {
			long itemId = item.getId();
			long sectionId = field.getSectionId();
			long activityHistoricalId = taskExecutionManager.getCurrentActivityHistorical().getId();
			FieldHistorical fieldHistorical =
				fieldHistoricalService.retrieveAnyFieldHistoricalByActivityHistoricalSectionAndItem(activityHistoricalId, sectionId, itemId);
			if (fieldHistorical != null) {
				item.setDateTimeOnInsertOrUpdateItem(fieldHistorical.getDateTimeOnInsertOrUpdateItem());
			}
		}
	}

	private void setValueToFieldAndItem(ExpressionValue value, Field field, Item item, boolean updateIfExists)
		throws FieldManipulationException {
		ExpressionValue expressionValue = null;

		// With updateIfExists, the write is skipped silently when no current historical exists for
		// this field, item and grouping duplicate.
		if (updateIfExists) {
			long sectionId = field.getSectionId();
			long itemId = item.getId();
			long sectionFieldId = field.getId();
			long groupingDuplicateItemId = item.getGroupingDuplicateItemId();
			FieldHistorical fh = fieldHistoricalService.retrieveCurrentFieldHistorical(sectionId, itemId, sectionFieldId, groupingDuplicateItemId, taskExecutionManager);
			if (fh == null) {
				return;
			}
		}

		// For type "N" or "A", the text length is limited to field size plus decimal size plus
		// one. For example, size 5 with 2 decimals allows 8 characters, so "12345.67" passes and
		// "123456.78" throws code 3.
		if (field.getFieldType().equalsIgnoreCase("N") || field.getFieldType().equalsIgnoreCase("A")) {
			int fieldSize = field.getFieldSize();
			if (field.hasDecimalSize()) {
				fieldSize += field.getDecimalSize() + 1;
			}

			if (field.getFieldType().equalsIgnoreCase("N")) {
				// An "N" value is first reformatted to the field's decimal size and rounding
				// setting, and the formatted text is both checked and stored.
				NumberFormatter numberFormatter = new NumberFormatter(value.toString());
				expressionValue = new ExpressionValue(numberFormatter.toString(field.getDecimalSize(), true, field.isRoundingNumericField()));
			}

			String valueToCheckLength = expressionValue != null ? expressionValue.toString() : value != null ? value.toString() : null;
			if (valueToCheckLength != null && valueToCheckLength.length() > fieldSize) {
				throw new FieldManipulationException(3);
			}
		}

		// A fresh component is built for the field so that the value is saved through the same
		// service path used for on-screen components, under the section resolved for its field.
		TTComponent component = ComponentsFactory.getInstance().makeComponent(field, context, taskExecutionManager);
		if (component != null) {
			component.setExpressionValue(expressionValue != null ? expressionValue : value);
			Section section = getSectionFromField(component.getSectionField());
			fieldHistoricalService.saveFieldHistoricalToCurrentActivity(component, item, section, taskExecutionManager);
		}

	}

	private void sortHistoricalsByItemDescriptionAndHistoricalId(List<FieldHistorical> fieldHistoricalList) {
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(context);
		fieldHistoricalService.sortByItemDescriptionAndLastModification(fieldHistoricalList);
	}

	// Collects every value of a field within its section. The on-screen component's answer comes
	// first, then each current stored historical for the field, sorted by item description and
	// last modification. An unknown field id prints the error and returns an empty list.
	public List<ExpressionValue> getAllValuesFromFieldId(long fieldId) {
		List<ExpressionValue> ret = new ArrayList();
		List<FieldHistorical> fieldHistoricalList = new ArrayList();
		Field field = null;
		try {
			field = loadField(fieldId);
			TTComponent component = getComponent(fieldId);

			if (component != null) {
				ret.add(createExpressionValueFromField(component.getAnswer(), component.getAnswerListValue(), field));
			}

			Map<String, Map<Long, FieldHistorical>> currentFieldHistoricalsFromSection =
				FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(field.getSectionId(), taskExecutionManager);
			if (currentFieldHistoricalsFromSection != null) {
				for (Map<Long, FieldHistorical> fieldHistoricalMap : currentFieldHistoricalsFromSection.values()) {
					if (fieldHistoricalMap != null) {
						FieldHistorical fieldHistorical = fieldHistoricalMap.get(fieldId);
						if (fieldHistorical != null) {
							// When a component exists, the current item's record is skipped
							// because the component answer already stands for it.
							if (component == null || !isFieldHistoricalFromCurrentItem(fieldHistorical)) {
								fieldHistoricalList.add(fieldHistorical);
							}
						}
					}
				}
			}
			sortHistoricalsByItemDescriptionAndHistoricalId(fieldHistoricalList);
			for (FieldHistorical fieldHistorical : fieldHistoricalList) {
				ret.add(createExpressionValueFromFieldHistorical(fieldHistorical, field, false));
			}

		} catch (FieldManipulationException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public TTComponent getComponent(long fieldId) {
		// Linear search of the current components by section field id; returns null when there is
		// no list or no match.
		List<TTComponent> components = taskExecutionManager.getCurrentComponents();
		if (components != null) {
			for (TTComponent component : components) {
				if (component.getSectionField().getId() == fieldId) {
					return component;
				}
			}
		}
		return null;
	}

	// Counts list entries only for fields with type "L" and list type "M"; other field types and
	// any exception, including an unknown id, give 0.
	public int getCountSelectedListElements(long fieldId) {
		try {
			Field field = loadField(fieldId);
			if (isMultipleListField(field)) {
				return getFieldValue(fieldId, false).toList().size();
			}
		} catch (Exception e) {
		}
		return 0;
	}

	public String getFieldDescription(long fieldId) throws FieldManipulationException {
		Field field = loadField(fieldId);
		return field.getDescription();
	}

	// The value is resolved in this order: the shown component; the current item's historical when
	// the field is in the current section; the default item's historical when the section uses
	// one; a single-item other-section record; and finally the current item's historical, or empty
	// text when there is no current item. The list-field flag is set on whichever result is
	// produced.
	public ExpressionValue getFieldValue(long fieldId, boolean isToGetLastValueSetByExpressions) throws FieldManipulationException {
		ExpressionValue expressionValue;
		Field field = loadField(fieldId);
		TTComponent component = getComponent(fieldId);

		if (component != null) {
			if (isToGetLastValueSetByExpressions) {
				// In this mode the component's stored JSON is used, and connector data and the
				// formatted flag are ignored.
				expressionValue = ExpressionValue.createFromJsonString(component.getLastValueSettedByValueExpressions());
				if (component.isDataFromManagementPanelDownload()) {
					expressionValue.setDataFromManagementPanelDownload(true);
				}
			} else {
				final ExpressionValue valueFromMultimediaExternalConnector = getValueFromMultimediaExternalConnector(component);
				if (valueFromMultimediaExternalConnector != null) {
					expressionValue = valueFromMultimediaExternalConnector;
				} else {
					expressionValue = isMustReturnFormattedListElementsWithAnswerAsValue()
							? createExpressionValueFromField(component.getFormattedListElementsWithAnswer(), component.getAnswerListValue(), field)
							: createExpressionValueFromField(component.getAnswer(), component.getAnswerListValue(), field);
				}
			}
		} else if (fieldIsOnCurrentSectionAndHasCurrentItem(field)) {
			long sectionId = field.getSectionId();
			long itemId = getCurrentItem().getId();
			long sectionFieldId = field.getId();
			// Only this branch passes the current item's grouping duplicate id; the later lookups
			// pass 0.
			long groupingDuplicateItemId = getCurrentItem().getGroupingDuplicateItemId();
			FieldHistorical fh = fieldHistoricalService.retrieveCurrentFieldHistorical(sectionId, itemId, sectionFieldId, groupingDuplicateItemId, taskExecutionManager);
			expressionValue = createExpressionValueFromFieldHistorical(fh, field, isToGetLastValueSetByExpressions);
		} else if (getSectionFromField(field).isUsesDefaultItem()) {
			long sectionId;
			long itemId;
			sectionId = field.getSectionId();
			itemId = systemParametersService.getSystemParameters().getDefaultItemId();
			FieldHistorical fh = fieldHistoricalService.retrieveCurrentFieldHistorical(sectionId, itemId, fieldId, 0L, taskExecutionManager);

			expressionValue = createExpressionValueFromFieldHistorical(fh, field, isToGetLastValueSetByExpressions);
		} else {

			expressionValue = getExpressionValueWhenFieldIsFromAnotherSectionAndSectionAllowsJustFillOnlyOneItem(field, isToGetLastValueSetByExpressions);
			if (expressionValue == null) {
				if (getCurrentItem() == null) {
					expressionValue = new ExpressionValue("");
				} else {
					long sectionId = field.getSectionId();
					long itemId = getCurrentItem().getId();
					FieldHistorical fh = fieldHistoricalService.retrieveCurrentFieldHistorical(sectionId, itemId, fieldId, 0L, taskExecutionManager);
					expressionValue = createExpressionValueFromFieldHistorical(fh, field, isToGetLastValueSetByExpressions);
				}
			}
		}

		expressionValue.setDataCameFromListField(field.getFieldType().equals("L"));

		return expressionValue;
	}

	// Pairs the raw value of every historical of the field in the current activity historical with
	// its item id, and stores the pairs in an empty-text value. If the field cannot be loaded the
	// error is printed, the historicals are still read and the list flag stays unset. A current
	// activity historical is required.
	public ExpressionValue getItemsIdsAndValuesFromFieldHistorical(long fieldId) {
		Field field = null;
		try {
			field = loadField(fieldId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<ItemIdAndValue> itemIdAndValues = new ArrayList();
		long activityHistoricalId = getCurrentActivityHistorical().getId();
		for (FieldHistorical fh : fieldHistoricalService.retrieveByActivityHistoricalAndField(activityHistoricalId, fieldId).getQueryResult()) {
			ItemIdAndValue itemIdAndValue = new ItemIdAndValue();
			itemIdAndValue.setItemId(fh.getItemId());
			itemIdAndValue.setValue(fh.getValue());
			itemIdAndValues.add(itemIdAndValue);
		}
		ExpressionValue expressionValue = new ExpressionValue("");
		expressionValue.setItemIdAndValueList(itemIdAndValues);
		if (field != null) {
			expressionValue.setDataCameFromListField(field.getFieldType().equals("L"));
		}
		return expressionValue;
	}

	// Prefers the current section, then the cached fieldSection when the ids match. Otherwise it
	// loads the section by id and replaces the cache. When that section uses a default item, it is
	// marked so and given a new Item holding only the default item id from system parameters.
	public Section getSectionFromField(Field field) {
		if (taskExecutionManager.getCurrentSection() != null && taskExecutionManager.getCurrentSection().getId() == field.getSectionId()) {
			return taskExecutionManager.getCurrentSection();
		} else if (fieldSection != null && fieldSection.getId() == field.getSectionId()) {
			return fieldSection;
		} else {
			fieldSection = sectionService.retrieveById(field.getSectionId());
			if (sectionService.sectionUsesDefaultItem(fieldSection)) {
				Item defaultItem = new Item();
				defaultItem.setId(systemParametersService.getSystemParameters().getDefaultItemId());
				fieldSection.setUsesDefaultItem(true);
				fieldSection.setDefaultItem(defaultItem);
			}
			return fieldSection;
		}
	}

	// Hides through three calls: the visibility flag, the hidden-by-expressions mark (cleared by
	// showField and resetFieldHiddenByExpressions) and the view. Nothing happens when the field
	// has no shown component.
	public void hideField(long fieldId) {
		TTComponent component = getComponent(fieldId);
		if (component != null) {
			component.setVisible(false);
			component.setHiddenByExpressions(true);
			component.hideView(false);
		}
	}

	// False when no component is shown; otherwise the component's own mustShow decision.
	public boolean isFieldVisibleForValidations(long fieldId) {
		TTComponent component = getComponent(fieldId);
		boolean result = false;
		if (component != null) {
			result = component.mustShow();
		}
		return result;
	}

	public boolean isMustReturnFormattedListElementsWithAnswerAsValue() {
		return mustReturnFormattedListElementsWithAnswerAsValue;
	}

	// Searches only the current activity's fields; an unknown id or a missing list throws code 2,
	// which the reads rely on to stop.
	public Field loadField(long fieldId) throws FieldManipulationException {
		List<Field> fields = taskExecutionManager.getCurrentActivityFields();
		if (fields != null) {
			for (Field field : fields) {
				if (field.getId() == fieldId) {
					return field;
				}
			}
		}
		throw new FieldManipulationException(2);
	}

	public void resetFieldHiddenByExpressions(long fieldId) {
		TTComponent component = getComponent(fieldId);
		if (component != null) {
			component.setHiddenByExpressions(false);
		}
	}

	public void setMustReturnFormattedListElementsWithAnswerAsValue(boolean mustReturnFormattedListElementsWithAnswerAsValue) {
		this.mustReturnFormattedListElementsWithAnswerAsValue = mustReturnFormattedListElementsWithAnswerAsValue;
	}

	public void setSectionFieldAlternativeIdOwnerExpression(String alternativeIdOwner) {
		this.alternativeIdOwner = alternativeIdOwner;
	}

	// A shown component takes the value directly, skipping the length checks and updateIfExists.
	// Otherwise the current item is used when the field is in the current section, or else the
	// section's default item. The default item's timestamp is filled from stored historicals while
	// it is still 0. Sections with neither throw code 1.
	public void setValueToField(long fieldId, ExpressionValue value, boolean updateIfExists) throws FieldManipulationException {
		Field field = loadField(fieldId);
		Item item;
		TTComponent component = getComponent(fieldId);
		if (component != null) {
			component.setExpressionValue(value);
		} else {
			if (fieldIsOnCurrentSectionAndHasCurrentItem(field)) {
				item = getCurrentItem();
				setValueToFieldAndItem(value, field, item, updateIfExists);
			} else {
				if (getSectionFromField(field).isUsesDefaultItem()) {
					item = getSectionFromField(field).getDefaultItem();
					if (item.getDateTimeOnInsertOrUpdateItem() == 0L) {
						setDateTimeOnInsertOrUpdateItemOnItem(item, field);
					}
					setValueToFieldAndItem(value, field, item, updateIfExists);
				} else {
					throw new FieldManipulationException(1);
				}
			}
		}
	}

	public void showField(long fieldId) {
		TTComponent component = getComponent(fieldId);
		// Re-shows only fields whose section field is configured visible, so an expression cannot
		// show a field that configuration hides.
		if (component != null && component.getSectionField().isVisible()) {
			component.setVisible(true);
			component.setHiddenByExpressions(false);
			component.showView(false);
		}
	}
}
