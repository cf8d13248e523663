package br.com.alrorel.umov.eca.serializer;

import androidx.transition.c0_2;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.CustomField;
import br.com.alrorel.umov.eca.connector.context.input.CustomFieldValue;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.exception.EcaException;

import cl.XmlFactory;
import cl.ConnectRequest;
import cl.XmlNode;

import java.util.List;

import wj.CharSequenceInput;
import wj.RegexCompiler;
import wj.RegexMatcher;

/**
 * Base for the serializers that build request elements from an InputContext. All of them share one
 * EcaException: validations add messages to it, and only a null context makes construction throw.
 */
public class XmlSerializer {

    public final EcaException exception;
    public final Connector connector;
    public final XmlFactory factory;
    public final InputContext context;

    /**
     * The fields are set before validation runs. A null context adds its message and throws the
     * shared exception out of the constructor.
     */
    public XmlSerializer(XmlFactory factory, Connector connector, InputContext context, EcaException exception) {
        this.factory = factory;
        this.connector = connector;
        this.exception = exception;
        this.context = context;
        this.validateInputContext(context);
    }

    /**
     * A null or empty list adds nothing, not even the "customFieldValues" wrapper. A value whose
     * internal and external values are both null still adds an empty "customFieldValue" element.
     */
    private void setCustomFieldValues(ConnectRequest parent, List<CustomFieldValue> customValues) {
        int count;
        if (customValues != null && customValues.size() > 0) {
            XmlNode rootChild = createElement("customFieldValues", "child");

            for (count = 0; count < customValues.size(); count++) {
                CustomFieldValue customValue = customValues.get(count);
                ConnectRequest value = createElement("customFieldValue", "child");
                addValueElement(value, "internalValue", customValue.getInternalValue());
                addValueElement(value, "externalValue", customValue.getExternalValue());
                rootChild.add(2, value);
            }

            parent.add(2, rootChild);
        }
    }

    /**
     * Throws the same exception instance the caller passed in, so messages recorded earlier travel
     * with it.
     */
    private void validateInputContext(InputContext context) throws EcaException {
        if (context == null) {
            this.exception.addErroMessage(new String[]{"inputContext cannot be null"});
            throw this.exception;
        }
    }

    /**
     * A null value adds no element at all. Any other value is written through toString(), so
     * Integer 5 becomes "5" and an empty string still yields an element.
     */
    public final void addValueElement(ConnectRequest parent, String valueName, Object value) {
        if (value != null) {
            ConnectRequest childValue = new ConnectRequest();
            childValue.namespace = "";
            childValue.name = valueName;
            childValue.add(4, value.toString());
            parent.add(2, childValue);
        }
    }

    /**
     * Returns a new element with an empty namespace that is not yet attached. The caller must add
     * it to a parent.
     */
    public final ConnectRequest createElement(String elementName, String type) {
        ConnectRequest element = new ConnectRequest();
        element.namespace = "";
        element.name = elementName;
        return element;
    }

    public final void checkPattern(String regEx, String value, String fieldName, String mask) {
        if (value != null && !value.trim().equals("")) {
            // compile the expression
            RegexCompiler compiler = new RegexCompiler();
            compiler.instructions = new char[128];
            int pos = 0;
            compiler.instructionLength = 0;
            compiler.pattern = regEx;
            compiler.patternLength = regEx.length();
            compiler.index = 0;
            compiler.instructionLength = 0;
            compiler.parenCount = 1;
            compiler.parseExpression(new int[]{2});
            int index = compiler.index;
            // Parsing that stops before the end of the pattern is a syntax error. A stray ')' gets
            // its own message.
            if (index != compiler.patternLength) {
                if (regEx.charAt(index) == ')') {
                    RegexCompiler.syntaxError("Unmatched close paren");
                    throw null;
                }
                RegexCompiler.syntaxError("Unexpected input remains");
                throw null;
            }
            // Trims the 128-slot work buffer to the compiled length, so the scans below stay
            // within the real program.
            int length = compiler.instructionLength;
            char[] instructions = new char[length];
            System.arraycopy(compiler.instructions, 0, instructions, 0, length);
            int parenCount = compiler.parenCount;

            // derive the literal prefix and flags from the compiled program
            c0_2 program = new c0_2();
            program.b = instructions;
            program.a = 0;
            program.c = null;
            if (length != 0) {
                // Copies a prefix only when the program opens with '|', the node at
                // instructions[2] is 'E', and the node at 3 is 'A'. A '^' in that spot sets bit 2
                // instead.
                if (length >= 3 && instructions[0] == '|' && instructions[(short) instructions[2]] == 'E' && length >= 6) {
                    char opcode = instructions[3];
                    if (opcode == 'A') {
                        char prefixLength = instructions[4];
                        // Copies the instructions[4] chars that follow the six-char header into
                        // program.c.
                        System.arraycopy(instructions, 6, program.c = new char[prefixLength], 0, prefixLength);
                    } else if (opcode == '^') {
                        program.a = 2;
                    }
                }
                // Nodes take 3 chars. An 'A' node also skips instructions[offset + 1] chars, and a
                // '[' node skips twice that. An 'A' with 4 advances offset by 7.
                for (int offset = 0; offset < length; offset += 3) {
                    char opcode = instructions[offset];
                    // The first '#' sets bit 1 and ends the scan.
                    if (opcode == '#') {
                        program.a |= 1;
                        break;
                    }
                    if (opcode != 'A') {
                        if (opcode == '[') {
                            offset += instructions[offset + 1] * 2;
                        }
                    } else {
                        offset += instructions[offset + 1];
                    }
                }
            }

            RegexMatcher matcher = new RegexMatcher();
            matcher.parenCount = 16;
            matcher.program = program;
            // A paren count of -1 falls back to 16.
            if (parenCount != -1) {
                matcher.parenCount = parenCount;
            } else {
                matcher.parenCount = 16;
            }

            CharSequenceInput input = new CharSequenceInput(value, 0);
            matcher.input = input;
            // search for a match, using the literal prefix when there is one
            if ((program.a & 2) != 2) {
                char[] prefix = (char[]) program.c;
                if (prefix == null) {
                    for (; !input.isEnd(pos - 1); pos++) {
                        if (matcher.matchAt(pos)) {
                            return;
                        }
                    }
                } else {
                    // The prefix comparison only filters start positions; matchAt decides the
                    // match. The first match returns without recording anything.
                    for (int start = 0; !input.isEnd(prefix.length + start - 1); start++) {
                        int textIndex = start;
                        int prefixIndex = 0;
                        int matched;
                        while (true) {
                            int next = textIndex + 1;
                            char c = input.text.charAt(textIndex);
                            matched = prefixIndex + 1;
                            if (c - prefix[prefixIndex] != 0 || matched >= prefix.length) {
                                break;
                            }
                            textIndex = next;
                            prefixIndex = matched;
                        }
                        if (matched == prefix.length && matcher.matchAt(start)) {
                            return;
                        }
                    }
                }
            } else if (matcher.matchAt(0)) {
                return;
            }

            // Reached only when no start position matched.
            this.exception.addErroMessage(new String[]{fieldName + " need to be equals " + mask});
        }

    }

    /**
     * A null or empty list adds nothing. Null properties of each field are omitted, and its values
     * are nested inside it.
     */
    public final void addCustomFields(ConnectRequest parent, List<CustomField> customFields) {
        int count;
        if (customFields != null && customFields.size() > 0) {
            XmlNode rootChild = createElement("customFields", "child");

            for (count = 0; count < customFields.size(); count++) {
                CustomField customField = customFields.get(count);
                ConnectRequest customFieldElement = createElement("customField", "child");
                addValueElement(customFieldElement, "id", customField.getId());
                addValueElement(customFieldElement, "fieldType", customField.getFieldType());
                addValueElement(customFieldElement, "alternativeIdentifier", customField.getAlternativeIdentifier());
                addValueElement(customFieldElement, "description", customField.getDescription());
                addValueElement(customFieldElement, "size", customField.getSize());
                addValueElement(customFieldElement, "active", customField.getActive());
                addValueElement(customFieldElement, "viewQueryOnMobile", customField.getViewQueryOnMobile());
                this.setCustomFieldValues(customFieldElement, customField.getCustomFieldValues());
                rootChild.add(2, customFieldElement);
            }

            parent.add(2, rootChild);
        }
    }

    /**
     * Only records a message and never throws, unlike the null-context check. Construction goes on
     * with a null connector.
     */
    public final void validateConnector() {
        if (this.connector == null) {
            this.exception.addErroMessage(new String[]{"Connector cannot be null"});
        }

    }
}
