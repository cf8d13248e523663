package com.cyvavik.umovandroid.model.interfaces;

/**
 * Models whose table assigns the id on insert; DAO.create writes the new row id back through setId.
 */
public interface AutoIncrementIndex {

	void setId(long id);
}
