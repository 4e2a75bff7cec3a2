/*
 * Reports a scan at a named console: the customer involved, a QrCodeScanErrorType and a Long time.
 */
package solutions.lunalabs.hermes.model.smartconsole;

import lombok.Data;
import lombok.EqualsAndHashCode;

import solutions.lunalabs.hermes.enums.QrCodeScanErrorType;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.customer.CustomerDto;

@Data
@EqualsAndHashCode(callSuper = true)
public class SmartConsoleScanUserNotificationDto extends BaseDtoModel {
    private String consoleName;
    private CustomerDto customer;
    private QrCodeScanErrorType errorType;
    private Long time;
}
