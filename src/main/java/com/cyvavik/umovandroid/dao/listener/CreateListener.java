package com.cyvavik.umovandroid.dao.listener;

/**
 * Called by DAO.create around each insert.
 */
public interface CreateListener<Model> {

	void beforeCreate(Model entity);

	void afterCreate(Model entity);
}
