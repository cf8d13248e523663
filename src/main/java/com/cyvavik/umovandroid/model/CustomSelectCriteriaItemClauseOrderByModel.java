package com.cyvavik.umovandroid.model;

/**
 * Classe referente a clausula Order By para a consulta de itens. 
 */
public class CustomSelectCriteriaItemClauseOrderByModel{
	
	// Order By utilizado caso o item não esteja sendo agrupado por subgrupo ou grupo e não esteja retornando apenas perguntas da tag
	public String orderByWithoutGrouping; 
	
	// Order By utilizado caso o item esteja sendo agrupado por subgrupo ou grupo ou esteja retornando apenas perguntas da tag
	public String orderByWithGrouping;   
	
	// Seção referente ao item 
	public Section section; 
	
	// Indica se o item esta sendo agrupado por subgrupo ou grupo 
	public boolean itemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags;
	
	/**
	 * Both clauses are kept so the caller can choose one by the grouping flag; neither has a
	 * default, so the chosen one is null until set.
	 */
	public String getOrderByWithGrouping() {
		return orderByWithGrouping;
	}
	public String getOrderByWithoutGrouping() {
		return orderByWithoutGrouping;
	}
	public Section getSection() {
		return section;
	}
	/**
	 * False by default, which corresponds to the ungrouped clause.
	 */
	public boolean isItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags() {
		return itemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags;
	}
	public void setItemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags(
			boolean itemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags) {
		this.itemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags = itemGroupingBySubgroupOrGroupOnlyRetrieveByItemTags;
	}
	public void setOrderByWithGrouping(String orderByWithGrouping) {
		this.orderByWithGrouping = orderByWithGrouping;
	}
	public void setOrderByWithoutGrouping(String orderByWithoutGrouping) {
		this.orderByWithoutGrouping = orderByWithoutGrouping;
	}
	/**
	 * The section is stored as given and is null until set.
	 */
	public void setSection(Section section) {
		this.section = section;
	}
}
