package solutions.lunalabs.hermes.model.customer;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.enums.RegistrationFormState;
import solutions.lunalabs.hermes.model.BaseDtoModel;

/**
 * A registration a prospective customer filled in, waiting to be confirmed or denied.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RegistrationFormDto extends BaseDtoModel {
    private String firstName;
    private String lastName;
    private String mail;
    private String telefon;
    private String note;
    private Long time;
    private RegistrationFormState state;
}
