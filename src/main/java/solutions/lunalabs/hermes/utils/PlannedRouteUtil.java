package solutions.lunalabs.hermes.utils;

import solutions.lunalabs.hermes.model.transportation.PlannedRouteDto;

public class PlannedRouteUtil {

    /**
     * A route is in delivery once it has actually started and until it is finished.
     */
    public static boolean isInDelivery(PlannedRouteDto route) {
        return route != null && route.getActualStart() != null && route.getFinish() == null;
    }
}
