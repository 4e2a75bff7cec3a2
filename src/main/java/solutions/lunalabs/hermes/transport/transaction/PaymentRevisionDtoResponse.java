/*
 * Wraps a list of payment revisions; with no final fields, Lombok generates a no-argument
 * constructor plus accessors.
 */
package solutions.lunalabs.hermes.transport.transaction;

import java.util.List;

import lombok.Data;
import lombok.RequiredArgsConstructor;

import solutions.lunalabs.hermes.model.pos.PaymentRevisionDto;

@RequiredArgsConstructor
@Data
public class PaymentRevisionDtoResponse {

    List<PaymentRevisionDto> paymentRevisions;

}
