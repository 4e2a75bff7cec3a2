/*
 * Asks for a customer's event attendance within a start-to-finish range. It reuses the scheduler's
 * ReservationDtoRequest as the body: start and finish go into its range fields, and the customer
 * GUID goes into its general guid field.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.transport.scheduler.CustomerEventAttendanceDtoResponse;
import solutions.lunalabs.hermes.transport.scheduler.ReservationDtoRequest;

public class GetCustomerEventAttendance extends AbstractSyncer<ReservationDtoRequest, CustomerEventAttendanceDtoResponse> {

    /**
     * Boxed Longs passed through unchanged, so a null bound stays null in the request.
     */
    private final Long start;
    private final Long finish;
    private final String customerGuid;

    public GetCustomerEventAttendance(Long start, Long finish, String customerGuid) {
        this.start = start;
        this.finish = finish;
        this.customerGuid = customerGuid;
    }

    @Override
    protected String getUrlExtension() {
        return "scheduler/get_customer_event_attendance";
    }

    @Override
    protected ReservationDtoRequest getRequestObject() {
        ReservationDtoRequest req = new ReservationDtoRequest();
        req.setStart(start);
        req.setFinish(finish);
        // The customer is carried in the request's plain guid field; no customer-specific field is
        // set.
        req.setGuid(customerGuid);
        return req;
    }
}
