/*
 * Request methods this enum offers: GET, POST and DELETE, no PUT.
 */
package solutions.lunalabs.hermes.enums;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
