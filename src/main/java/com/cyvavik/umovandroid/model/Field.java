/*
 * Holds the configuration of one form field: a type code, a mask number, an input-method number,
 * list and boolean settings, and many display and behaviour flags, each kept in a plain field with
 * a getter and setter. The predicate methods turn these compact codes (one- or two-letter type
 * strings and small ints) into yes/no answers, such as whether the field scans codes without
 * manual entry or stores a file along with its history. getDescription prefers a section label
 * over the stored description, and getFormattedCurrencySymbol rewrites financialSymbol each time
 * it is called. Instances can be serialized and copied with clone.
 */
package com.cyvavik.umovandroid.model;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FieldTypes;
import com.cyvavik.umovandroid.type.FieldPersistenceRulesType;
import com.cyvavik.umovandroid.type.FieldSingleValue;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;

import java.io.Serializable;

public class Field extends BaseEntity implements Serializable, Cloneable {
	/**
	 * Fixed at 1L so that the serialized form stays readable while the class changes; changing it
	 * makes Field objects serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Field type codes compared against fieldType with String.equals. Most are one letter, but LD,
	 * AR, VD, DC, RA and RN are two letters. Because the match is exact, a fieldType of "LD" never
	 * counts as list type "L", and "RA" never counts as address type "R".
	 */
	public static final String FIELD_TYPE_TEXT_FIELD_ALPHANUMERIC = "A";
	public static final String FIELD_TYPE_TEXT_FIELD_NUMERIC = "N";
	public static final String FIELD_TYPE_BOOLEAN = "B";
	public static final String FIELD_TYPE_LIST = "L";
	public static final String FIELD_TYPE_DATE = "D";
	public static final String FIELD_TYPE_CHRONOMETER = "C";
    public static final String FIELD_TYPE_GEOCOORDINATE = "G";
	public static final String FIELD_TYPE_ADDRESS = "R";
    public static final String FIELD_TYPE_TIME = "T";
    public static final String FIELD_TYPE_QUALIFICATION = "Q";
    public static final String FIELD_TYPE_MULTIMEDIA = "M";
    public static final String FIELD_TYPE_WEBVIEW = "W";
    public static final String FIELD_TYPE_LINEAR_DISTANCE = "LD";
    public static final String FIELD_TYPE_AUDIO_RECORDER = "AR";
    public static final String FIELD_TYPE_VIDEO_RECORDER = "VD";
    public static final String FIELD_TYPE_IMAGE_CAPTURE = "I";
    public static final String FIELD_TYPE_DOCUMENT = "DC";
    public static final String FIELD_TYPE_READER_ALPHANUMERIC = "RA";
    public static final String FIELD_TYPE_READER_NUMERIC = "RN";
	public static final String FIELD_TYPE_LABEL = "E";

	/**
	 * DOCUMENT_SUBTYPE_PDF and MULTIMEDIA_SUBTYPE_PDF are both "P", so a subType value of "P" by
	 * itself does not tell which of the two groups it was set from.
	 */
	public static final String DOCUMENT_SUBTYPE_PDF = "P";

	public static final String MULTIMEDIA_SUBTYPE_PDF = "P";
	public static final String MULTIMEDIA_SUBTYPE_IMAGE = "I";
    public static final String MULTIMEDIA_SUBTYPE_AUDIO = "A";
    public static final String MULTIMEDIA_SUBTYPE_VIDEO = "V";
    public static final String MULTIMEDIA_SUBTYPE_HTML = "H";
    public static final String MULTIMEDIA_SUBTYPE_URL = "U";
    public static final String MULTIMEDIA_SUBTYPE_XML = "X";
    public static final String MULTIMEDIA_SUBTYPE_CAROUSEL = "C";
    public static final String MULTIMEDIA_SUBTYPE_EXTERNAL_CONNECTOR = "Z";


    /**
     * Only B and N make mustOpenUrlOnBrowser return true. W, any other code, or a null
     * webOpeningMode makes it return false.
     */
    public static final String WEB_OPENING_MODE_INTERNAL_BROWSER = "B";
    public static final String WEB_OPENING_MODE_EXTERNAL_BROWSER = "N";
    public static final String WEB_OPENING_MODE_WEBVIEW = "W";


    /**
     * Codes for listType. Unlike fieldType, listType is only stored and returned here; nothing in
     * this class compares it.
     */
    public static final String LIST_UNIQUE = "U";
	public static final String LIST_MULTIPLE = "M";
	public static final String LIST_RANKING = "R";

	/**
	 * Every value from 0 to 9 is shared by at least two of the constants that follow. The
	 * predicates below compare inputMethod against the number alone, so
	 * isEmojiQualificationInputMethodType is true whenever inputMethod is 1, the same number as
	 * INPUT_METHOD_BARCODE and INPUT_METHOD_VIDEO_RECORDER_AND_GALLERY.
	 */
	public static final int INPUT_METHOD_STARS = 0;
    public static final int INPUT_METHOD_EMOJI = 1;
    public static final int INPUT_METHOD_COLLECTED_ITENS = 1;
    static public final int INPUT_METHOD_LINEAR_SCALE = 2;
    static public final int INPUT_METHOD_MANUAL_DURATION = 2;
    static public final int INPUT_METHOD_DRAW = 3;
    static public final int INPUT_METHOD_DEFAULT_PLUS_INCREMENT_AND_DECREMENT_BUTTONS = 3;
    static public final int INPUT_METHOD_VIDEO_RECORDER_AND_GALLERY= 1;
    static public final int INPUT_METHOD_PHOTO_AND_GALLERY = 4;



    /**
     * These view-mode codes reuse 1 and 0, the same numbers as INPUT_METHOD_EMOJI and
     * INPUT_METHOD_STARS.
     */
    public static final int INPUT_METHOD_TOGGLE_VIEW_MODE = 1;
    public static final int INPUT_METHOD_CHECKBOX_VIEW_MODE = 0;

    public static final int INPUT_METHOD_START_CHRONOMETER_AUTOMATICALLY = 1;
    public static final int INPUT_METHOD_DEFAULT = 0;
    static public final int INPUT_METHOD_SIGNATURE = 6;
    public static final int INPUT_METHOD_ONLY_VIDEO_RECORDER = 0;

    static public final int INPUT_METHOD_BARCODE = 1;
    static public final int INPUT_METHOD_QRCODE = 2;
    static public final int INPUT_METHOD_QRCODE_BARCODE_DATAMATRIX = 6;
    static public final int INPUT_METHOD_QRCODE_GENERATOR = 7;
    public static final int INPUT_METHOD_ONLY_BARCODE = 7;
    public static final int INPUT_METHOD_ONLY_QRCODE = 8;
    public static final int INPUT_METHOD_EAN13_GENERATOR = 8;
    public static final int INPUT_METHOD_CODE128_GENERATOR = 9;
    public static final int INPUT_METHOD_ONLY_BARCODE_QRCODE_DATAMATRIX = 9;

    static public final int INPUT_METHOD_READING_DEVICE = 5;
    static public final int INPUT_METHOD_GALLERY = 5;
    static public final int INPUT_METHOD_NFC = 4;


    /**
     * Values for datasetColumnOrderOnListField. This class stores the number without checking that
     * it is 0 or 1.
     */
    public static final int DATASET_COLUMN_ORDER_ON_LIST_FIELD_BY_INTERNAL_VALUE = 0;
    public static final int DATASET_COLUMN_ORDER_ON_LIST_FIELD_BY_EXTERNAL_VALUE = 1;

    /**
     * Values for applyMask. isNotApplyMask tests for 0. isApplyAnyMask counts only CPF, CNPJ and
     * phone. useMonetaryOrDecimalMask covers 5, 6 and 7. Password, uppercase and lowercase each
     * have their own single check.
     */
    public static final int WITHOUT_MASK = 0;
    public static final int PASSWORD_MASK = 1;
    public static final int CPF_MASK = 2;
    public static final int CNPJ_MASK = 3;
    public static final int PHONE_MASK = 4;
    public static final int MONETARY_MAKS = 5;
    public static final int US_CURRENCY_MASK = 6;
    public static final int DECIMAL_NUMERIC_MASK = 7;
    public static final int UPPERCASE_MASK = 8;
    public static final int LOWERCASE_MASK = 9;

    /**
     * Values for showAtItemList, which the setter stores without checking the range.
     */
    public static final int SHOW_COLLECTED_DATA_FIELD_ON_LIST_ITEMS = 1;
    public static final int SHOW_PREVIEW_DATA_FIELD_ON_LIST_ITEMS = 2;
    public static final int DO_NOT_SHOW_FIELD_ON_LIST_ITEMS = 0;

    /**
     * Compared in isPersistenceRulesWithMask and isPersistenceRulesWithoutMask against the numbers
     * that FieldPersistenceRulesType reports.
     */
    private int persistenceRules;
	private int fieldSize;
	private int fieldSizeMinimum;
	private long sectionId;
	private boolean visible;
	private int page;
	/**
	 * Starts as "" while labelOfSectionField starts as null. A new Field therefore answers
	 * getDescription with "" through the empty-label branch.
	 */
	private String description = "";
	private String labelOfSectionField;
	private String alternativeId = "";
	private String tip = "";
	private boolean fakeField;
	private int applyMask;
	private int orderIndex;
	private boolean editable;
	private boolean acceptNull;
	private int quantityOfBarcodeChars;
	private String fontSizeLabelField;
	private int fontTypeLabelField;
	private boolean lineBreak;
    /**
     * Starts as "" so that isAlphaNumeric, isNumeric and saveFileOnStorageWhenSaveFieldHistorical
     * work on a field built with the no-argument constructor. Setting it to null makes those calls
     * throw NullPointerException.
     */
    private String fieldType = "";
    private boolean hasEditPhoto;
    private String subType="";
    private boolean allowCropImage;
    private String jsonResponseReaderRules;
    private boolean mustSaveHistorical;
    private boolean mustDownloadContentAfterSync;
    private boolean roundingNumericField;
    private boolean shareField;
    private boolean hideIfWithoutContent;
    /**
     * A boxed Long, so it stays null until setConnectorId is called, unlike the primitive fields,
     * which start at 0.
     */
    private Long connectorId;

    private boolean shuffleListField;
    private String webOpeningMode;
    private boolean dialingShortcut;

    private String listData = "";
	private String listType = "";
    private int datasetColumnOrderOnListField;


	private String additionalSettings;
	private String trueBooleanValue = "";
	private String falseBooleanValue = "";
	/**
	 * Defaults to NO_SINGLE_VALUE rather than null, so callers can compare it without a null check
	 * on a fresh instance.
	 */
	private FieldSingleValue singleValue = FieldSingleValue.NO_SINGLE_VALUE;
	private int inputMethod;
	private boolean keepsLeadingZeros;
	private int decimalSize;
	private long referenceSectionForSectionFieldType;
	/**
	 * Defaults to WITHOUT_STRUCTURAL_FUNCTION, so isWhatsAppStructuralFunctionField is false until
	 * another value is set.
	 */
	private FieldStructuralFunctionsType structuralFunction = FieldStructuralFunctionsType.WITHOUT_STRUCTURAL_FUNCTION;
    /**
     * May be null. getFormattedCurrencySymbol handles null and empty by returning "", while
     * getFinancialSymbol returns it as stored.
     */
    private String financialSymbol;
    private boolean mustExecuteValueExpressionsAtFieldHistoricalWhenAnotherFieldWasChanged;
    private boolean mustReloadValueExpressionsAtOthersFieldHistoricalOnChangeValue;
    private String fieldOrdinationOnGrid;
    private boolean showSingleValueValidationAsToast;
    private String jsonBodyRequest;
    private boolean userMustWaitForGeopositionToLeaveFieldsScreen;
    private boolean mustGoFowardOnFieldsScreenAfterToReceiveAnswer;
    private boolean showNoneOfPreviousOption;
    private boolean showAsEditableOnItemsList;
    private boolean showAtCheckData;
    private int showAtItemList;
    private boolean executeExpressionsFromSectionFieldOnItemsList;
    private boolean validateOnlyIfVisible;
    private boolean showCheckIconOnNotEditableMultipleList;



    /**
     * Leaves every field at its default: the strings given "" above, the other references at the
     * values shown or null, and the primitives at false or 0.
     */
    public Field() {
    }

	/**
	 * True only for inputMethod 1, 2 or 6. For example, 6 (INPUT_METHOD_QRCODE_BARCODE_DATAMATRIX)
	 * returns true. This set shares no value with the one checked by
	 * fieldWithSomeBarcodeScannerInputMethodWithoutManualInput.
	 */
	public boolean fieldWithSomeBarcodeScannerInputMethodWithManualInput() {
		return getInputMethod() == Field.INPUT_METHOD_BARCODE || getInputMethod() == Field.INPUT_METHOD_QRCODE  || getInputMethod() == Field.INPUT_METHOD_QRCODE_BARCODE_DATAMATRIX;
	}

    /**
     * True only for inputMethod 7, 8 or 9. For example, 8 (INPUT_METHOD_ONLY_QRCODE) returns true
     * here and false in the manual-input check above. The same numbers are also used by the
     * generator constants.
     */
    public boolean fieldWithSomeBarcodeScannerInputMethodWithoutManualInput() {
        return getInputMethod() == Field.INPUT_METHOD_ONLY_BARCODE || getInputMethod() == Field.INPUT_METHOD_ONLY_QRCODE || getInputMethod() == Field.INPUT_METHOD_ONLY_BARCODE_QRCODE_DATAMATRIX;
    }

    public String getAdditionalSettings() {
		return additionalSettings;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public int getApplyMask() {
		return applyMask;
	}

    public Long getConnectorId() {
        return connectorId;
    }

    public int getDatasetColumnOrderOnListField() {
        return datasetColumnOrderOnListField;
    }

    public int getDecimalSize() {
		return decimalSize;
	}

	/**
	 * Returns the section label when it is neither null nor empty, and the stored description
	 * otherwise. For example, with label "Client" and description "Name" it returns "Client"; with
	 * label "" it returns "Name". setDescription and setOriginalDescription both write
	 * description, so setting the description does not change what this returns while a label is
	 * present.
	 */
	public String getDescription() {
		if (TextUtils.isEmpty(getLabelOfSectionField())) {
			return getOriginalDescription();
		} else {
			return getLabelOfSectionField();
		}
	}

	public String getFalseBooleanValue() {
		return falseBooleanValue;
	}

	public String getFieldOrdinationOnGrid() {
		return fieldOrdinationOnGrid;
	}

	public int getFieldSize() {
		return fieldSize;
	}

	public int getFieldSizeMinimum() {
		return fieldSizeMinimum;
	}

	public String getFieldType() {
		return fieldType;
	}

    public String getFinancialSymbol() {
        return financialSymbol;
    }

    public String getFontSizeLabelField() {
		return fontSizeLabelField;
	}

	public int getFontTypeLabelField() {
		return fontTypeLabelField;
	}

    /**
     * Returns "" when the symbol is null or empty. Otherwise it trims the symbol and adds one
     * trailing space, so " R$" becomes "R$ ". This method also writes the replaced (but untrimmed)
     * text back into financialSymbol, so getFinancialSymbol shows the change after the first call.
     */
    public String getFormattedCurrencySymbol() {
        if (TextUtils.isEmpty(financialSymbol))
            return "";
        else {
            // replaces the control char 0x80 with the euro sign
            financialSymbol = financialSymbol.replaceAll((char) 128 + "", (char) 8364 + "");
            return financialSymbol.trim() + " ";
        }
    }

	public int getInputMethod() {
		return inputMethod;
	}

    public String getJsonBodyRequest() {
        return jsonBodyRequest;
    }

    public String getJsonResponseReaderRules() {
        return jsonResponseReaderRules;
    }

    public String getLabelOfSectionField() {
		return labelOfSectionField;
	}

	public String getListData() {
		return listData;
	}

	public String getListType() {
		return listType;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	/**
	 * Returns the raw description without the label fallback that getDescription applies.
	 */
	public String getOriginalDescription() {
		return description;
	}

	public int getPage() {
		return page;
	}

	public int getPersistenceRules() {
		return persistenceRules;
	}

	public int getQuantityOfBarcodeChars() {
		return quantityOfBarcodeChars;
	}

	public long getReferenceSectionForSectionFieldType() {
		return referenceSectionForSectionFieldType;
	}

	public long getSectionId() {
		return sectionId;
	}

    public int getShowAtItemList() {
        return showAtItemList;
    }

    public FieldSingleValue getSingleValue() {
		return singleValue;
	}

	public FieldStructuralFunctionsType getStructuralFunction() {
		return structuralFunction;
	}

	public String getSubType() {
		return subType;
	}

	public String getTip() {
		return tip;
	}

	public String getTrueBooleanValue() {
		return trueBooleanValue;
	}

    public String getWebOpeningMode() {
        return webOpeningMode;
    }

    /**
     * Any value above 0 counts, so a negative decimalSize reads the same as 0.
     */
    public boolean hasDecimalSize() {
		return decimalSize > 0;
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as empty, so either value means there is no tip.
	 */
	public boolean hasTip() {
		return !TextUtils.isEmpty(tip);
	}

	/**
	 * True for 2 (INPUT_METHOD_QRCODE) and 8 (INPUT_METHOD_ONLY_QRCODE). So 2 counts both here and
	 * in the manual-input scanner check, and 8 counts both here and in the no-manual-input check.
	 */
	public boolean inputMethodWithOnlyQRCode() {
		return getInputMethod() == Field.INPUT_METHOD_QRCODE || getInputMethod() == Field.INPUT_METHOD_ONLY_QRCODE;
	}

	public boolean isAcceptNull() {
		return acceptNull;
	}

    public boolean isAllowCropImage() {
        return allowCropImage;
    }

    /**
     * Matches the typed code A and the reader code RA. getFieldType() is called as the receiver of
     * equals, so a null fieldType throws here.
     */
    public boolean isAlphaNumeric() {
		return getFieldType().equals(Field.FIELD_TYPE_TEXT_FIELD_ALPHANUMERIC) || getFieldType().equals(Field.FIELD_TYPE_READER_ALPHANUMERIC);
	}

	/**
	 * Requires all three conditions: type A or RA, applyMask 0, and decimalSize above 0. For
	 * example, type "A" with mask 0 and 2 decimals gives true, and with mask 7 it gives false.
	 */
	public boolean isAlphanumericAndThereIsNoMaskButHasDecimals() {
		return isAlphaNumeric() && thereIsNoMaskButHasDecimals();
	}

	/**
	 * Covers only masks 2, 3 and 4. A password mask (1) or a monetary mask (5) gives false here
	 * even though a mask is applied.
	 */
	public boolean isApplyAnyMask() {
		return isApplyCNPJMask() || isApplyCPFMask() || isApplyPhoneMask();
	}

	public boolean isApplyCNPJMask() {
		return getApplyMask() == Field.CNPJ_MASK;
	}

	public boolean isApplyCPFMask() {
		return getApplyMask() == Field.CPF_MASK;
	}

    public boolean isApplyLowercaseMask() {
        return getApplyMask() == Field.LOWERCASE_MASK;
    }

    public boolean isApplyMaskUSCurrency() {
		return getApplyMask() == Field.US_CURRENCY_MASK;
	}

	public boolean isApplyPasswordMask() {
		return getApplyMask() == Field.PASSWORD_MASK;
	}

	public boolean isApplyPhoneMask() {
		return getApplyMask() == Field.PHONE_MASK;
	}

    public boolean isApplyUppercaseMask() {
        return getApplyMask() == Field.UPPERCASE_MASK;
    }

    /**
     * Needs all three: the go-forward flag set, inputMethod not 0, and quantityOfBarcodeChars
     * above 0. For example, a flag of true, inputMethod 1 and 13 chars gives true, while the same
     * settings with 0 chars give false.
     */
    public boolean isComponentCompatibleWithGoFowardAfterBarcodeReader() {
		return isMustGoFowardOnFieldsScreenAfterToReceiveAnswer() && getInputMethod() != Field.INPUT_METHOD_DEFAULT && getQuantityOfBarcodeChars() > 0;
	}

    public boolean isDialingShortcut() {
        return dialingShortcut;
    }

    public boolean isEditable() {
		return editable;
	}

	public boolean isEmojiQualificationInputMethodType() {
		return getInputMethod() == Field.INPUT_METHOD_EMOJI;
	}

    public boolean isExecuteExpressionsFromSectionFieldOnItemsList() {
        return executeExpressionsFromSectionFieldOnItemsList;
    }

    public boolean isFakeField() {
		return fakeField;
	}


    public boolean isHasEditPhoto() {
        return hasEditPhoto;
    }

    public boolean isInputMethodWithDraw() {
		return getInputMethod() == Field.INPUT_METHOD_DRAW;
	}

	/**
	 * True for 1 (INPUT_METHOD_BARCODE) and 7 (INPUT_METHOD_ONLY_BARCODE), one from each of the
	 * two scanner groups above.
	 */
	public boolean isInputMethodWithOnlyBarcode() {
		return getInputMethod() == Field.INPUT_METHOD_BARCODE || getInputMethod() == Field.INPUT_METHOD_ONLY_BARCODE;
	}

	/**
	 * Compares with 6, the same number as INPUT_METHOD_QRCODE_BARCODE_DATAMATRIX, so a field with
	 * that scanner setting also passes this check.
	 */
	public boolean isInputMethodWithSignature() {
		return getInputMethod() == Field.INPUT_METHOD_SIGNATURE;
	}

	public boolean isKeepsLeadingZeros() {
		return keepsLeadingZeros;
	}

	public boolean isLineBreak() {
		return lineBreak;
	}

	public boolean isMediaType() {
		return FieldTypes.hasType(this, FIELD_TYPE_AUDIO_RECORDER) || FieldTypes.hasType(this, FIELD_TYPE_DOCUMENT) || FieldTypes.hasType(this, FIELD_TYPE_IMAGE_CAPTURE) || FieldTypes.hasType(this, FIELD_TYPE_VIDEO_RECORDER);
	}

    public boolean isMustDownloadContentAfterSync() {
        return mustDownloadContentAfterSync;
    }

    public boolean isMustExecuteValueExpressionsAtFieldHistoricalWhenAnotherFieldWasChanged() {
        return mustExecuteValueExpressionsAtFieldHistoricalWhenAnotherFieldWasChanged;
    }

    public boolean isMustGoFowardOnFieldsScreenAfterToReceiveAnswer() {
        return mustGoFowardOnFieldsScreenAfterToReceiveAnswer;
    }

    public boolean isMustReloadValueExpressionsAtOthersFieldHistoricalOnChangeValue() {
        return mustReloadValueExpressionsAtOthersFieldHistoricalOnChangeValue;
    }

    public boolean isMustSaveHistorical() {
        return mustSaveHistorical;
    }

    /**
     * Only 0 counts as no mask. Any unlisted number, such as 10, makes this false without matching
     * any named mask.
     */
    public boolean isNotApplyMask() {
		return getApplyMask() == Field.WITHOUT_MASK;
	}

	/**
	 * Matches the typed code N and the reader code RN. As with isAlphaNumeric, fieldType must not
	 * be null.
	 */
	public boolean isNumeric() {
		return getFieldType().equals(Field.FIELD_TYPE_TEXT_FIELD_NUMERIC) || getFieldType().equals(Field.FIELD_TYPE_READER_NUMERIC);
	}

	public boolean isPersistenceRulesWithMask() {
		// When persistenceRules matches neither code, both this method and
		// isPersistenceRulesWithoutMask return false.
		return getPersistenceRules() == FieldPersistenceRulesType.PERSISTENCE_WITH_MASK.getType();
	}
	public boolean isPersistenceRulesWithoutMask() {
		return getPersistenceRules() == FieldPersistenceRulesType.PERSISTENCE_WITHOUT_MASK.getType();
	}

    public boolean isRoundingNumericField() {
        return roundingNumericField;
    }

    public boolean isShareField() {
        return shareField;
    }

    public boolean isShowAsEditableOnItemsList() {
        return showAsEditableOnItemsList;
    }

    public boolean isShowAtCheckData() {
        return showAtCheckData;
    }

    public boolean isShowCheckIconOnNotEditableMultipleList() {
        return showCheckIconOnNotEditableMultipleList;
    }

    public boolean isShowNoneOfPreviousOption() {
        return showNoneOfPreviousOption;
    }

    public boolean isShowSingleValueValidationAsToast() {
        return showSingleValueValidationAsToast;
    }

    public boolean isShuffleListField() {
        return shuffleListField;
    }

    public boolean isUserMustWaitForGeopositionToLeaveFieldsScreen() {
        return userMustWaitForGeopositionToLeaveFieldsScreen;
    }

    public boolean isVisible() {
		return visible;
	}

	public boolean isWhatsAppStructuralFunctionField() {
		// True for either of the two WhatsApp functions, the recipient or the content; reference
		// comparison is enough for these named constants.
		return getStructuralFunction() == FieldStructuralFunctionsType.SEND_WHATSAPP_RECIPIENT || getStructuralFunction() == FieldStructuralFunctionsType.SEND_WHATSAPP_CONTENT;
	}

    public boolean mustHideIfWithoutContent() {
        return hideIfWithoutContent;
    }

    public boolean mustOpenUrlOnBrowser() {
        // The constant is the receiver of equals, so a null webOpeningMode returns false instead
        // of throwing.
        return WEB_OPENING_MODE_INTERNAL_BROWSER.equals(webOpeningMode) || WEB_OPENING_MODE_EXTERNAL_BROWSER.equals(webOpeningMode);
    }

    public boolean mustValidateOnlyIfVisible() {
        return validateOnlyIfVisible;
    }

    /**
     * Returns true for image capture, audio recorder and document. Video recorder (VD) is left out
     * here, though isMediaType includes it. A switch on a null String throws NullPointerException,
     * so fieldType must be set to a non-null value before this is called.
     */
    public boolean saveFileOnStorageWhenSaveFieldHistorical() {
		switch (fieldType) {
			case Field.FIELD_TYPE_IMAGE_CAPTURE:
			case Field.FIELD_TYPE_AUDIO_RECORDER:
			case Field.FIELD_TYPE_DOCUMENT:
				return true;
			default:
				return false;
		}
	}

    public void setAcceptNull(boolean acceptNull) {
		this.acceptNull = acceptNull;
	}

	public void setAdditionalSettings(String additionalSettings) {
		this.additionalSettings = additionalSettings;
	}

    public void setAllowCropImage(boolean allowCropImage) {
        this.allowCropImage = allowCropImage;
    }

    public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public void setApplyMask(int applyMask) {
		this.applyMask = applyMask;
	}


    public void setConnectorId(Long connectorId) {
        this.connectorId = connectorId;
    }

    public void setDatasetColumnOrderOnListField(int datasetColumnOrderOnListField) {
        this.datasetColumnOrderOnListField = datasetColumnOrderOnListField;
    }

    public void setDecimalSize(int decimalSize) {
		this.decimalSize = decimalSize;
	}

	/**
	 * Writes the same field as setOriginalDescription. What getDescription returns still depends
	 * on labelOfSectionField.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

    public void setDialingShortcut(boolean dialingShortcut) {
        this.dialingShortcut = dialingShortcut;
    }

    public void setEditable(boolean editable) {
		this.editable = editable;
	}

    public void setExecuteExpressionsFromSectionFieldOnItemsList(boolean executeExpressionsFromSectionFieldOnItemsList) {
        this.executeExpressionsFromSectionFieldOnItemsList = executeExpressionsFromSectionFieldOnItemsList;
    }

    public void setFakeField(boolean fakeField) {
		this.fakeField = fakeField;
	}

    public void setFalseBooleanValue(String falseBooleanValue) {
		this.falseBooleanValue = falseBooleanValue;
	}

	public void setFieldOrdinationOnGrid(String fieldOrdinationOnGrid) {
		this.fieldOrdinationOnGrid = fieldOrdinationOnGrid;
	}

	public void setFieldSize(int fieldSize) {
		this.fieldSize = fieldSize;
	}

	/**
	 * Stored as given; nothing here checks that it stays at or below fieldSize.
	 */
	public void setFieldSizeMinimum(int minimumSizeField) {
		fieldSizeMinimum = minimumSizeField;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

    public void setFinancialSymbol(String financialSymbol) {
        this.financialSymbol = financialSymbol;
    }

    public void setFontSizeLabelField(String fontSizeLabelField) {
		this.fontSizeLabelField = fontSizeLabelField;
	}

	public void setFontTypeLabelField(int fontTypeLabelField) {
		this.fontTypeLabelField = fontTypeLabelField;
	}

    public void setHasEditPhoto(boolean hasEditPhoto) {
        this.hasEditPhoto = hasEditPhoto;
    }

    public void setHideIfWithoutContent(boolean hideIfWithoutContent) {
        this.hideIfWithoutContent = hideIfWithoutContent;
    }

    /**
     * The value is stored without checking the range. The predicates above treat any number they
     * do not list as false.
     */
    public void setInputMethod(int inputMethod) {
		this.inputMethod = inputMethod;
	}

    public void setJsonBodyRequest(String jsonBodyRequest) {
        this.jsonBodyRequest = jsonBodyRequest;
    }

    public void setJsonResponseReaderRules(String jsonResponseReaderRules) {
        this.jsonResponseReaderRules = jsonResponseReaderRules;
    }

    public void setKeepsLeadingZeros(boolean keepsLeadingZeros) {
		this.keepsLeadingZeros = keepsLeadingZeros;
	}

	public void setLabelOfSectionField(String labelOfSectionField) {
		this.labelOfSectionField = labelOfSectionField;
	}

	public void setLineBreak(boolean lineBreak) {
		this.lineBreak = lineBreak;
	}

    public void setListData(final String listData) {
		this.listData = listData;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

    public void setMustDownloadContentAfterSync(boolean mustDownloadContentAfterSync) {
        this.mustDownloadContentAfterSync = mustDownloadContentAfterSync;
    }

    public void setMustExecuteValueExpressionsAtFieldHistoricalWhenAnotherFieldWasChanged(boolean mustExecuteValueExpressionsAtFieldHistoricalWhenAnotherFieldWasChanged) {
        this.mustExecuteValueExpressionsAtFieldHistoricalWhenAnotherFieldWasChanged = mustExecuteValueExpressionsAtFieldHistoricalWhenAnotherFieldWasChanged;
    }

    public void setMustGoFowardOnFieldsScreenAfterToReceiveAnswer(boolean mustGoFowardOnFieldsScreenAfterToReceiveAnswer) {
        this.mustGoFowardOnFieldsScreenAfterToReceiveAnswer = mustGoFowardOnFieldsScreenAfterToReceiveAnswer;
    }

    public void setMustReloadValueExpressionsAtOthersFieldHistoricalOnChangeValue(boolean mustReloadValueExpressionsAtOthersFieldHistoricalOnChangeValue) {
        this.mustReloadValueExpressionsAtOthersFieldHistoricalOnChangeValue = mustReloadValueExpressionsAtOthersFieldHistoricalOnChangeValue;
    }

    public void setMustSaveHistorical(boolean mustSaveHistorical) {
        this.mustSaveHistorical = mustSaveHistorical;
    }

    public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	public void setOriginalDescription(String description) {
		this.description = description;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPersistenceRules(int persistenceRules) {
		this.persistenceRules = persistenceRules;
	}

    public void setQuantityOfBarcodeChars(int quantityOfBarcodeChars) {
		this.quantityOfBarcodeChars = quantityOfBarcodeChars;
	}

	public void setReferenceSectionForSectionFieldType(long referenceSectionForSectionFieldType) {
		this.referenceSectionForSectionFieldType = referenceSectionForSectionFieldType;
	}

    public void setRoundingNumericField(boolean roundingNumericField) {
        this.roundingNumericField = roundingNumericField;
    }

    public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

    public void setShareField(boolean shareField) {
        this.shareField = shareField;
    }

    public void setShowAsEditableOnItemsList(boolean showAsEditableOnItemsList) {
        this.showAsEditableOnItemsList = showAsEditableOnItemsList;
    }

    public void setShowAtCheckData(boolean showAtCheckData) {
        this.showAtCheckData = showAtCheckData;
    }

    public void setShowAtItemList(int showAtItemList) {
        this.showAtItemList = showAtItemList;
    }

    public void setShowCheckIconOnNotEditableMultipleList(boolean showCheckIconOnNotEditableMultipleList) {
        this.showCheckIconOnNotEditableMultipleList = showCheckIconOnNotEditableMultipleList;
    }

    public void setShowNoneOfPreviousOption(boolean showNoneOfPreviousOption) {
        this.showNoneOfPreviousOption = showNoneOfPreviousOption;
    }

    public void setShowSingleValueValidationAsToast(boolean showSingleValueValidationAsToast) {
        this.showSingleValueValidationAsToast = showSingleValueValidationAsToast;
    }

    public void setShuffleListField(boolean shuffleListField) {
        this.shuffleListField = shuffleListField;
    }

    public void setSingleValue(FieldSingleValue singleValue) {
		this.singleValue = singleValue;
	}

	public void setStructuralFunction(FieldStructuralFunctionsType structuralFunction) {
		this.structuralFunction = structuralFunction;
	}

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTip(String tip) {
		this.tip = tip;
	}

    public void setTrueBooleanValue(final String trueBooleanValue) {
		this.trueBooleanValue = trueBooleanValue;
	}

    public void setUserMustWaitForGeopositionToLeaveFieldsScreen(boolean userMustWaitForGeopositionToLeaveFieldsScreen) {
        this.userMustWaitForGeopositionToLeaveFieldsScreen = userMustWaitForGeopositionToLeaveFieldsScreen;
    }

    public void setValidateOnlyIfVisible(boolean validateOnlyIfVisible) {
        this.validateOnlyIfVisible = validateOnlyIfVisible;
    }

    public void setVisible(boolean visible) {
		this.visible = visible;
	}

    public void setWebOpeningMode(String webOpeningMode) {
        this.webOpeningMode = webOpeningMode;
    }

    /**
     * Both conditions must hold: for example, mask 0 with 2 decimals gives true, mask 0 with 0
     * decimals gives false, and mask 7 with 2 decimals gives false.
     */
    public boolean thereIsNoMaskButHasDecimals() {
		return isNotApplyMask() && getDecimalSize() > 0;
	}

	public boolean useDecimalNumericMask() {
		return getApplyMask() == Field.DECIMAL_NUMERIC_MASK;
	}

	public boolean useMonetaryMask() {
		return getApplyMask() == Field.MONETARY_MAKS;
	}

	/**
	 * True for masks 5, 6 and 7: monetary, US currency and decimal numeric.
	 */
	public boolean useMonetaryOrDecimalMask() {
		return useMonetaryMask() || isApplyMaskUSCurrency() || useDecimalNumericMask();
	}

	@Override
	public Field clone() throws CloneNotSupportedException {
		return (Field) super.clone();
	}

	/**
	 * Sets only five fields through their setters and leaves the rest at their defaults. The
	 * description goes to description, not labelOfSectionField.
	 */
	public Field(boolean isFakeField, String description, boolean editable, int fieldSize, String fieldType) {
		setFakeField(isFakeField);
		setDescription(description);
		setEditable(editable);
		setFieldSize(fieldSize);
		setFieldType(fieldType);
	}

	/**
	 * The same as the five-argument constructor, but it also sets acceptNull, which otherwise
	 * stays false.
	 */
	public Field(boolean isFakeField, String description, boolean editable, int fieldSize, String fieldType, boolean acceptNull) {
		setFakeField(isFakeField);
		setDescription(description);
		setEditable(editable);
		setFieldSize(fieldSize);
		setFieldType(fieldType);
		setAcceptNull(acceptNull);
	}

}
