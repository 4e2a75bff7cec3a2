/*
 * Per-date totals of documents and exceptions; both counts default to zero.
 */
package solutions.lunalabs.hermes.model.transportation.analytics;

import java.time.LocalDate;

import lombok.Data;

@Data
public class EmployeeStopPerDateDto {
    private LocalDate date;
    private long documentCount;
    private long exceptionCount;
}
