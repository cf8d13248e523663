/*
 * Sends agent records through the generic ApiService and replaces any non-empty server or
 * transport message with one localized failure text. create posts the agent with extra
 * customFields chosen by customer code. addAgentOnSshampooRoute adds an agent to a route and, for
 * the type "Salão", chains a local creation and then a task creation, stopping at the first
 * failure. Each public entry point stores the agent in a field that later steps read, so calls
 * must not interleave on one instance.
 */
package com.cyvavik.umovandroid.service.api;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.service.LanguageService;

public class AgentApiService extends ApiService<Agent> {
    /**
     * Set by create and addAgentOnSshampooRoute; the chained Salão steps and
     * getAlternativeIdentifier read it, so it must be set before they run.
     */
    public Agent agent;

    /**
     * Only create sets this; addTagOnXml leaves the XML unchanged while it is null or empty.
     */
    public String customerCode;

    public AgentApiService(Context context) {
        super(context, "agent");
    }

    /**
     * Replaces each closing agent tag with the customFields block and then appends one closing
     * tag, so "<agent>…</agent>" becomes "<agent>…<customFields>…</customFields></agent>".
     */
    private String addTagOnXml(String xml) {
        return !TextUtils.isEmpty(customerCode) ? xml.replace("</agent>", getAgentCustomFieldXml()) + "</agent>" : xml;
    }

    private DataResult<Agent> createSshampooLocalWhenAgentIsSalaoType() {
        DataResult<Agent> dataResult = super.createSshampooLocalWhenAgentIsSalaoType(agent);

        if (!TextUtils.isEmpty(dataResult.getMessage())) {
            dataResult.setMessage(getDefaultCreateErrorMessage());
        }

        // Task creation runs only after the local was created with HTTP 201; otherwise the failed
        // local result is returned as is.
        return dataResult.isOk() ? createSshampooTaskWhenAgentIsSalaoType() : dataResult;
    }

    private DataResult<Agent> createSshampooTaskWhenAgentIsSalaoType() {
        DataResult<Agent> dataResult = super.createSshampooTaskWhenAgentIsSalaoType(agent);

        if (!TextUtils.isEmpty(dataResult.getMessage())) {
            dataResult.setMessage(getDefaultCreateErrorMessage());
        }

        return dataResult;
    }

    public DataResult<Agent> addAgentOnSshampooRoute(Agent agent, String agentType) {
        this.agent = agent;

        DataResult<Agent> dataResult = super.addAgentOnSshampooRoute(agent);

        if (!TextUtils.isEmpty(dataResult.getMessage())) {
            dataResult.setMessage(getDefaultCreateErrorMessage());
        }

        // The type check ignores case, so "salão" also matches, but a spelling without the accent
        // does not.
        return (dataResult.isOk() && agentType.equalsIgnoreCase("Salão")) ? createSshampooLocalWhenAgentIsSalaoType() : dataResult;
    }

    public DataResult<Agent> create(Agent agent, String defaultLocation, String customerCode) {
        this.agent = agent;
        this.customerCode = customerCode;

        DataResult<Agent> dataResult = super.create(agent);

        if (!TextUtils.isEmpty(dataResult.getMessage())) {
            dataResult.setMessage(getDefaultCreateErrorMessage());
        }

        return dataResult;
    }

    public String getAgentCustomFieldXml() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("<customFields>");

        // Only two customer codes add child elements; any other code gets an empty customFields
        // block. Calling equals on the literal keeps a null customerCode from throwing.
        if ("northwind".equals(customerCode)) {
            stringBuilder.append("<tempo_max_inativo>480</tempo_max_inativo>");
            stringBuilder.append("<psa_tab_preco><alternativeIdentifier>tabela_padrao</alternativeIdentifier></psa_tab_preco>");
        } else if ("contoso".equals(customerCode)) {
            stringBuilder.append("<enviou_doc>N</enviou_doc>");
        }

        stringBuilder.append("</customFields>");

        return stringBuilder.toString();
    }

    @Override
    public String getAlternativeIdentifier() {
        return agent.getAlternativeIdentifier();
    }

    public String getDefaultCreateErrorMessage() {
        return LanguageService.getValue(getContext(), "api.cantInsertOrUpdateAgent");
    }

    @Override
    public String parseModelToXML(Agent agent, int createOperation) {
        // Only OPERATIONS_CREATE produces XML here; for any other operation this returns an empty
        // string, so getPostData sends just "data=".
        switch (createOperation) {
            case OPERATIONS_CREATE:
                return addTagOnXml(super.parseModelToXML(agent, createOperation));
        }

        return "";
    }
}
