/*
 * Saves a registration form by sending the form object itself as the request. The same type is
 * expected back, so the reply is read as a form too.
 */
package solutions.lunalabs.blagajna.infrastructure.sync.implementations;

import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.model.customer.RegistrationFormDto;

public class SaveRegistrationForm extends AbstractSyncer<RegistrationFormDto, RegistrationFormDto> {

    private final RegistrationFormDto registrationForm;

    public SaveRegistrationForm(RegistrationFormDto registrationForm) {
        this.registrationForm = registrationForm;
    }

    @Override
    protected String getUrlExtension() {
        return "registration_form/save_registration_form";
    }

    @Override
    protected RegistrationFormDto getRequestObject() {
        // Returns the caller's own instance, not a copy, so changes the caller makes to it after
        // construction are in the request.
        return registrationForm;
    }
}
