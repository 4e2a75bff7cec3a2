/*
 * Travel distance to one particular location, stored as a Float next to that LocationDto.
 */
package solutions.lunalabs.hermes.model.employee.basic.employment;

import lombok.Data;

import solutions.lunalabs.hermes.model.base.locations.LocationDto;

@Data
public class EmploymentTravelDistanceLocationDto {
    private LocationDto location;
    private Float travelDistance;
}
