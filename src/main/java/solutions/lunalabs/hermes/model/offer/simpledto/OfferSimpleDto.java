/*
 * Short offer view with just its number and status enum; equality also includes the inherited
 * BaseDtoModel fields.
 */
package solutions.lunalabs.hermes.model.offer.simpledto;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.enums.OfferStatus;
import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class OfferSimpleDto extends BaseDtoModel {
    private String number;
    private OfferStatus status;
}
