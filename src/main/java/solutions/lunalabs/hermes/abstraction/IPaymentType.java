/*
 * Declares no members, so it only marks a type as a payment type.
 */
package solutions.lunalabs.hermes.abstraction;

public interface IPaymentType {
}
