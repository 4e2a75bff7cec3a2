/*
 * A customer's current card, holding only its code; CustomerDto.currentCard uses it.
 */
package solutions.lunalabs.hermes.model.customer;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class ActiveCardDto extends BaseDtoModel {
    private String code;
}
