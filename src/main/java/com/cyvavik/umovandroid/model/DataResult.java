package com.cyvavik.umovandroid.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataResult<Model> implements Serializable{
	// id que define se ocorreu erro ou nao
	public boolean ok;
	// mensagem
	public String message;
	// Dados retornados de um select 
	public List<Model> queryResult; 
	
	public DataResult(boolean ok, String message, List<Model> queryResult) {
		super();
		this.ok = ok;
		this.message = message;
		this.queryResult = queryResult;
	}
	
	/**
	 * Retorna o primeiro elemento do array do queryResult
	 * @return Entidade genérica com o primeiro elemento do query result ou null se por acaso queryResult vazio ou nulo
	 */
	public Model getFirstElementFromQueryResult(){
		// Null and empty lists both give null, so a null return cannot tell an empty result from a
		// null first element.
		if(queryResult == null || queryResult.isEmpty()){
			return null;
		}
		
		return queryResult.get(0); 
	}

	public String getMessage() {
		return message == null ? "" : message;
	}

	/**
	 * Replaces a null list with an empty one and keeps it, so callers may add to the returned
	 * list.
	 */
	public List<Model> getQueryResult() {
		if (queryResult == null){
			queryResult = new ArrayList<>();
		}
		return queryResult;
	}

	public boolean isOk() {
		return ok;
	}
	
	public boolean isOkAndNotEmpty(){
		return this.ok && !getQueryResult().isEmpty();
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	/**
	 * Constrói um novo resultado, consolidando mensagens e valores de ambos lados
	 */
	public DataResult(DataResult<Model> dr1, DataResult<Model> dr2){
		this.ok = true;
		this.message = "";
		this.ok = dr1.isOk() && dr2.isOk();
		
		StringBuilder sb = new StringBuilder(); 
		sb.append(dr1.getMessage());
		
		// A newline goes only between two non-empty messages: "a" and "b" give "a\nb", while "a"
		// and "" give "a".
		if(dr1.getMessage().length() > 0 && dr2.getMessage().length() > 0){
			sb.append('\n');
		}
		
		sb.append(dr2.getMessage());
		
		this.message = sb.toString();
		// A new list holding dr1's elements first; the input lists are not changed.
		this.queryResult = new ArrayList<>();
		
		this.queryResult.addAll(dr1.getQueryResult());
		this.queryResult.addAll(dr2.getQueryResult());
	}
}
