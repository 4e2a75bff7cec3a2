/*
 * Carries the filter, paging and sorting fields of a GPS deviation search, as a Lombok data class.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.time.LocalDate;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.enums.GpsDeviationSortField;
import solutions.lunalabs.hermes.model.base.PageInfo;

/**
 * Request for searching GPS deviation reports.
 */
@Data
public class GpsDeviationSearchDtoRequest {

    private String searchString;

    private UUID requestedByCompanyGuid;

    private LocalDate reqDeliveryDateFrom;

    private LocalDate reqDeliveryDateTo;

    private UUID deliveredByEmployeeGuid;

    private LocalDate deliveredDateFrom;

    private LocalDate deliveredDateTo;

    private UUID deliveryPointGuid;

    /**
     * Boxed, so it may stay null when unset, unlike the primitive sortAscending, which starts
     * false.
     */
    private Boolean reviewed;

    /**
     * Starts at 20 unless a caller sets another value.
     */
    private Double minDeviationMeters = 20d;

    private PageInfo pageInfo;

    private GpsDeviationSortField sortField;

    private boolean sortAscending;

}
