/*
 * Reduced customer view with just a first and last name; equality also compares the fields
 * inherited from BaseDtoModel.
 */
package solutions.lunalabs.hermes.model.customer.simpledto;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class CustomerSimpleDto extends BaseDtoModel {
    private String firstName;
    private String lastName;
}
