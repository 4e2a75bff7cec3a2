/*
 * Balance sheet status; FINISHED is its only declared value.
 */
package solutions.lunalabs.hermes.enums;

public enum BalanceSheetStatus {
    FINISHED
}
