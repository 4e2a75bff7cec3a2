package solutions.lunalabs.hermes.utils;

import java.time.LocalDateTime;

import solutions.lunalabs.hermes.model.transportation.RouteStopDto;

public class RouteStopUtil {

    /**
     * A stop is finished once its finish time is recorded.
     */
    public static boolean isStopFinished(RouteStopDto stop) {
        return stop != null && stop.getFinishTime() != null;
    }

    /**
     * The delivery at a stop is made when the stop is finished, so this is its finish time, or
     * null while the stop is open.
     */
    public static LocalDateTime getRouteStopLastDeliveryDate(RouteStopDto stop) {
        return stop == null ? null : stop.getFinishTime();
    }
}
