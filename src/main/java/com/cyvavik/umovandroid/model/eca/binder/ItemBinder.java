package com.cyvavik.umovandroid.model.eca.binder;

import br.com.alrorel.umov.eca.connector.context.input.Item;

public class ItemBinder extends GenericEcaBinder {

	/**
	 * The alternative id comes before the description, unlike the section and activity binders.
	 */
	public static Item createBinder(long id, String alternativeIdentifier, String description) {
		Item item = new Item();
		item.setId(toLong(String.valueOf(id)));
		item.setAlternativeIdentifier(alternativeIdentifier);
		item.setDescription(description);
		return item;
	}
}
