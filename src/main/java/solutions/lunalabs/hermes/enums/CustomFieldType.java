/*
 * Value type of a custom field: INTEGER, DOUBLE or BOOLEAN.
 */
package solutions.lunalabs.hermes.enums;

public enum CustomFieldType {
    INTEGER,
    DOUBLE,
    BOOLEAN
}
