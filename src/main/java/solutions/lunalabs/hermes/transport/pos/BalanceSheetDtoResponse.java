package solutions.lunalabs.hermes.transport.pos;

import lombok.Data;

import solutions.lunalabs.hermes.model.pos.balancesheet.BalanceSheetSimpleDto;

@Data
public class BalanceSheetDtoResponse {
    private BalanceSheetSimpleDto balanceSheetDto;
}
