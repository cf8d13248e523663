package com.cyvavik.umovandroid.graphql.response;

/**
 * The "data" member of the history reply: the result of the query field "history".
 */
public class ActivityHistoricalResponseData {
    private ActivityHistoricalResponseHistory history;

    public ActivityHistoricalResponseHistory getHistory() {
        return history;
    }

    public void setHistory(ActivityHistoricalResponseHistory history) {
        this.history = history;
    }
}
