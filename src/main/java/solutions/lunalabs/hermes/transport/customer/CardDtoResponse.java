package solutions.lunalabs.hermes.transport.customer;

import lombok.Data;

import solutions.lunalabs.hermes.model.customer.ActiveCardDto;

/**
 * The active card of a customer or an employee.
 */
@Data
public class CardDtoResponse {
    private ActiveCardDto card;
}
