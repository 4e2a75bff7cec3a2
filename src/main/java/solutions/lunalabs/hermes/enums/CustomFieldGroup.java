/*
 * Custom field groups: EMPLOYEES or WORK_TIMES, two constants in all.
 */
package solutions.lunalabs.hermes.enums;

public enum CustomFieldGroup {
    EMPLOYEES,
    WORK_TIMES
}
