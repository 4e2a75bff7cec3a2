package solutions.lunalabs.hermes.model.customer;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class CommentDto extends BaseDtoModel {
    private String comment;
    private Boolean isImportant;
    private Long time;
    private CustomerDto userCreator;
}
