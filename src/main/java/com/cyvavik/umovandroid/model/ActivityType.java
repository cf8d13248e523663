/*
 * Holds the display and behaviour settings of an activity type as public fields with getters and
 * setters. The enum fields start with non-null values: a list layout with text and a small image,
 * no structural function, and NOT_DEFINED for both view types. Getters therefore return a usable
 * value until a setter stores null. The four taskExhibitionField strings and urlIconDownload start
 * as null, and description starts as "". isStructuralFunctionMenuLateral is the only derived
 * check. clone narrows the result of super.clone() to ActivityType.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.larepublica.ActivityTaskViewType;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.type.ActivityTypeStructuralFunctionsType;
import com.cyvavik.umovandroid.type.ViewTaskOnListOrGridType;

import java.io.Serializable;

public class ActivityType  extends BaseEntity implements Serializable, Cloneable{

	/**
	 * Starts as "" rather than null, so getDescription on a new instance returns an empty string.
	 */
	public String description = "";
	public boolean hasTasks;
	/**
	 * Without this default, getViewTypeTaskOnListOrGrid would return null for a type built with
	 * the no-arg constructor.
	 */
	public ViewTaskOnListOrGridType viewTypeTaskOnListOrGrid = ViewTaskOnListOrGridType.LIST_LAYOUT_WITH_TEXT_AND_SMALL_IMAGE;
	public boolean showCountTasksByActivityType;
	public boolean calculateTraveledDistance;
	/**
	 * Stored as a plain int with no range check. setOrdinationWayTask writes it from a parameter
	 * named orderInsertType.
	 */
	public int ordinationWayTask;
	public String urlIconDownload;
	/**
	 * The four exhibition-field slots have no defaults, so each reads null until set.
	 */
	public String taskExhibitionField1;
	public String taskExhibitionField2;
	public String taskExhibitionField3;
	public String taskExhibitionField4;
	public int exhibitionOrder;
	public boolean showHeaderDataLocationAndTask;
	public boolean showMapOptionInTask;
	public boolean showTaskList;
	public boolean showAnaliticalQueryOptionInTask;
	public boolean tasksCanBeScripted;
	/**
	 * The only field that isStructuralFunctionMenuLateral reads.
	 */
	public ActivityTypeStructuralFunctionsType structuralFunction = ActivityTypeStructuralFunctionsType.WITHOUT_STRUCTURAL_FUNCTION;
	public TaskViewType taskViewType = TaskViewType.NOT_DEFINED;

	/**
	 * Defaults to NOT_DEFINED like taskViewType, so the two view types can be left unset
	 * independently.
	 */
	public ActivityTaskViewType activityTaskViewType = ActivityTaskViewType.NOT_DEFINED;

	public ActivityType() {}

	public ActivityTaskViewType getActivityTaskViewType() {
		return activityTaskViewType;
	}

	public String getDescription() {
		return description;
	}
	
	public int getExhibitionOrder() {
		return exhibitionOrder;
	}
	
	public int getOrdinationWayTask() {
		return ordinationWayTask;
	}
	
	public ActivityTypeStructuralFunctionsType getStructuralFunction() {
		return structuralFunction;
	}

	public String getTaskExhibitionField1() {
		return taskExhibitionField1;
	}

	public String getTaskExhibitionField2() {
		return taskExhibitionField2;
	}

	public String getTaskExhibitionField3() {
		return taskExhibitionField3;
	}

	public String getTaskExhibitionField4() {
		return taskExhibitionField4;
	}

	public TaskViewType getTaskViewType() {
		return taskViewType;
	}

	public String getUrlIconDownload() {
		return urlIconDownload;
	}

	public ViewTaskOnListOrGridType getViewTypeTaskOnListOrGrid() {
		return this.viewTypeTaskOnListOrGrid;
	}
	
	public boolean isCalculateTraveledDistance() {
		return calculateTraveledDistance;
	}
	
	public boolean isHasTasks() {
		return hasTasks;
	}
	
	public boolean isShowAnaliticalQueryOptionInTask() {
		return showAnaliticalQueryOptionInTask;
	}

	public boolean isShowCountTasksByActivityType() {
		return showCountTasksByActivityType;
	}

	public boolean isShowHeaderDataLocationAndTask() {
		return showHeaderDataLocationAndTask;
	}

	public boolean isShowMapOptionInTask() {
		return showMapOptionInTask;
	}

	public boolean isShowTaskList() {
		return showTaskList;
	}

	public boolean isStructuralFunctionMenuLateral(){
		// Compares enum identity with ==, so a null structuralFunction gives false instead of
		// throwing.
		return getStructuralFunction() == ActivityTypeStructuralFunctionsType.MENU_LATERAL_STRUCTURAL_FUNCTION;
	}
	public boolean isTasksCanBeScripted() {
		return this.tasksCanBeScripted;
	}
	public void setActivityTaskViewType(ActivityTaskViewType activityTaskViewType) {
		this.activityTaskViewType = activityTaskViewType;
	}

	public void setCalculateTraveledDistance(boolean calculateTraveledDistance) {
		this.calculateTraveledDistance = calculateTraveledDistance;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setExhibitionOrder(int exhibitionOrder) {
		this.exhibitionOrder = exhibitionOrder;
	}

	public void setHasTasks(boolean hasTasks) {
		this.hasTasks = hasTasks;
	}

	/**
	 * The parameter name differs from the field it sets, ordinationWayTask, and
	 * getOrdinationWayTask reads that same field.
	 */
	public void setOrdinationWayTask(int orderInsertType) {
		this.ordinationWayTask = orderInsertType;
	}

	public void setShowAnaliticalQueryOptionInTask(
			boolean showAnaliticalQueryOptionInTask) {
		this.showAnaliticalQueryOptionInTask = showAnaliticalQueryOptionInTask;
	}

	public void setShowCountTasksByActivityType(boolean showCountTasksByActivityType) {
		this.showCountTasksByActivityType = showCountTasksByActivityType;
	}

	public void setShowHeaderDataLocationAndTask(
			boolean showHeaderDataLocationAndTask) {
		this.showHeaderDataLocationAndTask = showHeaderDataLocationAndTask;
	}

	public void setShowMapOptionInTask(boolean showMapOptionInTask) {
		this.showMapOptionInTask = showMapOptionInTask;
	}

	public void setShowTaskList(boolean showTaskList) {
		this.showTaskList = showTaskList;
	}

	public void setStructuralFunction(ActivityTypeStructuralFunctionsType structuralFunction) {
		this.structuralFunction = structuralFunction;
	}

	public void setTaskExhibitionField1(String taskExhibitionField1) {
		this.taskExhibitionField1 = taskExhibitionField1;
	}

	public void setTaskExhibitionField2(String taskExhibitionField2) {
		this.taskExhibitionField2 = taskExhibitionField2;
	}

	public void setTaskExhibitionField3(String taskExhibitionField3) {
		this.taskExhibitionField3 = taskExhibitionField3;
	}

	public void setTaskExhibitionField4(String taskExhibitionField4) {
		this.taskExhibitionField4 = taskExhibitionField4;
	}

	public void setTaskViewType(TaskViewType taskViewType) {
		this.taskViewType = taskViewType;
	}

	public void setTasksCanBeScripted(boolean tasksCanBeScripted) {
		this.tasksCanBeScripted = tasksCanBeScripted;
	}

	public void setUrlIconDownload(String urlIconDownload) {
		this.urlIconDownload = urlIconDownload;
	}

	public void setViewTypeTaskOnListOrGrid(ViewTaskOnListOrGridType viewTypeTaskOnListOrGrid) {
		this.viewTypeTaskOnListOrGrid = viewTypeTaskOnListOrGrid;
	}

	@Override
	public ActivityType clone() throws CloneNotSupportedException {
		// Narrows the return type so callers get an ActivityType without casting. The class
		// implements Cloneable, which Object.clone requires.
		return (ActivityType) super.clone();
	}

}
