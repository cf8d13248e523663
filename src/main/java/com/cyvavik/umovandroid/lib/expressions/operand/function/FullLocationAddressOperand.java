/*
 * Formula function that returns the current task's location as JSON text. Each address part of the
 * location is copied into a UMovAddress, which Gson then serializes. The operand has an empty
 * description and references no fields.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.component.address.UMovAddress;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.model.Location;

import java.util.List;

@FormulaOperandFirstArgFilter( "FULL_LOCATION_ADDRESS" )
@FormulaOperandToken( "M" )
public class FullLocationAddressOperand extends Operand {

	@Override
	public ExpressionValue calculateValue() {
		String value = "";
		// Assumes there is a current task with a location. The copy maps the location's street
		// complement onto the address complement.
		Location location = getTaskExecutionManager().getCurrentTask().getLocation();
		UMovAddress returnAddress = new UMovAddress();

		returnAddress.setStreet( location.getStreet() );
		returnAddress.setStreetNumber( location.getStreetNumber() );
		returnAddress.setComplement( location.getStreetComplement() );
		returnAddress.setNeighborhood( location.getNeighborhood() );
		returnAddress.setZipCode( location.getZipCode() );
		returnAddress.setState( location.getState() );
		returnAddress.setCity( location.getCity() );
		returnAddress.setCountry( location.getCountry() );
		returnAddress.setGeocoordinate( location.getGeoCoordinate() );


		// Gson serializes the address against the UMovAddress type. By Gson's default, null parts
		// are left out of the JSON.
		Gson gson = new Gson();
		String json = gson.toJson( returnAddress, UMovAddress.class );

		value = json;

		return new ExpressionValue( value );
	}


	@Override
	public String getOperandDescription() {
		return "";
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}
}
