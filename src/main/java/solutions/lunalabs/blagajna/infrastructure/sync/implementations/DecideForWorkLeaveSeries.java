/*
 * Sends the decision for a whole series of work leave entries, identified by the series GUID,
 * together with the edited entries of that series. Two constructors differ only in how the
 * decision is expressed: as a leave type DTO or as a work time type, and each sets just its own
 * field. Because the request field is final, each constructor builds the request locally and
 * assigns it exactly once.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.List;
import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.employee.WorkLeaveTypeDto;
import solutions.lunalabs.hermes.model.employee.WorkTimeDto;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoRequest;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;

public class DecideForWorkLeaveSeries extends AbstractSyncer<WorkTimeDtoRequest, WorkTimeDtoResponse> {

    private final WorkTimeDtoRequest request;

    /**
     * Sets the leave type DTO and does not touch the work time type on the request.
     */
    public DecideForWorkLeaveSeries(
            UUID seriesGuid,
            WorkLeaveTypeDto workLeaveTypeDto,
            List<WorkTimeDto> editedTimes
    ) {
        WorkTimeDtoRequest req = new WorkTimeDtoRequest();
        req.setSeriesGUID(seriesGuid);
        req.setWorkLeaveTypeDto(workLeaveTypeDto);
        req.setWorkTimes(editedTimes);
        request = req;
    }

    /**
     * Mirror of the first constructor: sets the work time type and does not touch the leave type
     * DTO.
     */
    public DecideForWorkLeaveSeries(
            UUID seriesGuid,
            WorkTimeType workTimeType,
            List<WorkTimeDto> editedTimes
    ) {
        WorkTimeDtoRequest req = new WorkTimeDtoRequest();
        req.setSeriesGUID(seriesGuid);
        req.setWorkTimeType(workTimeType);
        req.setWorkTimes(editedTimes);
        request = req;
    }

    @Override
    protected String getUrlExtension() {
        return "work_time/decided_for_work_series";
    }

    @Override
    protected WorkTimeDtoRequest getRequestObject() {
        return request;
    }
}
