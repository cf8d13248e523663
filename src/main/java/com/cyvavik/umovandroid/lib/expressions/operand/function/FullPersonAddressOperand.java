/*
 * Formula function that returns the current agent's address as JSON text. It copies each address
 * part of the agent returned by AgentService into a UMovAddress and serializes it with Gson. It
 * has an empty description and references no fields.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.function;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.component.address.UMovAddress;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandFirstArgFilter;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.AgentService;

import java.util.List;

@FormulaOperandFirstArgFilter( "FULL_PERSON_ADDRESS" )
@FormulaOperandToken( "M" )
public class FullPersonAddressOperand extends Operand {

	@Override
	public ExpressionValue calculateValue() {
		String value = "";
		// Assumes AgentService returns a current agent. The agent's address complement and address
		// geocoordinate fill the matching address parts.
		Agent agent = new AgentService( getContext() ).getCurrentAgent();
		UMovAddress returnAddress = new UMovAddress();

		returnAddress.setStreet( agent.getStreet() );
		returnAddress.setStreetNumber( agent.getStreetNumber() );
		returnAddress.setComplement( agent.getAddressComplement() );
		returnAddress.setNeighborhood( agent.getNeighborhood() );
		returnAddress.setZipCode( agent.getZipCode() );
		returnAddress.setState( agent.getState() );
		returnAddress.setCity( agent.getCity() );
		returnAddress.setCountry( agent.getCountry() );
		returnAddress.setGeocoordinate( agent.getAddressGeocoordinate() );


		// Gson serializes against the UMovAddress type and, by its default, leaves null parts out
		// of the JSON.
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
