/*
 * Kind of a linked entity: CUSTOMER, EMPLOYEE or PARTNER.
 */
package solutions.lunalabs.hermes.enums;

public enum LinkedEntityType {
    CUSTOMER,
    EMPLOYEE,
    PARTNER
}
