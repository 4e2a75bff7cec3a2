/*
 * Holds one page of GPS deviation results together with the paging details that go with it.
 */
package solutions.lunalabs.hermes.transport.transportation;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.transportation.GpsDeviationDto;

/**
 * Response with paginated GPS deviation list.
 */
@Data
public class GpsDeviationSearchDtoResponse {

    private List<GpsDeviationDto> results;

    private PageInfo pageInfo;

}
