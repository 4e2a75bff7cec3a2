package solutions.lunalabs.hermes.enums;

import lombok.Getter;

/**
 * Lombok generates getValue(), the colour as a CSS hex string.
 */
@Getter
public enum Color {
    HIGHLIGHT_RED("#cc0000");

    private final String value;

    Color(String value) {
        this.value = value;
    }
}
