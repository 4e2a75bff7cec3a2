/*
 * Wraps a CustomerEventAttendanceDto as the single field of a response.
 */
package solutions.lunalabs.hermes.transport.scheduler;

import lombok.Data;

@Data
public class CustomerEventAttendanceDtoResponse {
    private CustomerEventAttendanceDto attendanceData;
}
