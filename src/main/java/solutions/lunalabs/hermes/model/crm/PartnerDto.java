/*
 * A partner record: creation time with zone, its linked customer, custom field values, and native
 * and reverse row entries.
 */
package solutions.lunalabs.hermes.model.crm;

import java.time.ZonedDateTime;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.common.customfield.ObjectCustomFieldDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.generic.data.NativeRowEntryDto;
import solutions.lunalabs.hermes.model.generic.data.typedcells.RowEntrySimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class PartnerDto extends BaseDtoModel {
    /**
     * ZonedDateTime keeps the zone, unlike the Long timestamps of other DTOs here.
     */
    private ZonedDateTime createdAt;
    private CustomerDto customer;
    private List<ObjectCustomFieldDto> objectCustomFields;
    private List<NativeRowEntryDto> nativeRowEntries;
    /**
     * Typed as RowEntrySimpleDto, unlike nativeRowEntries, which holds NativeRowEntryDto.
     */
    private List<RowEntrySimpleDto> reverseRowEntries;
}
