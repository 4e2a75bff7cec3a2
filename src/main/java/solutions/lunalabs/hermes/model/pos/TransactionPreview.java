/*
 * Lightweight list row for a transaction: guid, tNumber, stime, etime, status, amount and the name
 * strings cuName, companyIme, ucName and ufName.
 */
package solutions.lunalabs.hermes.model.pos;

import java.math.BigDecimal;
import java.util.UUID;

import lombok.Data;

import solutions.lunalabs.hermes.enums.TransactionStatus;

@Data
public class TransactionPreview {
    private UUID guid;
    private String tNumber;
    private Long stime;
    private Long etime;
    private TransactionStatus status;
    private BigDecimal amount;
    private String cuName;
    private String companyIme;
    private String ucName;
    private String ufName;
}
