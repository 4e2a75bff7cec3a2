/*
 * Lombok @Data holder for membership and card flags plus a nullable NFC URL expiry.
 */
package solutions.lunalabs.hermes.model.customer;

import lombok.Data;

@Data
public class RingoMemberStatusDto {
    private boolean member;
    private boolean hasCard;
    private boolean cardExpired;
    private Long nfcUrlExpires;
}
