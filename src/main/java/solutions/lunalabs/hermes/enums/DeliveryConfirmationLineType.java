package solutions.lunalabs.hermes.enums;

import lombok.Getter;

/**
 * Lombok generates getLabel(), a camelCase label key.
 */
@Getter
public enum DeliveryConfirmationLineType {
    CONFIRMED("confirmed"),
    DAMAGED("damaged"),
    RETURNED("returned");

    private final String label;

    DeliveryConfirmationLineType(String label) {
        this.label = label;
    }
}
