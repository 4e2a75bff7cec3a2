/*
 * Wraps one balance sheet in a field named balanceSheetDto.
 */
package solutions.lunalabs.hermes.transport.pos;

import lombok.Data;

import solutions.lunalabs.hermes.model.pos.balancesheet.BalanceSheetDto;

@Data
public class BalanceSheetDtoResponse {
    private BalanceSheetDto balanceSheetDto;
}
