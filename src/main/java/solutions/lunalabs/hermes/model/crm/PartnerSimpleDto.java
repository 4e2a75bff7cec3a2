/*
 * Short partner form: name, an address and administratorString, plus guid and version.
 */
package solutions.lunalabs.hermes.model.crm;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.common.AddressDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class PartnerSimpleDto extends BaseDtoModel {
    private String name;
    /**
     * Named addressDto, so its Lombok accessors are getAddressDto and setAddressDto.
     */
    private AddressDto addressDto;
    private String administratorString;
}
