/*
 * Groups one change's sequence number, timestamp, user string and device name with the list of
 * payment items recorded at that change.
 */
package solutions.lunalabs.hermes.model.pos;

import java.util.List;

import lombok.Data;

@Data
public class PaymentRevisionDto {
    private Integer changeSequenceNumber;
    private Long changeTimestamp;
    private String changedByUserString;
    private String changedByDeviceName;
    private List<PaymentRevisionItemDto> payments;
}
