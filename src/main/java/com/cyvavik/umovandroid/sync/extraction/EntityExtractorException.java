/*
 * Unchecked exception for received data that breaks the expected record layout. getMessage builds
 * a multi-line text from a fixed lead-in, the description, the entity name and the record index,
 * and adds the field index only when it is known.
 */
package com.cyvavik.umovandroid.sync.extraction;

public class EntityExtractorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String description;
	private String entityName;
	/**
	 * Stays 0 until setRegisterIndex is called, since no constructor sets it.
	 */
	private int registerIndex;
	private int fieldIndex;
	
	public EntityExtractorException(String description){
		super();
		// -1 marks the field index as unknown, which drops the field index line from getMessage.
		this.fieldIndex = -1;
		this.entityName = "";
		this.description = description;
	}
	public EntityExtractorException(String description, int fieldIndex){
		super();
		// The entity name starts empty and is filled later through setEntityName.
		this.entityName = "";
		this.description = description;
		this.fieldIndex = fieldIndex;
	}
	
	public String getDescription() {
		return description;
	}
	public String getEntityName() {
		return entityName;
	}
	public int getFieldIndex() {
		return fieldIndex;
	}
	@Override
	public String getMessage() {
		// The lead-in ends with the error label, so the description follows it directly on the
		// same line.
		StringBuffer message = new StringBuffer("Os dados recebidos pelo aplicativo não estão de acordo com o protocolo esperado. Por favor, entre em contato com o administrador do sistema informando os dados abaixo:\nErro: ");
		message.append(this.description);
		message.append("\nEntidade: ");
		message.append(this.entityName);
		message.append("\nRegistro: ");
		message.append(this.registerIndex);
		message.append("\n");
		
		// Compared with the -1 set by the single-argument constructor; any other value, including
		// 0, is printed.
		if(this.fieldIndex!=-1){
			message.append("Índice do Campo: ");
			message.append(this.fieldIndex);
		}

		return message.toString();
	}
	public int getRegisterIndex() {
		return registerIndex;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	public void setFieldIndex(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}
	public void setRegisterIndex(int registerIndex) {
		this.registerIndex = registerIndex;
	}

	
}
