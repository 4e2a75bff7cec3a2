/*
 * Changes a registration form's state with no request body of its own. Both the form's UUID and
 * the new state travel in the URL path, and getRequestObject is left to AbstractSyncer.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import java.util.UUID;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.enums.RegistrationFormState;

public class UpdateRegistrationFormState extends AbstractSyncer<Object, Object> {

    private final RegistrationFormState state;
    private final UUID registrationFormGuid;

    public UpdateRegistrationFormState(RegistrationFormState state, UUID registrationFormGuid) {
        this.state = state;
        this.registrationFormGuid = registrationFormGuid;
    }

    @Override
    protected String getUrlExtension() {
        // Each value is turned into text with toString, and a null one appears in the path as the
        // word null.
        return "registration_form/update_registration_form_state/" + registrationFormGuid + "/" + state;
    }
}
