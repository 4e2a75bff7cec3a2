/*
 * A construction site query: search text, an active-only flag, a date and paging info.
 */
package solutions.lunalabs.hermes.transport.project;

import java.time.LocalDate;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;

@Data
public class ConstructionSiteDtoRequest {
    private String searchString;
    /**
     * Boxed, so null means the flag was not set.
     */
    private Boolean onlyActive;
    private LocalDate date;
    private PageInfo pageInfo;
}
