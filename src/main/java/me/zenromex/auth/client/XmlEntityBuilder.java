package me.zenromex.auth.client;

/**
 * Turns the request and response entities of the auth client into their XML form and back.
 */
public abstract class XmlEntityBuilder {

    /**
     * Builds the entity that the XML describes; null when it cannot be read.
     */
    public abstract <T> T build(String xml);

    /**
     * XML representation of the entity; null when it cannot be written.
     */
    public abstract String parse(Object o);
}
