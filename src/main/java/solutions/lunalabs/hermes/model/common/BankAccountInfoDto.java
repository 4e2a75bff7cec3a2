package solutions.lunalabs.hermes.model.common;

import lombok.Data;

@Data
public class BankAccountInfoDto {
}
