/*
 * Turns a form field definition into its on-screen component, or rebuilds a component from a
 * Parcel. makeComponent walks a fixed chain of checks on the field's tip, type, list type,
 * sub-type and input method, and the first match decides the class, so earlier branches shadow
 * later ones for a field that matches several. createRestoredComponent instead reads a
 * ComponentBaseType code from the parcel and hands the rest of the parcel to that type's
 * constructor. A single shared instance is reached through getInstance.
 */
package com.cyvavik.umovandroid.component;

import static com.google.firebase.crashlytics.FieldTypes.hasType;

import android.content.Context;
import android.os.Parcel;

import com.cyvavik.umovandroid.component.address.TTAddress;
import com.cyvavik.umovandroid.component.duration.TTChronometer;
import com.cyvavik.umovandroid.component.duration.TTDuration;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaCarousel;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaFactory;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaURLNew;
import com.cyvavik.umovandroid.listdatasource.CustomEntityListDataSource;
import com.cyvavik.umovandroid.listdatasource.EntityCustomFieldListDataSource;
import com.cyvavik.umovandroid.listdatasource.ListDataSource;
import com.cyvavik.umovandroid.listdatasource.ListDataSourceFactory;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

public class ComponentsFactory {

	public static ComponentsFactory instance;

	/**
	 * Lazily creates the shared instance on the first call; later calls return that same object.
	 */
	public static ComponentsFactory getInstance() {
		if (instance == null) {
			instance = new ComponentsFactory();
		}
		return instance;
	}

	public TTComponent createRestoredComponent(Parcel in) {
		// The type code has to be the first value read; each constructor below continues reading
		// the same parcel right after it.
		int componentBaseType = in.readInt();
		switch (ComponentBaseType.parseByType(componentBaseType)) {
			case QUALIFICATION_BASE_COMPONENT:
				return new TTQualification(in);
			case LIST_BASE_COMPONENT:
				// List and multimedia codes map to stub subclasses, which give those component
				// families a concrete type to restore.
				return new StubTTList(in);
			case LOGIC_BASE_COMPONENT:
				return new TTLogic(in);
			case LINEAR_DISTANCE_BASE_COMPONENT:
				return new TTLinearDistance(in);
			case AUDIO_RECORDER_BASE_COMPONENT:
				return new TTAudioRecorder(in);
			case TIME_BASE_COMPONENT:
				return new TTTime(in);
			case ADDRESS_BASE_COMPONENT:
				return new TTAddress(in);
			case DATE_BASE_COMPONENT:
				return new TTDate(in);
			case TEXTBOX_BASE_COMPONENT:
				return new TTTextBox(in);
			case GEOCOORDINATE_BASE_COMPONENT:
				return new TTGeoCoordinateNew(in);
			case CHRONOMETER_BASE_COMPONENT:
				return new TTChronometer(in);
			case IMAGE_BASE_COMPONENT:
				return new TTImage(in);
			case LABEL_BASE_COMPONENT:
				return new TTLabel(in);
			case CAROUSEL_BASE_COMPONENT:
				return new TTMultiMediaCarousel(in);
			case MULTIMEDIA_BASE_COMPONENT:
				return new StubTTMultiMedia(in);
			case DOCUMENT_BASE_COMPONENT:
				return new TTDocument(in);
			case VIDEO_RECORDER_COMPONENT:
				return new TTVideoRecorder(in);
			case DURATION_BASE_COMPONENT:
				return new TTDuration(in);
		}
		return null;
	}

	public TTComponent makeComponent(Field field, Context context, TaskExecutionManager taskExecutionManager) {

		// A field whose tip is "url" is opened as a URL in "W" mode
		if (field.getTip() != null && field.getTip().trim().equalsIgnoreCase("url")) {
			// The opening mode is stored on the Field object itself before the component is built,
			// so it stays set on the field afterwards.
			field.setWebOpeningMode("W");
			return new TTMultiMediaURLNew(field, taskExecutionManager);

		} else if (hasType(field, "A")
				|| hasType(field, "N")) {
			return new TTTextBoxNew(field, taskExecutionManager);
		}
		
		else if (hasType(field, "L") && (field.getListType().equalsIgnoreCase("U"))) {

			// List fields branch on list type: U builds TTUniqueListNew, M a multiple list, R a
			// ranking list; any other list type falls through to the remaining checks.
			return new TTUniqueListNew(field, context, taskExecutionManager);
		}

		else if (hasType(field, "L") && (field.getListType().equalsIgnoreCase("M"))) {
			
			// The data source is parsed from the field's list data and id only to choose the view:
			// CustomEntityListDataSource and EntityCustomFieldListDataSource sources show as a
			// grid when mustShowListAsGrid is true.
			ListDataSourceFactory opParser = new ListDataSourceFactory(context,	taskExecutionManager);
			ListDataSource listSource = opParser.createDataSource(field.getListData(), field.getId());

			if ((listSource instanceof CustomEntityListDataSource)
					|| (listSource instanceof EntityCustomFieldListDataSource)) {
				if (listSource.mustShowListAsGrid()) {
					return new TTMultipleListAsGridView(field, context, taskExecutionManager);

				} else {
					return new TTMultipleList(field, context, taskExecutionManager);
				}

			} else {
				// Every other data source kind shows as a plain multiple list.
				return new TTMultipleList(field, context, taskExecutionManager);
			}

		}

		else if (hasType(field, "L") && (field.getListType().equalsIgnoreCase("R"))) {
			return new TTRankingList(field, context, taskExecutionManager);
		}

		else if (hasType(field, "B")) {
			return new TTLogic(field, taskExecutionManager);
		}

		else if (hasType(field, "D")) {
			return new TTDateNew(field, context, taskExecutionManager);
		}

		else if (hasType(field, "T")) {
			return new TTTimeNew(field, context, taskExecutionManager);
		}

		else if (hasType(field, "I")) {
			return new TTImage(field, false, taskExecutionManager);
		}

		else if (hasType(field, "E")) {
			return new TTLabel(field, taskExecutionManager);
		}

		else if (hasType(field, "W")) {// Image or generical url

			// Type W reuses the URL component with the same W opening mode as the url tip branch
			// above.
			field.setWebOpeningMode("W");
			return new TTMultiMediaURLNew(field, taskExecutionManager);

			// Criar diferentes tipos de multimedia de acordo com a propriedade
			// do sub-tipo.
		} else if (hasType(field, "M")
				&& field.getSubType().equalsIgnoreCase("C")) {

			// A multimedia field with sub-type C becomes a carousel; this test must stay before
			// the general M branch, which hands every other sub-type to TTMultiMediaFactory.
			return new TTMultiMediaCarousel(field, taskExecutionManager);

		} else if (hasType(field, "M")) {

			return new TTMultiMediaFactory().get(field, taskExecutionManager);

		} else if (hasType(field, "RA")
				|| hasType(field, "RN")) {
			return new UMovReader(field, taskExecutionManager);
		} else if (hasType(field, "G")) {

			return new TTGeoCoordinateNew(field, taskExecutionManager);
		}

		else if (hasType(field, "Q")) {

			return new TTQualification(field, context, taskExecutionManager);
		}

		else if (hasType(field, "LD")) {

			return new TTLinearDistance(field, taskExecutionManager);
		}

		else if (hasType(field, "R")) {

			return new TTAddress(field, taskExecutionManager);
		}

		else if (hasType(field, "AR")) {

			return new TTAudioRecorder(field, taskExecutionManager, false);
		}

		else if (hasType(field, "C")) {
			
			// Type C fields use TTDuration only when the input method is
			// Field.INPUT_METHOD_MANUAL_DURATION; every other input method gets TTChronometer.
			if(field.getInputMethod() == Field.INPUT_METHOD_MANUAL_DURATION) {
				return new TTDuration(field, taskExecutionManager);
			} else {
				return new TTChronometer(field, taskExecutionManager);
			}
		} 

		else if (hasType(field, "DC")) {
			return new TTDocument(field, false, taskExecutionManager);
		}

		else if (hasType(field, "VD")) {

			return new TTVideoRecorder(field, taskExecutionManager);
		}

		// Reached when no branch matches, for example a list field whose list type is none of U, M
		// or R and that matches no later type either; callers must handle null.
		return null;
	}
	
}
