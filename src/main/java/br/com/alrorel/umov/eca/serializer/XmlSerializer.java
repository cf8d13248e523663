/*
 * Holds the shared state and XML helpers for the input context serializers: the kdom document, the
 * connector, the input context and an exception that collects error messages. The constructor
 * throws that exception when the context is null, while validateConnector and checkPattern only
 * add messages to it. Subclasses build elements with createElement and addValueElement, which
 * leaves null values out, and append custom field groups with addCustomFields.
 */
package br.com.alrorel.umov.eca.serializer;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.CustomField;
import br.com.alrorel.umov.eca.connector.context.input.CustomFieldValue;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.exception.EcaException;

import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import java.util.List;

import org.apache.regexp.RE;

public class XmlSerializer {

    /**
     * Shared with subclasses; messages accumulate on it across checks, and it is the object thrown
     * for a null context.
     */
    public final EcaException exception;
    public final Connector connector;
    public final Document xmlDocument;
    public final InputContext context;

    /**
     * Fields are assigned before the context check because validateInputContext uses
     * this.exception to record and throw.
     */
    public XmlSerializer(Document xmlDocument, Connector connector, InputContext context, EcaException exception) {
        this.xmlDocument = xmlDocument;
        this.connector = connector;
        this.exception = exception;
        this.context = context;
        this.validateInputContext(context);
    }

    /**
     * Writes one customFieldValue per entry, holding internalValue and externalValue, under a
     * single customFieldValues element; a null or empty list adds nothing, and entries must be
     * non-null.
     */
    private void setCustomFieldValues(Element parent, List<CustomFieldValue> customValues) {
        int count;
        if (customValues != null && customValues.size() > 0) {
            Node rootChild = createElement("customFieldValues", "child");

            for (count = 0; count < customValues.size(); count++) {
                CustomFieldValue customValue = customValues.get(count);
                Element value = createElement("customFieldValue", "child");
                addValueElement(value, "internalValue", customValue.getInternalValue());
                addValueElement(value, "externalValue", customValue.getExternalValue());
                rootChild.addChild(Node.ELEMENT, value);
            }

            parent.addChild(Node.ELEMENT, rootChild);
        }
    }

    /**
     * Adds the message and then throws, so a null context stops construction at once, unlike the
     * other checks, which only record messages.
     */
    private void validateInputContext(InputContext context) throws EcaException {
        if (context == null) {
            this.exception.addErroMessage(new String[]{"inputContext cannot be null"});
            throw this.exception;
        }
    }

    /**
     * Creates a child named valueName in the empty namespace with the value's toString as its
     * text. A null value adds nothing, so unset fields vanish from the output, while an empty
     * string still yields an empty element.
     */
    public final void addValueElement(Element parent, String valueName, Object value) {
        if (value != null) {
            Element childValue = new Element();
            childValue.setNamespace("");
            childValue.setName(valueName);
            childValue.addChild(Node.TEXT, value.toString());
            parent.addChild(Node.ELEMENT, childValue);
        }
    }

    /**
     * Returns a detached element in the empty namespace; the caller must attach it with addChild.
     */
    public final Element createElement(String elementName, String type) {
        Element element = new Element();
        element.setNamespace("");
        element.setName(elementName);
        return element;
    }

    /**
     * Null, empty and whitespace-only values are skipped, so unset fields pass. On a mismatch the
     * message is fieldName followed by " need to be equals " and the mask, and checking continues.
     */
    public final void checkPattern(String regEx, String value, String fieldName, String mask) {
        if (value != null && !value.trim().equals("")) {
            // A syntax error in the expression throws RESyntaxException. The value passes when the
            // expression matches at any position of it.
            if (new RE(regEx).match(value)) {
                return;
            }

            // Recorded, not thrown.
            this.exception.addErroMessage(new String[]{fieldName + " need to be equals " + mask});
        }

    }

    /**
     * Writes a customFields group with one customField per entry and its nested customFieldValues;
     * nothing for a null or empty list, and entries must be non-null.
     */
    public final void addCustomFields(Element parent, List<CustomField> customFields) {
        int count;
        if (customFields != null && customFields.size() > 0) {
            Node rootChild = createElement("customFields", "child");

            for (count = 0; count < customFields.size(); count++) {
                CustomField customField = customFields.get(count);
                Element customFieldElement = createElement("customField", "child");
                addValueElement(customFieldElement, "id", customField.getId());
                addValueElement(customFieldElement, "fieldType", customField.getFieldType());
                addValueElement(customFieldElement, "alternativeIdentifier", customField.getAlternativeIdentifier());
                addValueElement(customFieldElement, "description", customField.getDescription());
                addValueElement(customFieldElement, "size", customField.getSize());
                addValueElement(customFieldElement, "active", customField.getActive());
                addValueElement(customFieldElement, "viewQueryOnMobile", customField.getViewQueryOnMobile());
                this.setCustomFieldValues(customFieldElement, customField.getCustomFieldValues());
                rootChild.addChild(Node.ELEMENT, customFieldElement);
            }

            parent.addChild(Node.ELEMENT, rootChild);
        }
    }

    /**
     * Only records a message for a null connector; construction is not stopped here.
     */
    public final void validateConnector() {
        if (this.connector == null) {
            this.exception.addErroMessage(new String[]{"Connector cannot be null"});
        }

    }
}
