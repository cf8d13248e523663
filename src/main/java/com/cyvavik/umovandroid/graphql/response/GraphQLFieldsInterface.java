package com.cyvavik.umovandroid.graphql.response;

/**
 * A response type that names the fields a GraphQL query selects for it.
 */
public interface GraphQLFieldsInterface {

    /**
     * The selection set, as spliced into the query string.
     */
    String getGraphQLFields();
}
