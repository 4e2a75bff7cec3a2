/*
 * Transaction states: STARTED, FINISHED, or REVERTED after the fact.
 */
package solutions.lunalabs.hermes.enums;

public enum TransactionStatus {
    STARTED,
    FINISHED,
    REVERTED
}
