package solutions.lunalabs.blagajna.base.blagajna.dashboard.racuni.zakljuciracun;

import javafx.event.Event;
import javafx.event.EventType;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.hermes.enums.OutputType;
import solutions.lunalabs.hermes.model.pos.TransactionWithItemsDto;

/**
 * A bill was finished: the issued transaction as the server stored it and the output the user
 * chose for it.
 */
@Getter
@Setter
public class FinishTransactionEvent extends Event {

    public static final EventType<FinishTransactionEvent> FINISHED = new EventType<>(Event.ANY, "FINISH_TRANSACTION");

    private OutputType outputType;
    private boolean sendInvoiceEmail;
    private TransactionWithItemsDto transactionWithItemsDto;

    public FinishTransactionEvent() {
        super(FINISHED);
    }

    public boolean getSendInvoiceEmail() {
        return sendInvoiceEmail;
    }
}
