/*
 * Enumerates five ways a delivery document can be resolved; the constants carry no data.
 */
package solutions.lunalabs.hermes.enums;

public enum DeliveryDocumentResolutionStrategy {
    REDELIVER,
    MARK_CURRENT_AS_DELIVERED,
    MARK_CURRENT_AS_SENT,
    RESEND,
    DIRECT_CORRECTION
}
