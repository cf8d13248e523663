package com.cyvavik.umovandroid.model;

/**
 * Implementa um wrapper simples dos principais dados (status, mensagens e dados envolvidos numa transação das tarefas sincronizadas
 */
public class GeneralStatusMessageAndData{

	/**
	 * Indica que tudo aconteceu de acordo com as expectativas (qualquer falta de dados, problemas de banco, etc, devem ser avisadas
	 */
	public boolean ok; 
	
	/**
	 * Mensagem final disponilizada para a variável aplication scope do device durante a sincronização de tarefas
	 */
	public String message; 

	/*
	 * Demais dados
	 */
	public String data = "";
	
	/**
	 * ok stays false, so a default instance reports failure until setOk(true); message and data
	 * start empty.
	 */
	public GeneralStatusMessageAndData(){
		this.message = ""; 
		this.data 	 = ""; 
	}
	
	/**
	 * The message is stored as given and may be null, unlike with the no-arg constructor.
	 */
	public GeneralStatusMessageAndData(boolean ok, String message) {
		this.data = ""; 
		this.ok = ok;
		this.message = message;
	}
	/**
	 * Dados na forma de String que são transmitidos junto com a resposta (formato deve ser recuperado pelo caller
	 */ 
	public String getData() {
		return data;
	}
	
	public String getMessage() {
		return message;
	}
	

	/**
	 * Indica que tudo aconteceu de acordo com as expectativas (qualquer falta de dados, problemas de banco, etc, devem ser avisadas
	 */
	public boolean isOk() {
		return ok;
	}

	/**
	 * Dados na forma de String que são transmitidos junto com a resposta (formato deve ser recuperado pelo caller
	 */
	public void setData(String data) {
		this.data = data;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Indica que tudo aconteceu de acordo com as expectativas (qualquer falta de dados, problemas de banco, etc, devem ser avisadas
	 */
	public void setOk(boolean ok) {
		this.ok = ok;
	}
}
