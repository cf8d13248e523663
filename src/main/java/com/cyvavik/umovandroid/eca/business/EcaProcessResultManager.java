/*
 * Turns the results of an ECA run into effects on the activity. A result with an exception message
 * counts as a failed action and shows an error dialog. A successful result writes its returned
 * values into the answers of section fields in the current section and item, validating each
 * answer before saving it to field history. processResult walks the actions in order, and
 * finalizeExecution ends the run by handing the last result to the platform event's flow behavior
 * and clearing the activity's ECA execution. A failed run is finalized from the dialog's runnable
 * rather than from processResult, except for event 101.
 */
package com.cyvavik.umovandroid.eca.business;

import android.content.Context;
import android.text.TextUtils;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.ReturnType;
import br.com.alrorel.umov.eca.connector.context.output.Data;
import br.com.alrorel.umov.eca.connector.context.output.Destination;
import br.com.alrorel.umov.eca.connector.context.output.Destinations;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.connector.context.output.Values;

import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.FieldValidatorService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;

import java.util.Hashtable;
import java.util.List;

public class EcaProcessResultManager {

	// Set while processResult runs once an error dialog has been shown, so only one dialog finalizes the flow.
	private boolean errorMessageShown = false;

	// Set by processSectionFieldValue when an answer fails its field's validation and is not saved.
	private String fieldValidationMessage = null;

	/**
	 * Only the last action's result reaches finalizeExecution: for actions A then B, B's result is
	 * passed on. With null actions or results the loop is skipped, and the run finalizes with a
	 * null result and the flag still true.
	 */
	public void processResult(List<ActionImpl> actions, Hashtable<ActionImpl, Result> results, EcaPlatformEvent ecaPlatformEvent, TTActivityBase activityBase) {
		if (activityBase == null) {
			throw new IllegalArgumentException("activityBase cannot be null");
		}
		Result result = null;
		boolean allActionsAreOK = true;
		boolean allConnectorsReturnBoolean = true;
		// Reset so that a manager reused for another run can show a dialog again.
		errorMessageShown = false;
		if (actions != null && results != null) {
			for (ActionImpl action : actions) {
				result  = results.get(action);
				// Every action is still processed after a failure, so field answers from later
				// actions are written even when an earlier action failed.
				boolean actionIsOK = processActionResult(ecaPlatformEvent, result, activityBase);
				allActionsAreOK &= actionIsOK;
				Connector actionConnector = action.getConnector();
				// A connector of any return type other than 'Z' (NO_RETURN) clears allConnectorsReturnBoolean
				if (actionConnector != null && (actionConnector.getReturnType().charValue() != ReturnType.NO_RETURN)) {
						allConnectorsReturnBoolean = false;
				}
			}
		}
		// Cleared again once the loop ends, so the flag only suppresses extra dialogs within one
		// pass.
		errorMessageShown = false;
		// Event 101 always finalizes, even when an action failed
		if (ecaPlatformEvent.getId() == 101) {
			finalizeExecution(ecaPlatformEvent, activityBase, result, allConnectorsReturnBoolean);
		} else if (allActionsAreOK) {
			// For any other event, a failure skips finalizing here and the dialog's runnable
			// finalizes instead, with a false flag.
			finalizeExecution(ecaPlatformEvent, activityBase, result, allConnectorsReturnBoolean);
		}
	}

	public void goAheadWithoutExecuteEvent(EcaPlatformEvent ecaPlatformEvent, TTActivityBase activityBase) {
		if (activityBase == null) {
			throw new IllegalArgumentException("activityBase cannot be null");
		}
		// No actions ran, so there is no result and the flag is false.
		finalizeExecution(ecaPlatformEvent, activityBase, null, false);
	}

	public void finalizeExecution(EcaPlatformEvent ecaPlatformEvent, TTActivityBase activityBase, Result result, boolean allConnectorsReturnBoolean) {
		// After a local connector that opened another app, the flow is left to the activity, which
		// runs it in clearEcaExecution.
		if(ecaPlatformEvent.getEcaFlowBehavior() != null && !activityBase.isExecuteActionFlowAfterBackFromConnectorApplication()) {
			ecaPlatformEvent.getEcaFlowBehavior().doActionFlow(result, allConnectorsReturnBoolean);
		}
		// Runs on every path, whether or not the flow behavior ran.
		activityBase.clearEcaExecution();
	}

	private Runnable createRunnableForDialog(final EcaPlatformEvent ecaPlatformEvent, final TTActivityBase activityBase, final Result result) {
		return new Runnable() {
			@Override
			public void run() {
				// Always passes false, whatever the connectors' return types were.
				finalizeExecution(ecaPlatformEvent, activityBase, result, false);
			}
		};
	}

	public void processResponse(Result result) {
	}

	public boolean processActionResult(EcaPlatformEvent ecaPlatformEvent, Result result, TTActivityBase activityBase) {
		// A missing result, such as an action with no entry in the map, counts as success.
		if (result == null) {
			return true;
		}
		if (hasErrorMessage(result)) {
			// Event 101 never shows a dialog, since processResult finalizes it directly.
			if (ecaPlatformEvent.getId() != 101 && !errorMessageShown) {
				showErrorMessage(ecaPlatformEvent, activityBase, result);
				errorMessageShown = true;
			}
			return false;
		} else {
			processResponse(result);
			// Cleared before the answers are written, so a message left from an earlier result
			// cannot mark this one as failed.
			fieldValidationMessage = null;
			processAdditionalResponse(result, activityBase.getActivity());
			// An answer that failed its field's validation is reported as the action's error, by the
			// error branch above.
			if (fieldValidationMessage != null) {
				result.setExceptionMessage(fieldValidationMessage);
				// The false returned here also clears allActionsAreOK in processResult, so the run
				// is not finalized there.
				return processActionResult(ecaPlatformEvent, result, activityBase);
			}
			return true;
		}
	}

	public void processAdditionalResponse(Result result, Context appContext) {
		for (int index = 0; index < result.getDataSet().size(); index++) {
			Data data = result.getDataSet().get(index);
			processDataAdditionalResponse(appContext, data.getDestinations(), data.getValues());
		}
	}

	public void processDataAdditionalResponse(Context appContext, Destinations destinations, Values values) {
		// The services are fetched once per data set and shared by all of its destinations.
		ServiceProvider serviceProvider = new ServiceProvider(appContext);
		SectionService sectionService = serviceProvider.getService(SectionService.class);
		ItemService itemService = serviceProvider.getService(ItemService.class);
		FieldService fieldService = serviceProvider.getService(FieldService.class);
		FieldHistoricalService fieldHistoricalService = serviceProvider.getService(FieldHistoricalService.class);
		FieldValidatorService fieldValidatorService = new FieldValidatorService(appContext);
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		ComponentsFactory componentsFactory = ComponentsFactory.getInstance();
		for (int index = 0; index < destinations.size(); index++) {
			Destination destination = destinations.get(index);
			// Destinations with any other entity are ignored.
			if (destination.getEntity().equals("SectionField")) {
				processSectionFieldValue(appContext, sectionService, itemService, fieldService, fieldHistoricalService,
						taskExecutionManager, componentsFactory, fieldValidatorService, destination, values);
			}
		}
	}

	public void processSectionFieldValue(Context appContext, SectionService sectionService, ItemService itemService,
										 FieldService fieldService, FieldHistoricalService fieldHistoricalService,
										 TaskExecutionManager taskExecutionManager, ComponentsFactory componentsFactory,
										 FieldValidatorService fieldValidatorService,
										 Destination destination, Values values) {
		// The section and the item must both resolve to the current ones; a destination that names
		// a specific section or item writes nothing.
		Section section = getSection(sectionService, taskExecutionManager, destination);
		if (section != null) {
			// Every field of the section whose alternative id equals the destination's identifier
			// receives the same value.
			DataResult<Field> dataResultFields = getFieldsByAlternativeIdAndSection(fieldService, section, destination);
			if (dataResultFields.isOkAndNotEmpty()) {
				Item item = getItem(itemService, taskExecutionManager, section, destination);
				if (item != null) {
					for (Field field : dataResultFields.getQueryResult()) {
						// A failure on one field is caught here so the remaining fields are still
						// processed; a refused or invalid answer is kept for processActionResult to report.
						try {
							TTComponent ttComponent = getComponent(taskExecutionManager, componentsFactory, field, appContext);
							setComponentAnswer(appContext, ttComponent, values);
							DataResult<Object> validationResult = isComponentValid(fieldValidatorService, ttComponent);
							if (validationResult.isOk()) {
								createOrUpdateFieldHistorical(fieldHistoricalService, ttComponent, item, section);
							} else {
								// Only the last failing field's message survives, since each
								// failure overwrites it.
								fieldValidationMessage = validationResult.getMessage();
							}
						} catch (FieldManipulationException e) {
							// setAnswer refuses an answer over the field's size or under its minimum,
							// reported as value expressions report it.
							fieldValidationMessage = LanguageService.getValue(appContext, "expressions.fieldOperand.fieldSizeExceeded", field.getDescription(), values.get(0).getValue());
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	public void setComponentAnswer(Context appContext, TTComponent ttComponent, Values values) throws FieldManipulationException {
		// Location fields keep their existing answer but still go through validation and may be
		// saved to history.
		boolean isComponentLocation = "L".equals(ttComponent.getSectionField().getFieldType());
		if (isComponentLocation) {
			return;
		}
		// Only the first value is used; an empty list throws, and the generic catch in
		// processSectionFieldValue absorbs that.
		ttComponent.setAnswer(values.get(0).getValue());
	}

	public DataResult<Object> isComponentValid(FieldValidatorService fieldValidatorService, TTComponent ttComponent) {
		return fieldValidatorService.validate(ttComponent, true);
	}

	public void createOrUpdateFieldHistorical(FieldHistoricalService fieldHistoricalService, TTComponent ttComponent, Item item, Section section) {
		// Saves against the current activity held by TaskExecutionManager, with the given item and
		// section.
		fieldHistoricalService.saveFieldHistoricalToCurrentActivity(ttComponent, item, section, TaskExecutionManager.getInstance());
	}

	public TTComponent getComponent(TaskExecutionManager taskExecutionManager, ComponentsFactory componentsFactory, Field field, Context appContext) throws Exception {
		// The component already on screen for the same field id is preferred, so its displayed
		// answer is the one updated. Only when none matches is a new component built by the
		// factory.
		List<TTComponent> ttComponents = taskExecutionManager.getCurrentComponents();
		if (ttComponents != null) {
			for (TTComponent ttComponent : ttComponents) {
				if (ttComponent.getSectionField().getId() == field.getId()) {
					return ttComponent;
				}
			}
		}
		return componentsFactory.makeComponent(field, appContext, taskExecutionManager);
	}

	public Item getItem(ItemService itemService, TaskExecutionManager taskExecutionManager, Section section, Destination destination) {
		// Only a null item identifier resolves, to the current item; any identifier yields null,
		// and the destination is skipped.
		if (destination.getItemIdentifier() == null) {
			return taskExecutionManager.getCurrentItem();
		} else {
			return null;
		}
	}

	public Section getSection(SectionService sectionService, TaskExecutionManager taskExecutionManager, Destination destination) {
		if (destination.getSectionIdentifier() == null) {
			return taskExecutionManager.getCurrentSection();
		} else {
			return null;
		}
	}

	public DataResult<Field> getFieldsByAlternativeIdAndSection(FieldService fieldService, Section section, Destination destination) {
		return fieldService.retrieveByAlternativeIdAndSection(destination.getIdentifier(), section.getId());
	}

	public boolean hasErrorMessage(Result result) {
		// Null and empty messages both count as no error.
		return !TextUtils.isEmpty(result.getExceptionMessage());
	}

	public void showErrorMessage(EcaPlatformEvent ecaPlatformEvent, TTActivityBase activityBase, Result result) {
		Runnable action = createRunnableForDialog(ecaPlatformEvent, activityBase, result);
		MaterialDesignShowMessageService messageService = MaterialDesignShowMessageService.getInstance();
		// The dialog has an empty title and shows the exception message; the runnable given to the
		// message service is what finalizes a failed run.
		messageService.showSimpleMessage(activityBase.getActivity(), "", result.getExceptionMessage(), action, false, null);
	}
}
