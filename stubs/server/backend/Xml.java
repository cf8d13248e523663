package server.backend;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Test backend (stand-in for the product's servers): reads the XML requests of the auth client and
 * writes its XML replies.
 */
public final class Xml {

    private final Element root;

    private Xml(Element root) {
        this.root = root;
    }

    public static Xml parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return new Xml(document.getDocumentElement());
    }

    public String rootName() {
        return root.getTagName();
    }

    /** Text of the child element at the slash-separated path, e.g. "agent/login"; null when absent. */
    public String text(String path) {
        Element current = root;
        for (String name : path.split("/")) {
            Element next = null;
            for (Node n = current.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                    next = (Element) n;
                    break;
                }
            }
            if (next == null) {
                return null;
            }
            current = next;
        }
        return current.getTextContent();
    }

    /** Builds a reply element by element; null values are left out. */
    public static final class Writer {
        private final String name;
        private final StringBuilder body = new StringBuilder();

        public Writer(String name) {
            this.name = name;
        }

        public Writer add(String element, Object value) {
            if (value != null) {
                body.append('<').append(element).append('>').append(escape(String.valueOf(value)))
                        .append("</").append(element).append('>');
            }
            return this;
        }

        @Override
        public String toString() {
            return "<" + name + ">" + body + "</" + name + ">";
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
