package solutions.lunalabs.hermes.enums;

import lombok.Getter;

/**
 * Lombok generates getLabel(), a camelCase label key.
 */
@Getter
public enum PlannedRouteStatus {
    DRAFT("draft"),
    IN_DELIVERY("inDelivery"),
    FINISHED("finished");

    private final String label;

    PlannedRouteStatus(String label) {
        this.label = label;
    }
}
