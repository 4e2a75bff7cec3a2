package solutions.lunalabs.hermes.enums;

import lombok.Getter;

/**
 * Lombok generates getLabel(), a camelCase label key.
 */
@Getter
public enum Visibility {
    INSTANCE_ONLY("instanceOnly"),
    INSTANCE_AND_CUSTOMERS("instanceAndCustomers"),
    EVERYONE("everyone");

    private final String label;

    Visibility(String label) {
        this.label = label;
    }
}
