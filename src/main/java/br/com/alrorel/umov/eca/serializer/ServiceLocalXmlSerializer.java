/*
 * Builds the serviceLocal element of an XML input context, after checking the format of its record
 * dates and timestamps. Construction runs the base null-context check, the connector check and the
 * pattern checks in that order, recording pattern and connector failures as messages on the shared
 * exception, and then keeps the service local. createServiceLocalTag appends a single element with
 * address, contact, record and audit values, nested type, classification and local3Dimension
 * groups, the accountable agent's id and any custom fields. A null serviceLocal skips both the
 * checks and the element.
 */
package br.com.alrorel.umov.eca.serializer;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.Agent;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.input.Local3Dimension;
import br.com.alrorel.umov.eca.connector.context.input.ServiceLocal;
import br.com.alrorel.umov.eca.connector.context.input.ServiceLocalClassification;
import br.com.alrorel.umov.eca.connector.context.input.ServiceLocalType;
import br.com.alrorel.umov.eca.exception.EcaException;

import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class ServiceLocalXmlSerializer extends XmlSerializer {

    /**
     * Service local from the input context; when it is null, createServiceLocalTag adds nothing.
     */
    private ServiceLocal serviceLocal;

    /**
     * super throws when context is null, so context.getServiceLocal() here is reached only with a
     * context. Pattern failures only add messages, so construction completes even with badly
     * formatted dates.
     */
    public ServiceLocalXmlSerializer(Document xmlDocument, Connector connector, InputContext context, EcaException exception) throws EcaException {
        super(xmlDocument, connector, context, exception);
        this.validateConnector();
        this.validateServiceLocalTag(context.getServiceLocal());
        this.serviceLocal = context.getServiceLocal();
    }

    /**
     * Reduces the accountable agent to its id as a string, so an id of 42 becomes "42". A null
     * agent or a null id gives null, which addValueElement turns into an omitted accountable
     * element rather than an empty one.
     */
    private String getAccountable(Agent accountable) {
        return accountable != null && accountable.getId() != null ? accountable.getId().toString() : null;
    }

    /**
     * Adds a local3Dimension group of id, description and alternativeIdentifier; nothing for null,
     * and each null value inside is omitted.
     */
    private void setLocal3Dimension(Element parent, Local3Dimension local3Dimension) {
        if (local3Dimension != null) {
            Element elm = this.createElement("local3Dimension", "child");
            this.addValueElement(elm, "id", local3Dimension.getId());
            this.addValueElement(elm, "description", local3Dimension.getDescription());
            this.addValueElement(elm, "alternativeIdentifier", local3Dimension.getAlternativeIdentifier());
            parent.addChild(Node.ELEMENT, elm);
        }
    }

    /**
     * Same three-value group for the classification.
     */
    private void setServiceLocalClassification(Element parent, ServiceLocalClassification serviceLocalClassification) {
        if (serviceLocalClassification != null) {
            Element elm = this.createElement("serviceLocalClassification", "child");
            this.addValueElement(elm, "id", serviceLocalClassification.getId());
            this.addValueElement(elm, "description", serviceLocalClassification.getDescription());
            this.addValueElement(elm, "alternativeIdentifier", serviceLocalClassification.getAlternativeIdentifier());
            parent.addChild(Node.ELEMENT, elm);
        }
    }

    /**
     * Same three-value group for the type.
     */
    private void setServiceLocalType(Element parent, ServiceLocalType serviceLocalType) {
        if (serviceLocalType != null) {
            Element elm = this.createElement("serviceLocalType", "child");
            this.addValueElement(elm, "id", serviceLocalType.getId());
            this.addValueElement(elm, "description", serviceLocalType.getDescription());
            this.addValueElement(elm, "alternativeIdentifier", serviceLocalType.getAlternativeIdentifier());
            parent.addChild(Node.ELEMENT, elm);
        }
    }

    /**
     * The five record dates must be yyyy-mm-dd and the two timestamps yyyy-mm-dd hh:mm:ss, matched
     * whole because of the ^ and $ anchors. Only digit counts and separators are checked: each
     * time part accepts any two digits, unlike the ranged hh:mm check on schedule times, and a
     * single space must separate date and time. A T in place of the space, or a missing seconds
     * field, fails and adds a message naming the field, such as serviceLocal.insertDateTime need
     * to be equals yyyy-mm-dd hh:mm:ss. Null or blank values are not checked.
     */
    private void validateServiceLocalTag(ServiceLocal serviceLocal) {
        if (serviceLocal != null) {
            this.checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2}$", serviceLocal.getRecordDate1(), "serviceLocal.recordDate1", "yyyy-mm-dd");
            this.checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2}$", serviceLocal.getRecordDate2(), "serviceLocal.recordDate2", "yyyy-mm-dd");
            this.checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2}$", serviceLocal.getRecordDate3(), "serviceLocal.recordDate3", "yyyy-mm-dd");
            this.checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2}$", serviceLocal.getRecordDate4(), "serviceLocal.recordDate4", "yyyy-mm-dd");
            this.checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2}$", serviceLocal.getRecordDate5(), "serviceLocal.recordDate5", "yyyy-mm-dd");
            this.checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2} \\d{2}\\:\\d{2}\\:\\d{2}$", serviceLocal.getInsertDateTime(), "serviceLocal.insertDateTime", "yyyy-mm-dd hh:mm:ss");
            this.checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2} \\d{2}\\:\\d{2}\\:\\d{2}$", serviceLocal.getLastUpdateDateTime(), "serviceLocal.lastUpdateDateTime", "yyyy-mm-dd hh:mm:ss");
        }

    }

    /**
     * Appends one serviceLocal element to inputContext when a service local was kept. Values are
     * written in the order of the calls below, null ones omitted and non-string ones through
     * toString. The type, classification and local3Dimension groups come between observation and
     * the record numbers, not at the end.
     */
    public void createServiceLocalTag(Element inputContext) throws EcaException {
        if (this.serviceLocal != null) {
            Element elm = this.createElement("serviceLocal", "child");
            this.addValueElement(elm, "id", this.serviceLocal.getId());
            this.addValueElement(elm, "alternativeIdentifier", this.serviceLocal.getAlternativeIdentifier());
            this.addValueElement(elm, "description", this.serviceLocal.getDescription());
            this.addValueElement(elm, "geoCoordinate", this.serviceLocal.getGeoCoordinate());
            this.addValueElement(elm, "corporateName", this.serviceLocal.getCorporateName());
            this.addValueElement(elm, "streetType", this.serviceLocal.getStreetType());
            this.addValueElement(elm, "street", this.serviceLocal.getStreet());
            this.addValueElement(elm, "streetNumber", this.serviceLocal.getStreetNumber());
            this.addValueElement(elm, "streetComplement", this.serviceLocal.getStreetComplement());
            this.addValueElement(elm, "zipCode", this.serviceLocal.getZipCode());
            this.addValueElement(elm, "cellphoneIdd", this.serviceLocal.getCellphoneIdd());
            this.addValueElement(elm, "cellphoneStd", this.serviceLocal.getCellphoneStd());
            this.addValueElement(elm, "cellphoneNumber", this.serviceLocal.getCellphoneNumber());
            this.addValueElement(elm, "phoneIdd", this.serviceLocal.getPhoneIdd());
            this.addValueElement(elm, "phoneStd", this.serviceLocal.getPhoneStd());
            this.addValueElement(elm, "phoneNumber", this.serviceLocal.getPhoneNumber());
            this.addValueElement(elm, "email", this.serviceLocal.getEmail());
            this.addValueElement(elm, "cityNeighborhood", this.serviceLocal.getCityNeighborhood());
            this.addValueElement(elm, "city", this.serviceLocal.getCity());
            this.addValueElement(elm, "state", this.serviceLocal.getState());
            this.addValueElement(elm, "country", this.serviceLocal.getCountry());
            this.addValueElement(elm, "observation", this.serviceLocal.getObservation());
            // Nested groups, each skipped when its object is null.
            this.setServiceLocalType(elm, this.serviceLocal.getServiceLocalType());
            this.setServiceLocalClassification(elm, this.serviceLocal.getServiceLocalClassification());
            this.setLocal3Dimension(elm, this.serviceLocal.getLocal3Dimension());
            // Each numbered slot gets its own element, and an unset slot is simply missing rather
            // than shifting later ones, so a null recordNumber2 still leaves recordNumber3 under
            // that name.
            this.addValueElement(elm, "recordNumber1", this.serviceLocal.getRecordNumber1());
            this.addValueElement(elm, "recordNumber2", this.serviceLocal.getRecordNumber2());
            this.addValueElement(elm, "recordNumber3", this.serviceLocal.getRecordNumber3());
            this.addValueElement(elm, "recordNumber4", this.serviceLocal.getRecordNumber4());
            this.addValueElement(elm, "recordNumber5", this.serviceLocal.getRecordNumber5());
            this.addValueElement(elm, "recordComplement1", this.serviceLocal.getRecordComplement1());
            this.addValueElement(elm, "recordComplement2", this.serviceLocal.getRecordComplement2());
            this.addValueElement(elm, "recordComplement3", this.serviceLocal.getRecordComplement3());
            this.addValueElement(elm, "recordComplement4", this.serviceLocal.getRecordComplement4());
            this.addValueElement(elm, "recordComplement5", this.serviceLocal.getRecordComplement5());
            this.addValueElement(elm, "recordComplement6", this.serviceLocal.getRecordComplement6());
            this.addValueElement(elm, "recordComplement7", this.serviceLocal.getRecordComplement7());
            this.addValueElement(elm, "recordComplement8", this.serviceLocal.getRecordComplement8());
            this.addValueElement(elm, "recordComplement9", this.serviceLocal.getRecordComplement9());
            this.addValueElement(elm, "recordComplement10", this.serviceLocal.getRecordComplement10());
            // Dates are written here even when their check failed, because the constructor's
            // checks only add messages.
            this.addValueElement(elm, "recordDate1", this.serviceLocal.getRecordDate1());
            this.addValueElement(elm, "recordDate2", this.serviceLocal.getRecordDate2());
            this.addValueElement(elm, "recordDate3", this.serviceLocal.getRecordDate3());
            this.addValueElement(elm, "recordDate4", this.serviceLocal.getRecordDate4());
            this.addValueElement(elm, "recordDate5", this.serviceLocal.getRecordDate5());
            this.addValueElement(elm, "recordValue1", this.serviceLocal.getRecordValue1());
            this.addValueElement(elm, "recordValue2", this.serviceLocal.getRecordValue2());
            this.addValueElement(elm, "recordValue3", this.serviceLocal.getRecordValue3());
            this.addValueElement(elm, "recordValue4", this.serviceLocal.getRecordValue4());
            this.addValueElement(elm, "recordValue5", this.serviceLocal.getRecordValue5());
            this.addValueElement(elm, "active", this.serviceLocal.getActive());
            this.addValueElement(elm, "origin", this.serviceLocal.getOrigin());
            // Timestamps are written as given; the constructor checked only their shape.
            this.addValueElement(elm, "insertDateTime", this.serviceLocal.getInsertDateTime());
            this.addValueElement(elm, "agentInsert", this.serviceLocal.getAgentInsert());
            this.addValueElement(elm, "lastUpdateDateTime", this.serviceLocal.getLastUpdateDateTime());
            this.addValueElement(elm, "agentLastUpdate", this.serviceLocal.getAgentLastUpdate());
            // Only the accountable agent's id is written, as plain text, not a nested agent group.
            this.addValueElement(elm, "accountable", this.getAccountable(this.serviceLocal.getAccountable()));
            // Custom fields come last.
            this.addCustomFields(elm, this.serviceLocal.getCustomFields());
            // Attached only after all children are built.
            inputContext.addChild(Node.ELEMENT, elm);
        }

    }
}
