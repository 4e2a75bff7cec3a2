/*
 * Output targets: PRINTER, PDF, NPZ, or NO_OUTPUT at all.
 */
package solutions.lunalabs.hermes.enums;

public enum OutputType {
    PRINTER,
    PDF,
    NPZ,
    NO_OUTPUT
}
