/*
 * Generic base for the entity services. Every CRUD, count and id method forwards to the DAO given
 * to the constructor, and that DAO's context becomes the service context. createOrUpdate is the
 * only method with its own logic. setDAO swaps the DAO, but subclasses that cached a cast of
 * getDAO() in their constructors keep the old one.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.DAO;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.List;
import java.util.Set;

public abstract class CrudService<Model> extends Service {
	private  DAO<Model> dao;

	public CrudService(DAO<Model> DAO) {
		super(DAO.getContext());
		this.dao = DAO;
	}

	public DataResult<Model> create(Model model) {
		return dao.create(model);
	}
	
	/**
	 * Uses retrieve(model) as the existence check: an empty result creates the model and any match
	 * updates it. For example, a model already stored gives one match and goes to update.
	 */
	public DataResult<Model> createOrUpdate(Model model) {
		DataResult<Model> result;
		List<Model> queryResult = retrieve(model).getQueryResult();
		if (queryResult.isEmpty()) {
			result = create(model);
		}
		else result = update(model);
		return result;
	}
	
	public DataResult<Model> delete(Model model) {
		return dao.delete(model);
	}
	
	public DataResult<Model> deleteAll() {
		return dao.deleteAll();
	}

	public DataResult<Model> deleteIn(Set<Long> ids){
		return dao.deleteIn(ids);
	}

	@Override
	public Context getContext() {
		return dao.getContext();
	}

	public DAO<Model> getDAO() {
		return dao;
	}

	public long getNextRecordId() {
		return dao.getNextRecordId();
	}

	public int getRecordsCount(){
		return dao.getRecordsCount();
	}
	public DataResult<Model> retrieve(Model model) {
		return dao.retrieve(model);
	}
	
	public DataResult<Model> retrieveAll() {
		return dao.retrieveAll();
	}
	
	public Model retrieveById(long id) {
		return dao.retrieveById(id);
	}

	public DataResult<Model> retrieveByIds(List<Long> ids) { return dao.retrieveByIds(ids); }
	
	public void setDAO(DAO<Model> dao) {
		this.dao = dao;
	}
	
	public DataResult<Model> update(Model model) {
		return dao.update(model);
	}



	public DataResult<Model> create(Model model, boolean createEvenIfNotInTransaction) {
		return dao.create(model, createEvenIfNotInTransaction);
	}

	public DataResult<Model> retrieveAll(boolean ignoreTransactionLimits) {
		return dao.retrieveAll(ignoreTransactionLimits);
	}
}
