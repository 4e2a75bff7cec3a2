/*
 * Links a customer to a company, with rights to view and edit delivery documents.
 */
package solutions.lunalabs.hermes.model.customer;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySimpleDto;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class CustomerCompanyConnectionDto extends BaseDtoModel {
    private CustomerSimpleDto customer;
    private CompanySimpleDto company;
    /**
     * Primitive booleans, so a missing value reads as false, not null.
     */
    private boolean canViewDeliveryDocuments;
    private boolean canEditDeliveryDocuments;
}
