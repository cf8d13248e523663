package com.cyvavik.umovandroid.dao.listener;

import java.util.List;

/**
 * Called by DAO.delete and DAO.deleteAll around the removal of rows.
 */
public interface DeletionListener<Model> {

	void beforeDelete(List<Model> list);

	void afterDelete(List<Model> list);

	void beforeDeleteAll();

	void afterDeleteAll();
}
