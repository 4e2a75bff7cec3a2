/*
 * Maps five price kinds to integer codes 1 to 5 and back, through toInt() and getEnum(int).
 */
package solutions.lunalabs.hermes.enums;

public enum PriceTypeInfo {
    REGULAR(1),
    EDITED(2),
    MEMBER(3),
    CONTRACT(4),
    PRICING_POLICY(5);

    private final int code;

    PriceTypeInfo(int code) {
        this.code = code;
    }

    public int toInt() {
        return this.code;
    }

    /**
     * Scans the constants in declaration order for a matching code: getEnum(4) returns CONTRACT,
     * while 0 or 6 matches nothing and throws IllegalArgumentException.
     */
    public static PriceTypeInfo getEnum(int code) {
        for (int i = 0; i < PriceTypeInfo.values().length; i++) {
            if (PriceTypeInfo.values()[i].toInt() == code) {
                return PriceTypeInfo.values()[i];
            }
        }
        throw new IllegalArgumentException("Unknown type for value " + code);
    }
}
