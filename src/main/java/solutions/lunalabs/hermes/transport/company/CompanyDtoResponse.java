package solutions.lunalabs.hermes.transport.company;

import lombok.Data;

import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.customer.CustomerCompanyConnectionDto;

@Data
public class CompanyDtoResponse {
    private CompanyDto company;
    private CustomerCompanyConnectionDto customerCompanyConnection;
}
