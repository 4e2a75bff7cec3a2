/*
 * Lists transactions found on the server in a selectable table, optionally narrowed to one
 * customer and one status. The two setters only store these limits; they take effect on the next
 * refresh. refresh builds a SearchTransactions request from the current page info and both limits,
 * and when the async search returns a value it replaces all table rows with its items.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.selecttransaction;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchTransactions;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.enums.TransactionStatus;
import solutions.lunalabs.hermes.model.pos.simpledto.TransactionSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Picks issued transactions, searched by number on the server.
 */
public class SelectTransactionPresenter extends SelectDtoItemTemplate<TransactionSimpleDto> {

    @FXML
    private TableColumn<ActionableDtoRowHolder<TransactionSimpleDto>, String> colNumber;
    @FXML
    private TableColumn<ActionableDtoRowHolder<TransactionSimpleDto>, String> colEndTime;

    private String customerId;
    /**
     * Passed to the search as the "status" filter; left unset, it is passed as null just like an
     * unset customer.
     */
    private TransactionStatus status;

    /**
     * Only transactions of this customer or company are listed; null lists all.
     */
    public void setLimitByCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setLimitByStatus(TransactionStatus status) {
        this.status = status;
    }

    @Override
    protected void initColumns() {
        colNumber.setCellValueFactory(cellData -> {
            TransactionSimpleDto row = cellData.getValue().getEntity();
            // Shows the transaction number as plain text, read from the DTO each row wraps.
            return new SimpleStringProperty(row.getTransactionNumber());
        });
        colEndTime.setCellValueFactory(cellData -> {
            TransactionSimpleDto row = cellData.getValue().getEntity();
            // Rows without an end time get an empty cell instead of a formatted null.
            return new SimpleStringProperty(row.getEndtime() != null ? DateTimeUtil.formatTimestamp(row.getEndtime()) : "");
        });
    }

    @Override
    public void refresh() {
        SearchTransactions search = new SearchTransactions(null, getPageInfo()).filter("customer", customerId).filter("status", status);
        search.asyncWithHandler(event -> {
            // When the search yields no value, the rows already shown stay as they were.
            if (search.getValue() != null) {
                replaceAllItems(search.getValue().getItems());
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectTransactionUC");
    }
}
