/*
 * QR code scan error kinds; only NO_ACTIVE_SUBSCRIPTIONS is declared.
 */
package solutions.lunalabs.hermes.enums;

public enum QrCodeScanErrorType {
    NO_ACTIVE_SUBSCRIPTIONS
}
