/*
 * Requests summed work times. The constructor fixes the time bounds, the planned-time flag and the
 * search text, and sumBy can be set afterwards through its Lombok setter. getRequestObject copies
 * all five values into a request.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import lombok.Setter;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoRequest;
import solutions.lunalabs.hermes.transport.employee.WorkTimeDtoResponse;

public class GetWorkTimeSums extends AbstractSyncer<WorkTimeDtoRequest, WorkTimeDtoResponse> {

    private final Long startTime;
    private final Long endTime;
    private final boolean dontDivideByPlanned;
    private final String searchString;

    /**
     * "employees" or "days": what the sums are grouped by.
     */
    @Setter
    private String sumBy;

    public GetWorkTimeSums(Long startTime, Long endTime, boolean dontDivideByPlanned, String searchString) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.dontDivideByPlanned = dontDivideByPlanned;
        this.searchString = searchString;
    }

    @Override
    protected String getUrlExtension() {
        return "work_time/get_work_time_sums";
    }

    /**
     * Builds a fresh request on each call, so it uses the sumBy set most recently, or null if
     * setSumBy was never called. For example, bounds 1000 and 2000 followed by setSumBy("days")
     * give a request with those bounds and sumBy days.
     */
    @Override
    protected WorkTimeDtoRequest getRequestObject() {
        WorkTimeDtoRequest req = new WorkTimeDtoRequest();
        req.setStartTime(startTime);
        req.setEndTime(endTime);
        req.setDontDivideByPlanned(dontDivideByPlanned);
        req.setSearchString(searchString);
        req.setSumBy(sumBy);
        return req;
    }
}
