/*
 * Gender values; CustomerDto keeps one in its gender field.
 */
package solutions.lunalabs.hermes.enums;

public enum Gender {
    MALE,
    FEMALE,
    OTHER
}
