package app.rpc;

/**
 * Empty subclass of f6.e_2 that adds no members.
 */
public class ApiClientBase extends f6.e_2 {
}
