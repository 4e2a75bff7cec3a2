/*
 * State of a RegistrationFormDto; DENIED is the only constant declared here.
 */
package solutions.lunalabs.hermes.enums;

public enum RegistrationFormState {
    DENIED
}
