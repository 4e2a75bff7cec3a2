/*
 * Sends an ActiveCardDto for one employee, whose GUID goes in the URL, and expects a
 * CardDtoResponse.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.customer.ActiveCardDto;
import solutions.lunalabs.hermes.transport.customer.CardDtoResponse;

/**
 * Makes the card the employee's active card.
 */
public class AttachEmployeeCard extends AbstractSyncer<ActiveCardDto, CardDtoResponse> {

    private final UUID employeeGuid;
    private final ActiveCardDto card;

    public AttachEmployeeCard(UUID employeeGuid, ActiveCardDto card) {
        this.employeeGuid = employeeGuid;
        this.card = card;
    }

    @Override
    protected String getUrlExtension() {
        // The employee is named only in the path; which card it is comes from the body.
        return "card/update_employee_active_card/" + employeeGuid;
    }

    @Override
    protected ActiveCardDto getRequestObject() {
        // The DTO passed to the constructor is sent as it is, not copied.
        return card;
    }
}
