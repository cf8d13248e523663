package com.cyvavik.umovandroid.model;

/**
 * Representa uma execução de uma tarefa que deve ser excluída no sync do dispositivo.
 */
public class DeletedTask{
	
	/**
	 * ID da tarefa a ser excluída
	 */
	public long taskId;
	
	/**
	 * ID do local de execução da tarefa que deve ser excluída
	 */
	public long locationId; 
	
	/**
	 * ID do local de execução da tarefa que deve ser excluída
	 */
	public long getLocationId() {
		// Together with taskId this identifies the execution to delete; both are 0 until set.
		return locationId;
	}
	/**
	 * ID da tarefa a ser excluída 
	 */
	public long getTaskId() {
		return taskId;
	}
	/**
	 * ID do local de execução da tarefa que deve ser excluída
	 */
	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}
	/**
	 * ID da tarefa a ser excluída 
	 */
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	} 
}
