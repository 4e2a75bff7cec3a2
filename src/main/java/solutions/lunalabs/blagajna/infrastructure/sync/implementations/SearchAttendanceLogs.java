/*
 * Looks up attendance logs with a request that the caller builds in full; this class only adds the
 * scheduler/search_attendance_logs path.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoRequest;
import solutions.lunalabs.hermes.transport.scheduler.AttendeDtoResponse;

/**
 * The attendance changes of a customer or of an event, newest first.
 */
public class SearchAttendanceLogs extends AbstractSyncer<AttendeDtoRequest, AttendeDtoResponse> {

    /**
     * Held by reference and returned unchanged, so any edits the caller makes to it before it is
     * read are included.
     */
    private final AttendeDtoRequest request;

    public SearchAttendanceLogs(AttendeDtoRequest request) {
        this.request = request;
    }

    @Override
    protected String getUrlExtension() {
        return "scheduler/search_attendance_logs";
    }

    @Override
    protected AttendeDtoRequest getRequestObject() {
        return request;
    }
}
