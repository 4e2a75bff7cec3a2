/*
 * Four options for a periodic invoice's service time, e.g. PREVIOUS_FULL_MONTH.
 */
package solutions.lunalabs.hermes.enums;

public enum PeriodicInvoiceServiceTime {
    AS_SUBSCRIPTION,
    AS_ISSUED_DATE,
    CURRENT_FULL_MONTH,
    PREVIOUS_FULL_MONTH
}
