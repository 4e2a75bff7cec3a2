package solutions.lunalabs.blagajna.base.generic.add;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.hermes.model.crm.PartnerDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.employee.EmployeeDto;

/**
 * The entity whose overview shows the generic fields; entries linked to it are listed under its
 * name.
 */
@Getter
@Setter
public class PresetFieldHolder {
    private CustomerDto customer;
    private EmployeeDto employee;
    private PartnerDto partner;
}
