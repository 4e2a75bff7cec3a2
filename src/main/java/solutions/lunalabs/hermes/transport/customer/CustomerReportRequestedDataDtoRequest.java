package solutions.lunalabs.hermes.transport.customer;

import lombok.Data;

@Data
public class CustomerReportRequestedDataDtoRequest {
    private String customerId;
}
