package solutions.lunalabs.hermes.transport.transportation;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.transportation.EmployeeDeviationCount;
import solutions.lunalabs.hermes.model.transportation.PoiDeviationCount;

/**
 * Response with GPS deviation summary (counts per employee and per POI).
 */
@Data
public class GpsDeviationSummaryDtoResponse {

    /**
     * Neither list has an initializer; each stays null until set on its own.
     */
    private List<EmployeeDeviationCount> countPerEmployee;

    private List<PoiDeviationCount> countPerPoi;

}
