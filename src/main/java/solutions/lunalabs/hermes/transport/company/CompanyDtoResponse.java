/*
 * Can carry one company with its customer connection, a list of companies with PageInfo, or both
 * in the same reply.
 */
package solutions.lunalabs.hermes.transport.company;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.customer.CustomerCompanyConnectionDto;

@Data
public class CompanyDtoResponse {
    private CompanyDto company;
    private CustomerCompanyConnectionDto customerCompanyConnection;
    private List<CompanyDto> companies;
    private PageInfo pageInfo;
}
