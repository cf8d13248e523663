/*
 * Carries the history values of a GraphQL history query and builds that query's JSON request body.
 */
package com.cyvavik.umovandroid.graphql.response;

import java.util.List;

public class ActivityHistoricalResponseHistory {
    private List<FieldHistoricalResponseValues> historyValues;

    /**
     * historyId is sent as the clientId argument and activityId as id, and the field selection
     * comes from a fresh FieldHistoricalResponseValues.
     */
    public static String getGraphQLRequestString(long historyId, long activityId) {
        return " {" +
                "  \"query\":\"{  history(clientId: " + historyId + ", id: " + activityId + ") {" + new FieldHistoricalResponseValues().getGraphQLFields() + " }" +
                "  }\"" +
                "  } ";
    }
    public List<FieldHistoricalResponseValues> getHistoryValues() {
        return historyValues;
    }

    public void setHistoryValues(List<FieldHistoricalResponseValues> historyValues) {
        this.historyValues = historyValues;
    }
}
