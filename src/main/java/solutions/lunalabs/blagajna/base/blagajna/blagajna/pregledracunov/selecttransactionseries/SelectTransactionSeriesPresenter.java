/*
 * Shows a table of transaction series for the user to pick from. refresh fetches the list
 * asynchronously and, once it arrives, replaces every row with it. initColumns maps each row's
 * series entity to two text cells: a localized payment type and the series display label.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.selecttransactionseries;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetTransactionSeries;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.transport.integrations.TransactionSeriesDto;
import solutions.lunalabs.hermes.transport.integrations.TransactionSeriesListResponse;

public class SelectTransactionSeriesPresenter extends SelectDtoItemTemplate<TransactionSeriesDto> {
    @FXML
    private StackPane container;

    @FXML
    private TableColumn<ActionableDtoRowHolder<TransactionSeriesDto>, String> colType;

    @FXML
    private TableColumn<ActionableDtoRowHolder<TransactionSeriesDto>, String> colLabel;

    @Override
    protected void initColumns() {
        // A series whose isCashType is true shows the "cashInvoice" label and any other series
        // shows "nonCashInvoice", so each row gets exactly one of the two labels.
        colType.setCellValueFactory(
                cellData -> new SimpleStringProperty(Lbl.forKey(cellData.getValue().getEntity().isCashType() ? "cashInvoice" : "nonCashInvoice")));

        colLabel.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getDisplayLabel()));
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectTransactionSeriesUC");
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public void refresh() {
        GetTransactionSeries sync = new GetTransactionSeries();
        sync.asyncWithHandler(event -> {
            // The response is read from the same sync object inside the completion handler, after
            // the asynchronous call has finished.
            TransactionSeriesListResponse response = sync.getValue();
            // If the response or its series list is null, the table keeps its current rows rather
            // than being cleared.
            if (response != null && response.getSeries() != null) {
                replaceAllItems(response.getSeries());
            }
        });
    }
}
