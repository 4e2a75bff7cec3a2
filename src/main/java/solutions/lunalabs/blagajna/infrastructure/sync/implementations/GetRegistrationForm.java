/*
 * Builds the path for one registration form from its UUID, with the reply typed as
 * RegistrationFormDto.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.GetSyncer;
import solutions.lunalabs.hermes.model.customer.RegistrationFormDto;

public class GetRegistrationForm extends GetSyncer<RegistrationFormDto> {

    private final UUID guid;

    public GetRegistrationForm(UUID guid) {
        this.guid = guid;
    }

    @Override
    protected String getUrlExtension() {
        // A null guid yields the segment "null".
        return "registration_form/get_registration_form/" + guid;
    }
}
