package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.base.RfidLogDto;
import solutions.lunalabs.hermes.model.customer.VisitDto;

/**
 * Logs a visit of the customer on the log's subscription, which uses one visit of it.
 */
public class LogCustomerVisit extends AbstractSyncer<RfidLogDto, VisitDto> {

    private final RfidLogDto rfidLog;

    public LogCustomerVisit(RfidLogDto rfidLog) {
        this.rfidLog = rfidLog;
    }

    @Override
    protected String getUrlExtension() {
        return "visit/log_customer_visit";
    }

    @Override
    protected RfidLogDto getRequestObject() {
        return rfidLog;
    }
}
