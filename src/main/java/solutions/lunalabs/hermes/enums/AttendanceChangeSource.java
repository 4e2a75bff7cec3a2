/*
 * Lists the four origins an attendance change can be tagged with, including UNKNOWN.
 */
package solutions.lunalabs.hermes.enums;

public enum AttendanceChangeSource {
    CUSTOMER,
    USER,
    API,
    UNKNOWN
}
