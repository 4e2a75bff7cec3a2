/*
 * Record of one SMS send attempt: when it was tried, whether it was delivered, what sent it, why
 * it failed, and the text, number and customer it went to.
 */
package solutions.lunalabs.hermes.model.mailing;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import solutions.lunalabs.hermes.model.BaseDtoModel;

@Data
@EqualsAndHashCode(callSuper = true)
public class SmsInfoDto extends BaseDtoModel {
    private Long attemptTime;
    private Boolean delivered;
    private SmsSource smsSource;
    private FailReason failReason;

    /**
     * What sent the message.
     */
    public enum SmsSource {
        MANUAL, REMINDER, SCHEDULER
    }

    @Getter
    public enum FailReason {
        /**
         * Each fail reason carries a label key, read through the Lombok getter getLabel.
         */
        INVALID_NUMBER("smsFailInvalidNumber"),
        NOT_DELIVERED("smsFailNotDelivered"),
        NO_CREDIT("smsFailNoCredit");

        private final String label;

        FailReason(String label) {
            this.label = label;
        }
    }
    /**
     * These fields follow the nested enums but belong to the same record and take part in
     * equality.
     */
    private String text;
    private String phoneNumber;
    private String customerName;
    private UUID customerGuid;
}
