/*
 * Declares no constants, so fields of this type hold only null.
 */
package solutions.lunalabs.hermes.enums;

public enum Module {
}
