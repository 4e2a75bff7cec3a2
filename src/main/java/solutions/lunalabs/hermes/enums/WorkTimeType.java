/*
 * Work time entry kinds: work time and its confirmed or rejected states, leave kinds, canceled,
 * deleted.
 */
package solutions.lunalabs.hermes.enums;

public enum WorkTimeType {
    WORK_TIME,
    WORK_TIME_CONFIRMED,
    WORK_TIME_REJECTED,
    UNDECIDED_ABSENCE,
    VACATION_LEAVE,
    SICK_LEAVE,
    MATERNITY_LEAVE,
    HEALTH_CARE_LEAVE,
    UNJUSTIFIED_LEAVE,
    CANCELED,
    DELETED
}
