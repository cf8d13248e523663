/*
 * Turns an InputContext into one UTF-8 XML string rooted at a context element. The constructor
 * creates a fresh kXML Document and one EcaException, and passes both to six section serializers.
 * They all write into that document and record errors in that exception; building them runs their
 * checks, and a missing event throws right away. serialize has each section add its element under
 * context, inserts context into the document and writes it out. It throws the shared exception if
 * any message was recorded anywhere along the way.
 */
package br.com.alrorel.umov.eca.serializer;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.exception.EcaException;

import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class InputContextXmlSerializer extends XmlSerializer {

	private EventXmlSerializer eventXmlSerializer;
	private AgentXmlSerializer agentXmlSerializer;
	private ServiceLocalXmlSerializer serviceLocalXmlSerializer;
	private ScheduleXmlSerializer scheduleXmlSerializer;
	private HistoricalsXmlSerializer historicalsXmlSerializer;
	private MobileAppearanceXmlSerializer mobileAppearanceXmlSerializer;

	public InputContextXmlSerializer(Connector connector,
			InputContext inputContext) throws EcaException {
		super(new Document(), connector, inputContext, new EcaException());
		// startDocument reads this encoding and standalone flag back when writing the XML
		// declaration.
		xmlDocument.setEncoding("UTF-8");
		xmlDocument.setStandalone(Boolean.TRUE);
		eventXmlSerializer = new EventXmlSerializer(xmlDocument, connector,
				inputContext, exception);
		agentXmlSerializer = new AgentXmlSerializer(xmlDocument, connector,
				inputContext, exception);
		serviceLocalXmlSerializer = new ServiceLocalXmlSerializer(xmlDocument,
				connector, inputContext, exception);
		scheduleXmlSerializer = new ScheduleXmlSerializer(xmlDocument,
				connector, inputContext, exception);
		historicalsXmlSerializer = new HistoricalsXmlSerializer(xmlDocument,
				connector, inputContext, exception);
		mobileAppearanceXmlSerializer = new MobileAppearanceXmlSerializer(xmlDocument, connector, inputContext, exception);
	}

	/**
	 * Writes into a byte buffer through a UTF-8 OutputStreamWriter; closing it flushes the writer
	 * before the bytes are read. A write failure becomes a recorded message, not a thrown error.
	 * The final check then covers that failure and every message from validation and tag building,
	 * so any recorded message throws instead of returning the XML.
	 */
	private String executeParseToXml() {
		EcaException exc = exception;
		KXmlSerializer writer = new KXmlSerializer();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			Writer bufWriter = new OutputStreamWriter(output, "UTF-8");
			writer.setOutput(bufWriter);
			writer.startDocument(xmlDocument.getEncoding(), xmlDocument.getStandalone());
			xmlDocument.writeChildren(writer);
			writer.endDocument();
			bufWriter.close();
		} catch (Exception ex) {
			String[] parameter = new String[1];
			parameter[0] = "Error when parse input context";
			exc.addErroMessage(parameter);
		}
		String output2 = new String(output.toByteArray(), Charset.forName("UTF-8"));
		if (exc.getErrorMessages().size() > 0) {
			throw exc;
		}
		return output2;
	}

	public String serialize() throws EcaException {
		Element contextTag = createElement("context", "parent");
		// The order of these calls fixes the section order in the output: event, agent,
		// serviceLocal, schedule, historicals, mobileAppearance.
		eventXmlSerializer.createEventTag(contextTag);
		agentXmlSerializer.createAgentTag(contextTag);
		serviceLocalXmlSerializer.createServiceLocalTag(contextTag);
		scheduleXmlSerializer.createScheduleTag(contextTag);
		historicalsXmlSerializer.createHistoricalsTag(contextTag);
		mobileAppearanceXmlSerializer.createMobileAppearanceTag(contextTag);
		// Index 0 places context first among the document's children.
		xmlDocument.addChild(0, Node.ELEMENT, contextTag);
		return executeParseToXml();
	}
}
