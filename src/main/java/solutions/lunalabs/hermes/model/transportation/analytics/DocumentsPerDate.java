/*
 * Collects one date's status counts in total and broken down per company and per employee.
 */
package solutions.lunalabs.hermes.model.transportation.analytics;

import java.time.LocalDate;
import java.util.List;

import lombok.Data;

@Data
public class DocumentsPerDate {
    private LocalDate date;
    private List<StatusCount> statusCount;
    private List<CompanyStatusGroup> countPerCompany;
    private List<EmployeeStatusGroup> countPerEmployee;
}
