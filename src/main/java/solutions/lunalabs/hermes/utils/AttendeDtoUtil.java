package solutions.lunalabs.hermes.utils;

import solutions.lunalabs.hermes.model.scheduler.AttendeDto;

public class AttendeDtoUtil {

    /**
     * Two attendee entries are the same attendee when they belong to the same customer, or, for
     * employees, to the same employee.
     */
    public static boolean compareAttendees(AttendeDto a, AttendeDto b) {
        if (a == null || b == null) {
            return false;
        }
        if (a.getCustomer() != null || b.getCustomer() != null) {
            return ObjectUtils.sameGuids(a.getCustomer(), b.getCustomer());
        }
        return ObjectUtils.sameGuids(a.getEmployee(), b.getEmployee());
    }
}
