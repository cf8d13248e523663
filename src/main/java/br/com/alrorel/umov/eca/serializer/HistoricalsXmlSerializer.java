/*
 * Builds the historicals element: a list of activity historicals, each with its activity, start
 * and finish timestamps, schedule id and history items. Each history item can nest a section, an
 * item and a section field. Before storing the list, the constructor checks every historical's
 * start and finish against a date-space-time pattern. It also checks the value of each history
 * item whose section field type is D or T (ignoring case) as a date or a 24-hour time.
 * createHistoricalsTag walks the list in index order and writes one activityHistorical element per
 * entry inside a single historicals element. A null or empty list gets neither checks nor output.
 */
package br.com.alrorel.umov.eca.serializer;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.Activity;
import br.com.alrorel.umov.eca.connector.context.input.ActivityHistorical;
import br.com.alrorel.umov.eca.connector.context.input.ActivityHistoryItem;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.input.Item;
import br.com.alrorel.umov.eca.connector.context.input.Section;
import br.com.alrorel.umov.eca.connector.context.input.SectionField;
import br.com.alrorel.umov.eca.exception.EcaException;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import java.util.List;

public class HistoricalsXmlSerializer extends XmlSerializer {
	/**
	 * Null or empty means createHistoricalsTag adds nothing to the root.
	 */
	private List<ActivityHistorical> historicals;

	public HistoricalsXmlSerializer(Document xmlDocument,
			Connector connector, InputContext inputContext,
			EcaException exception) throws EcaException {
		super(xmlDocument, connector, inputContext, exception);
		validateConnector();
		validateHistoricalTag(inputContext.getHistoricals());
		this.historicals = inputContext.getHistoricals();
	}

	/**
	 * Writes id, description and alternativeIdentifier of the activity; a null activity adds
	 * nothing.
	 */
	private void setActivity(Element root, Activity activity) {
		if (activity != null) {
			Element activityTag = createElement("activity", "child");
			addValueElement(activityTag, "id", activity.getId());
			addValueElement(activityTag, "description",
					activity.getDescription());
			addValueElement(activityTag, "alternativeIdentifier",
					activity.getAlternativeIdentifier());
			root.addChild(Node.ELEMENT, activityTag);
		}
	}

	/**
	 * The wrapper is created only for a non-empty list. Each item gets id, then optional section,
	 * item and sectionField children, then value and valueForExibition, in that order.
	 */
	private void setActivityHistoryItems(Element root,
			List<ActivityHistoryItem> activityHistoryItems) {
		if (activityHistoryItems != null && activityHistoryItems.size() > 0) {
			Node activityHistoryItemstag = createElement(
					"activityHistoryItems", "child");
			for (int i = 0; i < activityHistoryItems.size(); i++) {
				ActivityHistoryItem activityHistoryItem = activityHistoryItems
						.get(i);
				Element activityHistoryItemTag = createElement(
						"activityHistoryItem", "child");
				addValueElement(activityHistoryItemTag, "id",
						activityHistoryItem.getId());
				setSection(activityHistoryItemTag,
						activityHistoryItem.getSection());
				setItem(activityHistoryItemTag, activityHistoryItem.getItem());
				setSectionField(activityHistoryItemTag,
						activityHistoryItem.getSectionField());
				addValueElement(activityHistoryItemTag,
						"value",
						activityHistoryItem.getValue());
				addValueElement(activityHistoryItemTag,
						"valueForExibition",
						activityHistoryItem.getValueForExibition());
				activityHistoryItemstag.addChild(Node.ELEMENT,
						activityHistoryItemTag);
			}
			root.addChild(Node.ELEMENT, activityHistoryItemstag);
		}
	}

	/**
	 * Same three-field shape as activity and section; a null item adds nothing.
	 */
	private void setItem(Element root, Item item) {
		if (item != null) {
			Element itemTag = createElement("item", "child");
			addValueElement(itemTag, "id", item.getId());
			addValueElement(itemTag, "description",
					item.getDescription());
			addValueElement(itemTag, "alternativeIdentifier",
					item.getAlternativeIdentifier());
			root.addChild(Node.ELEMENT, itemTag);
		}
	}

	/**
	 * A null section adds nothing, so an item may carry any mix of section, item and section
	 * field.
	 */
	private void setSection(Element root, Section section) {
		if (section != null) {
			Element sectionTag = createElement("section", "child");
			addValueElement(sectionTag, "id", section.getId());
			addValueElement(sectionTag, "description",
					section.getDescription());
			addValueElement(sectionTag, "alternativeIdentifier",
					section.getAlternativeIdentifier());
			root.addChild(Node.ELEMENT, sectionTag);
		}
	}

	/**
	 * Besides id, description and alternativeIdentifier it writes type, visible and
	 * showAtCheckData. The type written here is the same value that selected the date or time
	 * check for the item's value.
	 */
	private void setSectionField(Element root, SectionField sectionField) {
		if (sectionField != null) {
			Element sectionFieldTag = createElement(
					"sectionField", "child");
			addValueElement(sectionFieldTag, "id", sectionField.getId());
			addValueElement(sectionFieldTag, "description",
					sectionField.getDescription());
			addValueElement(sectionFieldTag,
					"alternativeIdentifier",
					sectionField.getAlternativeIdentifier());
			addValueElement(sectionFieldTag, "type", sectionField.getType());
			addValueElement(sectionFieldTag, "visible",
					sectionField.getVisible());
			addValueElement(sectionFieldTag,
					"showAtCheckData",
					sectionField.getShowAtCheckData());
			root.addChild(Node.ELEMENT, sectionFieldTag);
		}
	}

	/**
	 * Both validators run on every item, but at most one acts, since a type cannot equal both D
	 * and T. Items without a section field are skipped by both.
	 */
	private void validateActivityHistoryItemsTag(
			List<ActivityHistoryItem> activityHistoryItems) {
		if (activityHistoryItems != null && activityHistoryItems.size() > 0) {
			for (int i = 0; i < activityHistoryItems.size(); i++) {
				ActivityHistoryItem activityHistoryItem = activityHistoryItems
						.get(i);
				validateDateType(activityHistoryItem);
				validateTimeType(activityHistoryItem);
			}
		}
	}

	/**
	 * For type D or d the value must be four digits, dash, two digits, dash, two digits; other
	 * types are not checked here.
	 */
	private void validateDateType(ActivityHistoryItem activityHistoryItem) {
		if (activityHistoryItem.getSectionField() != null
				&& "D".equalsIgnoreCase(activityHistoryItem.getSectionField().getType())) {
			checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2}$", activityHistoryItem.getValue(),
					"historicals.activityHistorical.activityHistoryItem.value", "yyyy-mm-dd");
		}
	}

	private void validateHistoricalTag(List<ActivityHistorical> historicals) {
		if (historicals != null && historicals.size() > 0) {
			for (int i = 0; i < historicals.size(); i++) {
				ActivityHistorical historical = historicals
						.get(i);
				// Requires exactly one space between the date and time parts, with two digits each
				// for hours, minutes and seconds. A value with a T separator or without seconds
				// fails; only digit counts are matched, not ranges.
				checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2} \\d{2}\\:\\d{2}\\:\\d{2}$",
						historical.getStartTimeOnSystem(),
						"historicals.activityHistorical.startTimeOnSystem",
						"yyyy-mm-dd hh:mm:ss");
				checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2} \\d{2}\\:\\d{2}\\:\\d{2}$",
						historical.getFinishTimeOnSystem(),
						"historicals.activityHistorical.finishTimeOnSystem",
						"yyyy-mm-dd hh:mm:ss");
				// History items are checked per historical, after that historical's two
				// timestamps.
				validateActivityHistoryItemsTag(historical
						.getActivityHistoryItems());
			}
		}
	}

	/**
	 * For type T or t the value must be hh:mm in 24-hour form with no seconds. The hour is 00 to
	 * 19 or 20 to 23, and the minute is 00 to 59. "23:59" passes, while "24:00" fails on the hour
	 * and "9:30" fails for lacking a leading zero.
	 */
	private void validateTimeType(ActivityHistoryItem activityHistoryItem) {
		if (activityHistoryItem.getSectionField() != null
				&& "T".equalsIgnoreCase(activityHistoryItem.getSectionField().getType()))
			checkPattern("^([0-1]\\d|2[0-3]):([0-5]\\d)$", activityHistoryItem.getValue(),
					"historicals.activityHistorical.activityHistoryItem.value", "hh:mm 24H");
	}

	/**
	 * Inside each activityHistorical the order is id, dataSource, activity, startTimeOnSystem,
	 * finishTimeOnSystem, activityHistoryItems, scheduleId.
	 */
	public void createHistoricalsTag(Element root) throws EcaException {
		if (historicals != null && historicals.size() > 0) {
			Node historicalTag = createElement("historicals", "child");
			for (int i = 0; i < historicals.size(); i++) {
				ActivityHistorical activityHistorical = historicals
						.get(i);
				Element activityHistoricalTag = createElement(
						"activityHistorical", "child");
				addValueElement(activityHistoricalTag, "id",
						activityHistorical.getId());
				addValueElement(activityHistoricalTag,
						"dataSource",
						activityHistorical.getDataSource());
				setActivity(activityHistoricalTag,
						activityHistorical.getActivity());
				addValueElement(activityHistoricalTag,
						"startTimeOnSystem",
						activityHistorical.getStartTimeOnSystem());
				addValueElement(activityHistoricalTag,
						"finishTimeOnSystem",
						activityHistorical.getFinishTimeOnSystem());
				setActivityHistoryItems(activityHistoricalTag,
						activityHistorical.getActivityHistoryItems());
				addValueElement(activityHistoricalTag,
						"scheduleId",
						activityHistorical.getScheduleId());
				historicalTag.addChild(Node.ELEMENT, activityHistoricalTag);
			}
			// The wrapper is attached to root only after all historicals are appended.
			root.addChild(Node.ELEMENT, historicalTag);
		}
	}
}
