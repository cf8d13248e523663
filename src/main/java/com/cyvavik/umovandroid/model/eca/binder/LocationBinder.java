/*
 * Copies a Location into the engine's ServiceLocal in one static pass: plain fields first, then
 * three optional sub-objects guarded by their id text, then the numbered record slots converted
 * through GenericEcaBinder helpers. Each call returns a new object and keeps no state.
 */
package com.cyvavik.umovandroid.model.eca.binder;

import android.text.TextUtils;

import br.com.alrorel.umov.eca.connector.context.input.Local3Dimension;
import br.com.alrorel.umov.eca.connector.context.input.ServiceLocal;
import br.com.alrorel.umov.eca.connector.context.input.ServiceLocalClassification;
import br.com.alrorel.umov.eca.connector.context.input.ServiceLocalType;

import com.cyvavik.umovandroid.model.Location;

/**
 * Binds the task's location into the connector's "where". Record dates are stored as yyyyMMdd and
 * sent as yyyy-MM-dd.
 */
public class LocationBinder extends GenericEcaBinder {

	/**
	 * The location must be non-null; its getters are called without a check.
	 */
	public static ServiceLocal createBinder(Location location) {
		ServiceLocal serviceLocal = new ServiceLocal();
		// The central id is turned into text and parsed back by toLong to give the engine's id.
		serviceLocal.setId(toLong(String.valueOf(location.getCentralId())));
		serviceLocal.setAlternativeIdentifier(location.getAlternativeId());
		serviceLocal.setDescription(location.getDescription());
		serviceLocal.setGeoCoordinate(location.getGeoCoordinate());
		serviceLocal.setCorporateName(location.getCorporateName());
		serviceLocal.setStreetType(location.getStreetType());
		serviceLocal.setStreet(location.getStreet());
		serviceLocal.setStreetNumber(location.getStreetNumber());
		serviceLocal.setStreetComplement(location.getStreetComplement());
		serviceLocal.setZipCode(location.getZipCode());
		// Ddi getters feed the Idd setters and Ddd getters the Std setters, for the cellphone here
		// and the landline below.
		serviceLocal.setCellphoneIdd(location.getDdiCellphone());
		serviceLocal.setCellphoneStd(location.getDddCellphone());
		serviceLocal.setCellphoneNumber(location.getNumberCellphone());
		serviceLocal.setPhoneIdd(location.getDdiPhone());
		serviceLocal.setPhoneStd(location.getDddPhone());
		serviceLocal.setPhoneNumber(location.getNumberPhone());
		serviceLocal.setEmail(location.getEmail());
		// The model's neighborhood fills the engine's city neighborhood.
		serviceLocal.setCityNeighborhood(location.getNeighborhood());
		serviceLocal.setCity(location.getCity());
		serviceLocal.setState(location.getState());
		serviceLocal.setCountry(location.getCountry());
		serviceLocal.setObservation(location.getObservation());
		// The type is attached only when its id text is non-empty; TextUtils.isEmpty treats null
		// and "" alike, so a location without a type leaves serviceLocalType unset. With a type id
		// of "12", the type gets toLong("12") as id and the stored type description.
		if (!TextUtils.isEmpty(location.getLocationTypeId())) {
			ServiceLocalType type = new ServiceLocalType();
			type.setId(toLong(location.getLocationTypeId()));
			type.setDescription(location.getLocationTypeDescription());
			serviceLocal.setServiceLocalType(type);
		}
		// Same rule as the type: no classification object unless its id text is non-empty.
		if (!TextUtils.isEmpty(location.getClassificationId())) {
			ServiceLocalClassification classification = new ServiceLocalClassification();
			classification.setId(toLong(location.getClassificationId()));
			classification.setDescription(location.getClassificationDescription());
			serviceLocal.setServiceLocalClassification(classification);
		}
		// Same rule again for the third dimension.
		if (!TextUtils.isEmpty(location.getDimension3Id())) {
			Local3Dimension dimension = new Local3Dimension();
			dimension.setId(toLong(location.getDimension3Id()));
			dimension.setDescription(location.getDimension3Description());
			serviceLocal.setLocal3Dimension(dimension);
		}
		serviceLocal.setRecordNumber1(toDouble(location.getNumber1()));
		serviceLocal.setRecordNumber2(toDouble(location.getNumber2()));
		serviceLocal.setRecordNumber3(toDouble(location.getNumber3()));
		serviceLocal.setRecordNumber4(toDouble(location.getNumber4()));
		serviceLocal.setRecordNumber5(toDouble(location.getNumber5()));
		// Custom fields 1 to 10 map one to one onto record complements 1 to 10.
		serviceLocal.setRecordComplement1(location.getCustomField1());
		serviceLocal.setRecordComplement2(location.getCustomField2());
		serviceLocal.setRecordComplement3(location.getCustomField3());
		serviceLocal.setRecordComplement4(location.getCustomField4());
		serviceLocal.setRecordComplement5(location.getCustomField5());
		serviceLocal.setRecordComplement6(location.getCustomField6());
		serviceLocal.setRecordComplement7(location.getCustomField7());
		serviceLocal.setRecordComplement8(location.getCustomField8());
		serviceLocal.setRecordComplement9(location.getCustomField9());
		serviceLocal.setRecordComplement10(location.getCustomField10());
		// Dates 1 to 5 go through formatToEcaDate into record dates 1 to 5.
		serviceLocal.setRecordDate1(formatToEcaDate(location.getDate1()));
		serviceLocal.setRecordDate2(formatToEcaDate(location.getDate2()));
		serviceLocal.setRecordDate3(formatToEcaDate(location.getDate3()));
		serviceLocal.setRecordDate4(formatToEcaDate(location.getDate4()));
		serviceLocal.setRecordDate5(formatToEcaDate(location.getDate5()));
		serviceLocal.setRecordValue1(toDouble(location.getValue1()));
		serviceLocal.setRecordValue2(toDouble(location.getValue2()));
		serviceLocal.setRecordValue3(toDouble(location.getValue3()));
		serviceLocal.setRecordValue4(toDouble(location.getValue4()));
		serviceLocal.setRecordValue5(toDouble(location.getValue5()));
		return serviceLocal;
	}
}
