package com.cyvavik.umovandroid.model;

import org.json.JSONArray;
import org.json.JSONObject;

import android.text.TextUtils;
import android.util.Base64;
import android.widget.LinearLayout;

import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.type.FieldSingleValue;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer given to one field of an item, with copies of the item, section and field descriptions,
 * ids and display settings, so it can be shown and sorted without loading those entities.
 */
public class FieldHistorical extends BaseEntity implements AutoIncrementIndex, Cloneable, Serializable{
	
	/**
	 * Fixed so that serialized instances still load after compatible changes to the class; change
	 * it only when the serialized form becomes incompatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * ID da linha do cadastro
	 */
	private long customEntityId;
	
	/**
	 * Index do grupo mestre 
	 */
	private long masterGroupId;
	
	/**
	 * Atributo auxiliar que define a ordem de exibição do item da seção
	 **/
	private int exhibitionOrderSection;
	
	/**
	 * Atributo auxiliar que define a ordem de exibição do campo do item
	 */
	private int exhibitionOrderField;
	
	/**
	 * ID do Historical da Activity ao qual este historical de campo se relaciona
	 */
	private long activityHistoricalId;
	
	/**
	 * ID do item 
	 */
	private long itemId;
	
	
	/**
	 * Descrição do item
	 */
	private String itemDescription = "";
	
	/**
	 * ID interno do item
	 */
	private String itemAlternativeId = "";
	
	/**
	 * Descrição da Section (seção) a qual este item pertence
	 */
	private String sectionDescription = "";
	
	/**
	 * ID interno da Section (seção) a qual este item pertence
	 */
	private String sectionAlternativeId = "";
	
	/**
	 * Descrição do field
	 */
	private String fieldDescription = "";
	
	/**
	 * Tipo do field
	 */
	private String fieldType = "";
	
	/**
	 * Confiruaçao de registro multimedia do field. Exemplo TOKEN para QR_CODE ou HEX para Color, etc
	 */
	private String subType = "";
		
	/**
	 * ID interno do campo de avaliação
	 */
	private String fieldAlternativeId = "";
	
	/**
	 * ID do field
	 */
	private long fieldId;
	
	/**
	 * ID do grupo de itens (duplicatas de task)
	 */
	private long itemGroupId;
	
	/**
	 * ID do subgrupo
	 */
	private long sectionId;
	
	/**
	 * Utilizado apra armazenar o field preenchido
	 */
	private Field field;
	
	/**
	 * Valor da resposta para o campo desta tarefa
	 */
	private String value = "";
	
	/**
	 * Números correspondete aos indices da lista de itens 
	 */
	private String listIndexesValue = "";
	
	/**
	 * Valor das respostas externas a seção/item. Para buscar a resposta, por exemplo,  de uma scenssão anterior
	 */
	private String externalValue = "";
	
	/**
	 * Último valor setado por uma expressão de VALOR. Se este valor não for igual ao valor atual do campo (value, no caso)
	 * temos que considerar que este campo jamais foi definido para a instância atual do item. Isto evita conflito,
	 * uma vez que no início da execução do item recarregado as expressões de valor são executadas
	 */	
	private String lastValueSettedByValueExpressions  = "";

	/**
	 * Indica se trata-se de uma pergunta que aceita uma resposta de imagem
	 */
	private boolean mediaAnswer;
	
	/**
	 * Armazena o nome do arquivo de imagem 
	 */
	private String mediaIdentifier = "";
	
	/**
	 * Campo que armazena o caminho do arquvio de media
	 */
	private String mediaAnswerFileNameWithPath;
	
	/**
	 * Activity ID do task id derivado
	 */
	private long groupingDuplicateItem;
	
	/**
	 * Para armazenar o Sync Counter no momento da criação da ActivityHistorical
	 */
	private long syncCounter;
	
	/**
	 * Flag que define se este field deve aparecer como uma resposta da seção 
	 */
	private boolean fieldVisible;
	

	/**
	 * Para armazenar o valor de quantidas de decimais do field. Utilizado quando o field é faz parte de um campo do part
	 */
	private int fieldDecimalSize;
	
	/**
	 * Flag para definir se o FieldHistorical é para uma imagem QR Code
	 */
    private boolean qrCodeImageType;
    
    /**
     * Layout para exibir o grupo, o item history e o field com o valor correspondente
     */
    private LinearLayout sectionAndConferenceLayout;
     
    /**
     * Atributo auxiliar para armazenar a lista formatada com a seção selecionada
     */
    private String formattedListElementsWithAnswer;
    
    /**
     * Símbolo monetário do field
     */    
    private String fieldFinancialSymbol;
    
    /**
     * Tipo de lista do campo
     */    
    private String fieldListType;    
    
    /**
     * Define que esta seção foi criada a partir de um DOWNLOAD GERENCIAL 
     */
    private boolean dataFromManagementPanelDownload;
    
    /**
     * Indica que este field não será salvo no data base (seção agendável ou repetida em tasks individuais) e seus dados deverão ser salvos de forma eficiente (map de static)
     */
    private boolean mustSaveHistorical;
    
    /*
     * Indica que a seção deste historical permite execuções múltiplas
     */
    private boolean sectionAllowsMultipleSameItemExecutions;
    
    /*
     * indica que a seção deste historical deve ser exibida na tela de checar dados
     */
    private boolean fieldShowAtCheckData;
    
    /*
     * indica que a seção deste historical deve ser exibida na lista de itens
     */
    private boolean fieldShowAtItemsList;
    
    /*
     * Mascara para formatar o field
     */
    private int applyMask;
    
    /*
     * Indica que ocorreu erro na hora de gerar um arquivo de mídia a partir de um base64 recebido do servidor
     */
    private boolean hasMediaErrorOnInsertOrUpdate;
    
    /*
     * Data/Hora do historical
     */
    private long dateTimeOnInsertOrUpdateItem;
    
    /*
     * Timestamp da última modificação
     */
    private long lastModificationTimestamp;
    
    /*
     * caso este historical já tenha sido salvo em banco, salva os hisoricals duplicados
     */
    private String toStringOfHistoricalsDuplicates;
    
    /*
     * armazena valor de field de tipo searchList (modificado e em JSON)
     */
    private String jsonValue = "";
    
    /*
     *  armazena tipo do campo customizavel POR PLUGIN TEMPLATE (arquitetura de plugin)
     */
    private FieldSingleValue fieldSingleValue = FieldSingleValue.NO_SINGLE_VALUE;
    
    /**
	 * Formata o valor da resposta deste campo para acompanhamento de execução 
	 * @param timeWithMillisecondsAndDigitsFormatterToExibition
	 * @param mediaService (deve ser definida objeto por parametro para evitar referencia circular)
	 */
	public String toHtml(DateFormatter timeWithMillisecondsAndDigitsFormatterToExibition, FieldHistoricalService mediaService, UMovUtils umovUtils){		
		// A colon is appended unless one is already present: "Name" becomes "Name:", and "Name:"
		// stays as is.
		String fieldDescriptionFormated = null; 
		
		if(getFieldDescription().endsWith(":") ){
			fieldDescriptionFormated = getFieldDescription();
		}else{
			fieldDescriptionFormated = getFieldDescription() + ":";
		}
		// "I" = campo do tipo imagem
		if(getFieldType().equals("I")){
			// Images are embedded as a base64 data URI, so the returned HTML carries the image
			// itself rather than a file path.
			ReadBytesResult mediaBytesResult = umovUtils.getBytesFromFile(getMediaAnswerFileNameWithPath());
						
			// When the file cannot be read, the field is left out of the output altogether,
			// description included.
			if(mediaBytesResult.isSuccess()){
				// O flags Base64.NO_WRAP remove quebras de linha
				byte[] mediaBytes = mediaBytesResult.getData(); 
				String encodedImage = Base64.encodeToString(mediaBytes, Base64.NO_WRAP);
				
				// QR code images get a fixed 400 by 400 size; other images take their size from
				// the image-fieldhistoric CSS class.
				return isQrCodeImageType() ? 
						"<b class=\"large-text\">"+fieldDescriptionFormated+" </b><br><img src=\"data:image/png;base64," + encodedImage + "\" alt=\"Imagem não encontrada\" width=\"400\" height=\"400\"><br>" : 
							"<b class=\"large-text\">"+fieldDescriptionFormated+" </b><br><img class=\"image-fieldhistoric\" src=\"data:image/png;base64," + encodedImage + "\" alt=\"Imagem não encontrada\"><br>";
			}
			return "";
		}else{
			// Any type other than "I" is rendered as text, with the value formatted by the given
			// service using the given date formatter.
			StringBuilder sb = new StringBuilder("<b class=\"large-text\">");
			sb.append(fieldDescriptionFormated);
			sb.append(" </b>");
			sb.append("<span class=\"large-text\"> ");				
			sb.append(mediaService.getFormattedValue(timeWithMillisecondsAndDigitsFormatterToExibition, this));
			sb.append("</span><br>"); 
			
			return sb.toString();
		}		
	}

	public long getActivityHistoricalId() {
		return activityHistoricalId;
	}

	public int getApplyMask() {
		return applyMask;
	}

	public long getCustomEntityId() {
		return customEntityId;
	}

	public long getDateTimeOnInsertOrUpdateItem() {
		return dateTimeOnInsertOrUpdateItem;
	}

	public int getExhibitionOrderField() {
		return exhibitionOrderField;
	}

	public int getExhibitionOrderSection() {
		return exhibitionOrderSection;
	}

	public String getExternalValue() {
		return externalValue;
	}

	public Field getField() {
		return field;
	}

	public String getFieldAlternativeId() {
		return fieldAlternativeId;
	}

	public int getFieldDecimalSize() {
		return fieldDecimalSize;
	}

	public String getFieldDescription() {
		return fieldDescription;
	}

	/**
	 * Unlike most string attributes here, the financial symbol, list type, formatted list, media
	 * path and duplicates string have no initializer and are null until set.
	 */
	public String getFieldFinancialSymbol() {
		return fieldFinancialSymbol;
	}
	
	public long getFieldId() {
		return fieldId;
	}

	public String getFieldListType() {
		return fieldListType;
	}

	/**
	 * Starts as NO_SINGLE_VALUE rather than null.
	 */
	public FieldSingleValue getFieldSingleValue() {
		return fieldSingleValue;
	}

	/**
	 * toHtml treats the value "I" as an image answer.
	 */
	public String getFieldType() {
		return fieldType;
	}
	public String getFormattedListElementsWithAnswer() {
		return formattedListElementsWithAnswer;
	}

	public long getGroupingDuplicateItem() {
		return groupingDuplicateItem;
	}

	public String getItemAlternativeId() {
		return itemAlternativeId;
	}

	public String getItemDescription() {
		return itemDescription;
	}

	public long getItemGroupId() {
		return itemGroupId;
	}

	public long getItemId() {
		return itemId;
	}

	/**
	 * Holds a JSON array of SimpleModel objects; setListValue stores an empty list as an empty
	 * string, not "[]".
	 */
	public String getJsonValue() {
		return jsonValue;
	}

	public long getLastModificationTimestamp() {
		return lastModificationTimestamp;
	}

	public String getLastValueSettedByValueExpressions() {
		return lastValueSettedByValueExpressions;
	}

	public String getListIndexesValue() {
		return listIndexesValue;
	}

	/**
	 * Builds a new list on every call, so changing it does not change jsonValue; use setListValue
	 * to store changes.
	 */
	public List<SimpleModel> getListValue() {		
		List<SimpleModel> listValues = new ArrayList<>();
		
		// An empty jsonValue means no list values and skips parsing.
		if(!TextUtils.isEmpty(this.jsonValue)){
			// On a parse failure the elements read before it are returned, and no exception
			// reaches the caller.
			try {
				JSONArray jsonArray = new JSONArray( this.jsonValue);
				
				JSONObject jsonObject = null;
				SimpleModel model = null; 
				
				for(int index = 0; index < jsonArray.length(); index++){
					jsonObject 	= jsonArray.getJSONObject(index); 
					model 		= new SimpleModel(); 
					model.fromJsonObject(jsonObject);
					
					listValues.add(model);
				}
			} catch (Exception e) {
			}
		}
		
		return listValues;
	}
	public long getMasterGroupId() {
		return masterGroupId;
	}

	/**
	 * Read by toHtml for image answers; null until set.
	 */
	public String getMediaAnswerFileNameWithPath() {
		return mediaAnswerFileNameWithPath;
	}

	public String getMediaIdentifier() {
		return mediaIdentifier;
	}

	public String getSectionAlternativeId() {
		return sectionAlternativeId;
	}

	public LinearLayout getSectionAndConferenceLayout() {
		return sectionAndConferenceLayout;
	}

	public String getSectionDescription() {
		return sectionDescription;
	}

	public long getSectionId() {
		return sectionId;
	}

	public String getSubType() {
		return subType;
	}

	public long getSyncCounter() {
		return syncCounter;
	}

	public String getToStringOfHistoricalsDuplicates() {
		return toStringOfHistoricalsDuplicates;
	}

	public String getValue() {
		return value;
	}
	
	// 5 = monetária, 6 = moeda americana, 7 = decimal
	public boolean isApplyCurrencyOrDecimalMask(){
		return this.applyMask == Field.MONETARY_MAKS ||
				this.applyMask == Field.US_CURRENCY_MASK ||
				this.applyMask == Field.DECIMAL_NUMERIC_MASK;
	}
	
	/**
	 * Each single-mask check uses one of the codes listed for isApplyCurrencyOrDecimalMask; a
	 * change of code must be made in both places.
	 */
	public boolean isApplyDecimalMask(){
		return this.applyMask == Field.DECIMAL_NUMERIC_MASK;
	}
	
	public boolean isApplyMaskUsCurrency(){
		return this.applyMask == Field.US_CURRENCY_MASK;
	}
	
	public boolean isApplyMonetaryMask(){
		return this.applyMask == Field.MONETARY_MAKS;
	}

	public boolean isDataFromManagementPanelDownload() {
		return dataFromManagementPanelDownload;
	}

	public boolean isFieldShowAtCheckData() {
		return fieldShowAtCheckData;
	}

	public boolean isFieldShowAtItemsList() {
		return fieldShowAtItemsList;
	}

	public boolean isFieldVisible() {
		return fieldVisible;
	}

	public boolean isHasMediaErrorOnInsertOrUpdate() {
		return hasMediaErrorOnInsertOrUpdate;
	}

	public boolean isMediaAnswer() {
		return mediaAnswer;
	}

	public boolean isMustSaveHistorical() {
		return mustSaveHistorical;
	}

	public boolean isQrCodeImageType() {
		return qrCodeImageType;
	}

	public boolean isSectionAllowsMultipleSameItemExecutions() {
		return sectionAllowsMultipleSameItemExecutions;
	}

	public void setActivityHistoricalId(long activityHistoricalId) {
		this.activityHistoricalId = activityHistoricalId;
	}

	public void setApplyMask(int applyMask) {
		this.applyMask = applyMask;
	}

	public void setCustomEntityId(long customEntityId) {
		this.customEntityId = customEntityId;
	}

	public void setDataFromManagementPanelDownload(
			boolean dataFromManagementPanelDownload) {
		this.dataFromManagementPanelDownload = dataFromManagementPanelDownload;
	}

	public void setDateTimeOnInsertOrUpdateItem(long dateTimeOnInsertOrUpdateItem) {
		this.dateTimeOnInsertOrUpdateItem = dateTimeOnInsertOrUpdateItem;
	}

	public void setExhibitionOrderField(int exhibitionOrderField) {
		this.exhibitionOrderField = exhibitionOrderField;
	}

	public void setExhibitionOrderSection(int exhibitionOrderSection) {
		this.exhibitionOrderSection = exhibitionOrderSection;
	}

	public void setExternalValue(String externalValue) {
		this.externalValue = externalValue;
	}

	/**
	 * Does not update fieldId or the copied descriptions; those are set separately.
	 */
	public void setField(Field field) {
		this.field = field;
	}

	public void setFieldAlternativeId(String fieldAlternativeId) {
		this.fieldAlternativeId = fieldAlternativeId;
	}

	public void setFieldDecimalSize(int fieldDecimalSize) {
		this.fieldDecimalSize = fieldDecimalSize;
	}

	public void setFieldDescription(String fieldDescription) {
		this.fieldDescription = fieldDescription;
	}

	public void setFieldFinancialSymbol(String fieldFinancialSymbol) {
		this.fieldFinancialSymbol = fieldFinancialSymbol;
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}

	public void setFieldListType(String fieldListType) {
		this.fieldListType = fieldListType;
	}

	public void setFieldShowAtCheckData(boolean fieldShowAtCheckData) {
		this.fieldShowAtCheckData = fieldShowAtCheckData;
	}

	public void setFieldShowAtItemsList(boolean fieldShowAtItemsList) {
		this.fieldShowAtItemsList = fieldShowAtItemsList;
	}

	public void setFieldSingleValue(FieldSingleValue fieldSingleValue) {
		this.fieldSingleValue = fieldSingleValue;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public void setFieldVisible(boolean fieldVisible) {
		this.fieldVisible = fieldVisible;
	}

	public void setFormattedListElementsWithAnswer(
			String formattedListElementsWithAnswer) {
		this.formattedListElementsWithAnswer = formattedListElementsWithAnswer;
	}

	public void setGroupingDuplicateItem(long groupingDuplicateItem) {
		this.groupingDuplicateItem = groupingDuplicateItem;
	}

	public void setHasMediaErrorOnInsertOrUpdate(
			boolean hasMediaErrorOnInsertOrUpdate) {
		this.hasMediaErrorOnInsertOrUpdate = hasMediaErrorOnInsertOrUpdate;
	}

	public void setItemAlternativeId(String itemAlternativeId) {
		this.itemAlternativeId = itemAlternativeId;
	}

	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	public void setItemGroupId(long itemGroupId) {
		this.itemGroupId = itemGroupId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	/**
	 * Stores the string as given, without the "[]" to empty string normalization done by
	 * setListValue.
	 */
	public void setJsonValue(String jsonValue) {
		this.jsonValue = jsonValue;
	}

	public void setLastModificationTimestamp(long lastModificationTimestamp) {
		this.lastModificationTimestamp = lastModificationTimestamp;
	}

	public void setLastValueSettedByValueExpressions(
			String lastValueSettedByValueExpressions) {
		this.lastValueSettedByValueExpressions = lastValueSettedByValueExpressions;
	}

	public void setListIndexesValue(String listIndexesValue) {
		this.listIndexesValue = listIndexesValue;
	}

	/**
	 * Inverse of getListValue: each model is converted with toJsonObject in list order. The list
	 * must not be null.
	 */
	public void setListValue(List<SimpleModel> list) {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = null; 
		
		for(SimpleModel model: list){
			jsonObject = model.toJsonObject(); 
			jsonArray.put(jsonObject);
		}
		
		String json = jsonArray.toString(); 
		
		// An empty list gives "[]", which is stored as "" so emptiness checks on jsonValue treat
		// it as no values.
		this.jsonValue = json.equals("[]") ? "" : json;
	}
	public void setMasterGroupId(long masterGroupId) {
		this.masterGroupId = masterGroupId;
	}
	
	public void setMediaAnswer(boolean mediaAnswer) {
		this.mediaAnswer = mediaAnswer;
	}
	public void setMediaAnswerFileNameWithPath(String mediaAnswerFileNameWithPath) {
		this.mediaAnswerFileNameWithPath = mediaAnswerFileNameWithPath;
	}
	
	public void setMediaIdentifier(String mediaIdentifier) {
		this.mediaIdentifier = mediaIdentifier;
	}
	public void setMustSaveHistorical(boolean mustSaveHistorical) {
		this.mustSaveHistorical = mustSaveHistorical;
	}
	public void setQrCodeImageType(boolean qrCodeImageType) {
		this.qrCodeImageType = qrCodeImageType;
	}
	public void setSectionAllowsMultipleSameItemExecutions(
			boolean sectionAllowsMultipleSameItemExecutions) {
		this.sectionAllowsMultipleSameItemExecutions = sectionAllowsMultipleSameItemExecutions;
	}
	public void setSectionAlternativeId(String sectionAlternativeId) {
		this.sectionAlternativeId = sectionAlternativeId;
	}
     
	/**
	 * LinearLayout is not Serializable, so an instance holding a layout cannot be written by Java
	 * serialization.
	 */
	public void setSectionAndConferenceLayout(
			LinearLayout sectionAndConferenceLayout) {
		this.sectionAndConferenceLayout = sectionAndConferenceLayout;
	}
	
	public void setSectionDescription(String sectionDescription) {
		this.sectionDescription = sectionDescription;
	}
	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}
	public void setSubType(String subType) {
		this.subType = subType;
	}
	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}
	public void setToStringOfHistoricalsDuplicates(
			String toStringOfHistoricalsDuplicates) {
		this.toStringOfHistoricalsDuplicates = toStringOfHistoricalsDuplicates;
	}
	/**
	 * Does not touch lastValueSettedByValueExpressions, so the two can differ after this call.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {		
		// Returns the stored duplicates string, which is null until
		// setToStringOfHistoricalsDuplicates is called.
		return getToStringOfHistoricalsDuplicates(); 
	}
	
	@Override
	public FieldHistorical clone() throws CloneNotSupportedException  {
		// The covariant return type lets callers get a FieldHistorical without casting; the copy
		// itself is made by super.clone.
		return (FieldHistorical) super.clone();
	}

}
