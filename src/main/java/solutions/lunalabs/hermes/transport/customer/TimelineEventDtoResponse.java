/*
 * Returns timeline events as one list, with no paging information.
 */
package solutions.lunalabs.hermes.transport.customer;

import java.util.List;

import lombok.Data;

import solutions.lunalabs.hermes.model.customer.TimelineEventDto;

@Data
public class TimelineEventDtoResponse {
    private List<TimelineEventDto> timelineEvents;
}
