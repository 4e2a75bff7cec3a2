/*
 * Wraps one work order as the single field of a response.
 */
package solutions.lunalabs.hermes.transport.project;

import lombok.Data;

import solutions.lunalabs.hermes.model.project.workorder.WorkOrderDto;

@Data
public class WorkOrderDtoResponse {
    private WorkOrderDto workOrder;
}
