/*
 * Wraps one work sub-order as the single field of a response.
 */
package solutions.lunalabs.hermes.transport.project;

import lombok.Data;

import solutions.lunalabs.hermes.model.project.workorder.WorkSubOrderDto;

@Data
public class WorkSubOrderDtoResponse {
    private WorkSubOrderDto workSubOrder;
}
