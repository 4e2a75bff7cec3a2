/*
 * A comment on a customer: text, important flag, time, author and the customer it belongs to.
 */
package solutions.lunalabs.hermes.model.customer;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class CommentDto extends BaseDtoModel {
    private String comment;
    private Boolean isImportant;
    private Long time;
    /**
     * The author is typed as a full CustomerDto.
     */
    private CustomerDto userCreator;
    private CustomerSimpleDto customer;
}
