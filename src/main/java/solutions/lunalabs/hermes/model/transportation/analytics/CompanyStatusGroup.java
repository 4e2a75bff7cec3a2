/*
 * Ties a list of status counts to one company, for per-company analytics.
 */
package solutions.lunalabs.hermes.model.transportation.analytics;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.company.CompanyDto;

@Data
public class CompanyStatusGroup {
    private CompanyDto company;
    private List<StatusCount> statusCounts;
}
