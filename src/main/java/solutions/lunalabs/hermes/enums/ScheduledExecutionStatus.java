/*
 * Three states a scheduled execution can report: in progress, success or failure.
 */
package solutions.lunalabs.hermes.enums;

public enum ScheduledExecutionStatus {
    IN_PROGRESS, SUCCESS, FAILED
}
