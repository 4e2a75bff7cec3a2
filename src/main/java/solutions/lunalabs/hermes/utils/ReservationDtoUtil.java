package solutions.lunalabs.hermes.utils;

import solutions.lunalabs.hermes.model.scheduler.PlannedTeamVisitDto;

public class ReservationDtoUtil {

    /**
     * The subscription types valid for the visit, joined with ", ". "" when there are none.
     */
    public static String getReservationSubscriptions(PlannedTeamVisitDto visit) {
        if (visit == null || visit.getSubscriptionTypes() == null) {
            return "";
        }
        return String.join(", ", visit.getSubscriptionTypes());
    }
}
