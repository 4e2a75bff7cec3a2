/*
 * Holds a basket request with its items, payment type, invoice email recipient, customer id and
 * details, and event ids. Lombok generates only getters and setters here, with no equals or
 * toString.
 */
package solutions.lunalabs.hermes.transport.products;

import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.hermes.model.pos.PaymentTypeDto;

@Setter
@Getter
public class BasketDtoRequest {
    private List<BasketItemSimpleDto> items;
    private String invoiceEmailRecipient;
    private PaymentTypeDto paymentTypeDto;
    private UUID customerId;
    private CustomerInfoDto customerInfo;
    private List<UUID> autoEnrollEventGuids;

}
