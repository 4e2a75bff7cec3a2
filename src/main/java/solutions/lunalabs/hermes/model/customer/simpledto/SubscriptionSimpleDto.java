package solutions.lunalabs.hermes.model.customer.simpledto;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class SubscriptionSimpleDto extends BaseDtoModel {
    private String customerName;
    private Long start;
    private Long finish;
    private Boolean showOnQuickview;
}
