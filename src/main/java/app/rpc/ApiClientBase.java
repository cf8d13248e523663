package app.rpc;

/**
 * Empty class that adds no members.
 */
public class ApiClientBase {
}
