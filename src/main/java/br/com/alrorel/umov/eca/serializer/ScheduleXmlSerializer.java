/*
 * Builds the schedule element of an XML input context with kXML's kdom classes, after checking the
 * schedule's time and date strings. The constructor runs the base null-context check, then the
 * connector check, then the pattern checks, and only then keeps the schedule, so format problems
 * are recorded on the shared exception before any XML is built. createScheduleTag later appends
 * one schedule element to the element it is given, filling it with value children and with nested
 * situation, agent, serviceLocal, activities and custom field groups through the private helpers
 * and the inherited addValueElement and addCustomFields. A null schedule yields no checks and no
 * element.
 */
package br.com.alrorel.umov.eca.serializer;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.Activity;
import br.com.alrorel.umov.eca.connector.context.input.Agent;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.input.Schedule;
import br.com.alrorel.umov.eca.connector.context.input.ScheduleSituation;
import br.com.alrorel.umov.eca.connector.context.input.ServiceLocal;
import br.com.alrorel.umov.eca.exception.EcaException;

import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import java.util.List;

public class ScheduleXmlSerializer extends XmlSerializer {

    /**
     * Schedule taken from the input context at construction; when it is null, createScheduleTag
     * adds nothing.
     */
    private Schedule schedule;

    /**
     * The base constructor throws the shared exception when context is null, so the
     * context.getSchedule() calls below are only reached with a context. The connector and pattern
     * checks only add messages, so a constructed object may still carry errors on the exception.
     */
    public ScheduleXmlSerializer(Document xmlDocument, Connector connector, InputContext context, EcaException exception) throws EcaException {
        super(xmlDocument, connector, context, exception);
        this.validateConnector();
        this.validateScheduleTag(context.getSchedule());
        this.schedule = context.getSchedule();
    }

    /**
     * Puts each activity in its own activity element under a single activities element; a null or
     * empty list adds no wrapper at all. Entries must be non-null, since each one's getters are
     * called directly. For two activities the result is an activities element with two activity
     * children, each holding only those of id, description and alternativeIdentifier that are
     * non-null.
     */
    private void setActivities(Element parent, List<Activity> activities) {
        if (activities != null && activities.size() > 0) {
            Node rootChild = this.createElement("activities", "child");

            for (int i = 0; i < activities.size(); ++i) {
                Activity act = activities.get(i);
                Element actE = this.createElement("activity", "child");
                this.addValueElement(actE, "id", act.getId());
                this.addValueElement(actE, "description", act.getDescription());
                this.addValueElement(actE, "alternativeIdentifier", act.getAlternativeIdentifier());
                rootChild.addChild(Node.ELEMENT, actE);
            }

            // The wrapper is attached only after its children are built, and only for a non-empty
            // list, so it is never added empty.
            parent.addChild(Node.ELEMENT, rootChild);
        }
    }

    /**
     * Adds an agent element with id, name and alternativeIdentifier when the agent is present; a
     * null agent adds nothing.
     */
    private void setAgent(Element parent, Agent agent) {
        if (agent != null) {
            Element rootChild = this.createElement("agent", "child");
            this.addValueElement(rootChild, "id", agent.getId());
            this.addValueElement(rootChild, "name", agent.getName());
            this.addValueElement(rootChild, "alternativeIdentifier", agent.getAlternativeIdentifier());
            parent.addChild(Node.ELEMENT, rootChild);
        }
    }

    /**
     * Same shape for the schedule situation, but with only id and description.
     */
    private void setScheduleSituation(Element parent, ScheduleSituation scheduleSituation) {
        if (scheduleSituation != null) {
            Element rootChild = this.createElement("scheduleSituation", "child");
            this.addValueElement(rootChild, "id", scheduleSituation.getId());
            this.addValueElement(rootChild, "description", scheduleSituation.getDescription());
            parent.addChild(Node.ELEMENT, rootChild);
        }
    }

    /**
     * Short serviceLocal group nested in the schedule: only id, description and
     * alternativeIdentifier, not the full record that ServiceLocalXmlSerializer writes.
     */
    private void setServiceLocal(Element parent, ServiceLocal serviceLocal) {
        if (serviceLocal != null) {
            Element elm = this.createElement("serviceLocal", "child");
            this.addValueElement(elm, "id", serviceLocal.getId());
            this.addValueElement(elm, "description", serviceLocal.getDescription());
            this.addValueElement(elm, "alternativeIdentifier", serviceLocal.getAlternativeIdentifier());
            parent.addChild(Node.ELEMENT, elm);
        }
    }

    /**
     * Checks four time fields against a 24-hour hh:mm pattern and four date fields against a
     * yyyy-mm-dd digit shape. The ^ and $ anchors force the whole value to match, so 09:05 and
     * 23:59 pass, 24:00 fails on the hour group and 9:05 fails for lacking a second hour digit.
     * Date parts are checked only as digit counts, not as month or day ranges. Null or blank
     * values are skipped, and each failure adds one message without stopping the others.
     */
    private void validateScheduleTag(Schedule schedule) {
        if (schedule != null) {
            this.checkPattern("^([0-1]\\d|2[0-3]):([0-5]\\d)$", schedule.getHour(), "schedule.hour", "hh:mm 24H");
            this.checkPattern("^([0-1]\\d|2[0-3]):([0-5]\\d)$", schedule.getExecutionHour(), "schedule.executionHour", "hh:mm 24H");
            this.checkPattern("^([0-1]\\d|2[0-3]):([0-5]\\d)$", schedule.getExecutionStartTime(), "schedule.executionStartTime", "hh:mm 24H");
            this.checkPattern("^([0-1]\\d|2[0-3]):([0-5]\\d)$", schedule.getExecutionEndTime(), "schedule.executionEndTime", "hh:mm 24H");
            this.checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2}$", schedule.getDate(), "schedule.date", "yyyy-mm-dd");
            this.checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2}$", schedule.getExecutionDate(), "schedule.executionDate", "yyyy-mm-dd");
            this.checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2}$", schedule.getExecutionStartDate(), "schedule.executionStartDate", "yyyy-mm-dd");
            this.checkPattern("^\\d{4}\\-\\d{2}\\-\\d{2}$", schedule.getExecutionEndDate(), "schedule.executionEndDate", "yyyy-mm-dd");
        }

    }

    /**
     * Appends the schedule element to inputContext only when a schedule was kept at construction.
     * Child order in the output follows the call order below, with the nested agent, serviceLocal,
     * activities and custom field groups after the plain values. A value whose getter returns null
     * is left out rather than written empty, and non-string values go through toString, so a
     * numeric priority of 3 becomes the text 3 inside a priority element.
     */
    public void createScheduleTag(Element inputContext) throws EcaException {
        if (this.schedule != null) {
            Element elm = this.createElement("schedule", "child");
            this.addValueElement(elm, "id", this.context.getSchedule().getId());
            // The situation group sits right after id, ahead of the other plain values.
            this.setScheduleSituation(elm, this.context.getSchedule().getSituation());
            this.addValueElement(elm, "origin", this.context.getSchedule().getOrigin());
            this.addValueElement(elm, "hour", this.context.getSchedule().getHour());
            this.addValueElement(elm, "date", this.context.getSchedule().getDate());
            this.addValueElement(elm, "priority", this.context.getSchedule().getPriority());
            this.addValueElement(elm, "executionDate", this.context.getSchedule().getExecutionDate());
            this.addValueElement(elm, "executionHour", this.context.getSchedule().getExecutionHour());
            this.addValueElement(elm, "alternativeIdentifier", this.context.getSchedule().getAlternativeIdentifier());
            this.addValueElement(elm, "exportSituation", this.context.getSchedule().getExportSituation());
            this.addValueElement(elm, "observation", this.context.getSchedule().getObservation());
            this.addValueElement(elm, "active", this.context.getSchedule().getActive());
            this.addValueElement(elm, "activitiesOrigin", this.context.getSchedule().getActivitiesOrigin());
            this.addValueElement(elm, "customField1", this.context.getSchedule().getCustomField1());
            this.addValueElement(elm, "customField2", this.context.getSchedule().getCustomField2());
            this.addValueElement(elm, "customField3", this.context.getSchedule().getCustomField3());
            this.addValueElement(elm, "customField4", this.context.getSchedule().getCustomField4());
            this.addValueElement(elm, "customField5", this.context.getSchedule().getCustomField5());
            this.addValueElement(elm, "customField6", this.context.getSchedule().getCustomField6());
            this.addValueElement(elm, "customField7", this.context.getSchedule().getCustomField7());
            this.addValueElement(elm, "customField8", this.context.getSchedule().getCustomField8());
            this.addValueElement(elm, "customField9", this.context.getSchedule().getCustomField9());
            this.addValueElement(elm, "customField10", this.context.getSchedule().getCustomField10());
            this.addValueElement(elm, "executionForecastEndDate", this.context.getSchedule().getExecutionForecastEndDate());
            this.addValueElement(elm, "executionForecastEndTime", this.context.getSchedule().getExecutionForecastEndTime());
            this.addValueElement(elm, "toleranceBeforeStart", this.context.getSchedule().getToleranceBeforeStart());
            this.addValueElement(elm, "toleranceAfterStart", this.context.getSchedule().getToleranceAfterStart());
            this.addValueElement(elm, "toleranceBeforeEnd", this.context.getSchedule().getToleranceBeforeEnd());
            this.addValueElement(elm, "toleranceAfterEnd", this.context.getSchedule().getToleranceAfterEnd());
            this.addValueElement(elm, "toleranceBlockBefore", this.context.getSchedule().getToleranceBlockBefore());
            this.addValueElement(elm, "toleranceBlockAfter", this.context.getSchedule().getToleranceBlockAfter());
            this.addValueElement(elm, "executionStartDate", this.context.getSchedule().getExecutionStartDate());
            this.addValueElement(elm, "executionStartTime", this.context.getSchedule().getExecutionStartTime());
            this.addValueElement(elm, "executionEndDate", this.context.getSchedule().getExecutionEndDate());
            this.addValueElement(elm, "executionEndTime", this.context.getSchedule().getExecutionEndTime());
            this.addValueElement(elm, "recreateTaskOnPda", this.context.getSchedule().getRecreateTaskOnPda());
            // Each nested helper adds nothing when its value is null, and activities are also
            // skipped for an empty list.
            this.setAgent(elm, this.context.getSchedule().getAgent());
            this.setServiceLocal(elm, this.context.getSchedule().getServiceLocal());
            this.setActivities(elm, this.context.getSchedule().getActivities());
            // Custom fields come last, each with its own customFieldValues group when values
            // exist.
            this.addCustomFields(elm, this.context.getSchedule().getCustomFields());
            // The element is attached only at the end, so inputContext receives the schedule only
            // once all its children are built.
            inputContext.addChild(Node.ELEMENT, elm);
        }

    }
}
