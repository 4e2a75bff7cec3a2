package solutions.lunalabs.hermes.enums;

import lombok.Getter;

/**
 * Lombok generates getLabel(), a camelCase label key.
 */
@Getter
public enum DeliveryConfirmationLineType {
    CONFIRMED("confirmed");

    private final String label;

    DeliveryConfirmationLineType(String label) {
        this.label = label;
    }
}
