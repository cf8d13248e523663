package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * Armazena o estado de execuçao de preenchimento de uma tarefa
 *
 */
public class ExecutionState implements Serializable{

	/**
	 * Id do item incompleto (seção repetida). Se = 0, significa que nenhum item está incompleto
	 */
	public long incompleteItemId; 
	
	/**
	 * Id do subgrupo do item incompleto. Se = 0, significa que nenhum item está incompleto
	 */
	public long incompleteItemSubgroupId; 
	
	/**
	 * Id da seção do item incompleto. Se = 0, significa que nenhum item está incompleto
	 */
	public long incompleteItemSectionId;
	
	/**
	 * Id do item da activity que deve ser exibido ao voltar para tarefa. Necessário para continuar um convite não finalizado 
	 */
	public long incompleteItemActivityId;
	
	/**
	 * ID da tarefa de agendamento a partir da qual foi iniciada o preenchimento de um novo agendamento. Serve para saber de qual tarefa a nova foi derivada
	 */
	public long incompleteItemTaskId;
	
	/**
	 * Id do item que se está preenchendo num agrupamento com outros itens duplicados (tasks em mesmo grupo)
	 */
	public long incompleteGroupingDuplicateItemId;
	
	/*
	 * id da ActivityHistorical que está sendo preenchida
	 */
	public long incompleteActivityHistoricalId;
	
	/**
	 * Id da ActivityHistorical que está sendo preenchida
	 */
	public long getIncompleteActivityHistoricalId() {
		// All ids share the zero default, and the class holds only primitive fields, so the whole
		// state can be serialized as is.
		return incompleteActivityHistoricalId;
	}
	/**
	 * Id do item que se está preenchendo num agrupamento com outros itens duplicados (tasks em mesmo grupo)
	 */
	public long getIncompleteGroupingDuplicateItemId() {
		return incompleteGroupingDuplicateItemId;
	}
	/**
	 * Unlike the item, subgroup and section ids, no special meaning of 0 is documented for this
	 * id.
	 */
	public long getIncompleteItemActivityId() {
		return incompleteItemActivityId;
	}
	/**
	 * Zero means no incomplete item; the subgroup and section ids use the same zero convention.
	 */
	public long getIncompleteItemId() {
		return incompleteItemId;
	}
	public long getIncompleteItemSectionId() {
		return incompleteItemSectionId;
	}
	public long getIncompleteItemSubgroupId() {
		return incompleteItemSubgroupId;
	}
	public long getIncompleteItemTaskId() {
		return incompleteItemTaskId;
	}
	
	/**
	 * Id da ActivityHistorical que está sendo preenchida
	 */
	public void setIncompleteActivityHistoricalId(
			long incompleteActivityHistoricalId) {
		this.incompleteActivityHistoricalId = incompleteActivityHistoricalId;
	}
	/**
	 * Id do item que se está preenchendo num agrupamento com outros itens duplicados (tasks em mesmo grupo)
	 */
	public void setIncompleteGroupingDuplicateItemId(
			long incompleteGroupingDuplicateItemId) {
		this.incompleteGroupingDuplicateItemId = incompleteGroupingDuplicateItemId;
	}
	public void setIncompleteItemActivityId(long incompleteItemActivityId) {
		this.incompleteItemActivityId = incompleteItemActivityId;
	}
	/**
	 * Passing 0 marks that no item is incomplete. Fields start at 0, so a new instance describes
	 * no pending execution.
	 */
	public void setIncompleteItemId(long incompleteItemId) {
		this.incompleteItemId = incompleteItemId;
	}
	public void setIncompleteItemSectionId(long incompleteItemSectionId) {
		this.incompleteItemSectionId = incompleteItemSectionId;
	}
	public void setIncompleteItemSubgroupId(long incompleteItemSubgroupId) {
		this.incompleteItemSubgroupId = incompleteItemSubgroupId;
	}
	public void setIncompleteItemTaskId(long incompleteItemTaskId) {
		this.incompleteItemTaskId = incompleteItemTaskId;
	}	
}
