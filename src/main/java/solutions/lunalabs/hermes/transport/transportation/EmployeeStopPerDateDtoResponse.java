package solutions.lunalabs.hermes.transport.transportation;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.transportation.analytics.EmployeeStopPerDateDto;

/**
 * Response with the list of the employee stops.
 */
@Data
public class EmployeeStopPerDateDtoResponse {

    private List<EmployeeStopPerDateDto> stops;

}
