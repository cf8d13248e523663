package com.cyvavik.umovandroid.graphql.response;

/**
 * The GraphQL reply to the history query: {"data": {"history": {"historyValues": [...]}}}.
 */
public class ActivityHistoricalResponseWrapper {
    private ActivityHistoricalResponseData data;

    public ActivityHistoricalResponseData getData() {
        return data;
    }

    public void setData(ActivityHistoricalResponseData data) {
        this.data = data;
    }
}
