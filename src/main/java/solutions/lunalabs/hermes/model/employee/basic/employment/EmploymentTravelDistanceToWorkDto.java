/*
 * Travel settings valid from a start date: the distance, payment per day or per month, the flags
 * paymentPerMonthCalculatePerDay and noTravelPayments, and distances per location.
 */
package solutions.lunalabs.hermes.model.employee.basic.employment;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class EmploymentTravelDistanceToWorkDto {
    private Date started;
    private Float travelDistance;
    private Double paymentPerDay;
    private Double paymentPerMonth;
    private Boolean paymentPerMonthCalculatePerDay;
    private Boolean noTravelPayments;
    private List<EmploymentTravelDistanceLocationDto> distanceLocations;
}
