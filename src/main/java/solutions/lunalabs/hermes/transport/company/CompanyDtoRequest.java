/*
 * Carries search text and a PageInfo for a company search.
 */
package solutions.lunalabs.hermes.transport.company;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;

@Data
public class CompanyDtoRequest {
    private String searchString;
    private PageInfo pageInfo;
}
