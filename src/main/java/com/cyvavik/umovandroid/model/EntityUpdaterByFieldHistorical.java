package com.cyvavik.umovandroid.model;

// Classe para permitir a alteracao de uma entidade por meio de uma pergunta
public abstract class EntityUpdaterByFieldHistorical{
	public final Field field; 
	
	/**
	 * Recupera o field interessado numa mudança de mesmo
	 */
	public Field getField(){
		return field;
	}
	
	public EntityUpdaterByFieldHistorical(Field field){
		// Rejecting null here means getField never returns null, and since field is final it
		// cannot change later.
		if(field == null){
			throw new IllegalArgumentException("field cannot be null"); 
		}
			
		this.field = field;
	}
	
	/**
	 * Atualiza a entidade a partir do historical do campo
	 */
	public abstract void update(FieldHistorical fieldHistorical);
}
