/*
 * Switches for created and moved reservations, each with an SMS flag; unset reads as false.
 */
package solutions.lunalabs.hermes.model.base.administration;

import lombok.Data;

@Data
public class SettingsMailDto {
    private boolean createdReservation;
    private boolean createdReservationSms;
    private boolean movedReservation;
    private boolean movedReservationSms;
}
