/*
 * Lists invoices in a table and opens the chosen one in a detail view. initializePresenter first
 * sets how each column turns a TransactionPreview into text, then gives every row a double-click
 * handler, then runs the first search. refresh sends the search field's text to
 * SearchTransactionsPreview and, once the asynchronous call completes, replaces all table rows
 * with the result. The detail view is given a listener that runs refresh again whenever it reports
 * an edit. The Excel, integrations and bank export actions work on the rows currently listed or
 * open their own views on the root stack pane.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov;

import com.jfoenix.controls.JFXTextField;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.exportforbank.ExportForBankPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.invoiceintegrations.InvoiceIntegrationsPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.view.ViewRacunPresenter;
import solutions.lunalabs.blagajna.infrastructure.excel.ExportExcel;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchTransactionsPreview;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.ErrorHandler;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.model.pos.TransactionPreview;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * The issued invoices, newest first, searched by number or customer. A double click opens the
 * invoice; from here the list goes to Excel and the accounting and bank exports are opened.
 */
public class PregledRacunovPresenter extends LPresenter {

    @FXML
    private JFXTextField search;
    @FXML
    private TableView<TransactionPreview> table;
    @FXML
    private TableColumn<TransactionPreview, String> colNumber;
    @FXML
    private TableColumn<TransactionPreview, String> colIssued;
    @FXML
    private TableColumn<TransactionPreview, String> colAmount;
    @FXML
    private TableColumn<TransactionPreview, String> colCustomer;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        colNumber.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getTNumber()));
        colIssued.setCellValueFactory(cell -> new SimpleStringProperty(DateTimeUtil.formatTimestamp(cell.getValue().getEtime())));
        colAmount.setCellValueFactory(cell -> new SimpleStringProperty(DecimalUtil.formatBigDecimal(cell.getValue().getAmount(), 2)));
        // The company name and the customer name are joined with no separator between them.
        colCustomer.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getCompanyIme() + cell.getValue().getCuName()));
        // Each row is made by this factory, so the double-click handler is attached to every row,
        // including rows created later when the table scrolls or grows.
        table.setRowFactory(view -> {
            TableRow<TransactionPreview> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // Filler rows below the last invoice have no item, so they are skipped; a single
                // click only selects.
                if (event.getClickCount() == 2 && !row.isEmpty()) {
                    open(row.getItem());
                }
            });
            return row;
        });
        // The table is filled as soon as the view is set up, using whatever the search field holds
        // at that moment.
        refresh();
        setFocus(search);
    }

    @FXML
    private void refresh() {
        // Asks for the first page with a size of 500.
        SearchTransactionsPreview sync = new SearchTransactionsPreview(search.getText(), PageInfo.firstPage(500));
        // This runs only after the asynchronous search has completed. setAll swaps the whole row
        // list at once, so rows from an earlier search never stay mixed in.
        sync.asyncWithHandler(event -> table.getItems().setAll(sync.getValue().getItems()));
    }

    private void open(TransactionPreview row) {
        ViewRacunPresenter presenter = new ViewRacunPresenter();
        // setTransaction on the detail view starts loading the invoice right away. The listener
        // set below only matters for later changes.
        presenter.setTransaction(row.getGuid());
        presenter.setActionListener(new ActionListener<TransactionDto>() {
            @Override
            public void edited() {
                // After a payment correction or a paid time is saved in the detail view, the list
                // is searched again with the current text so its rows show the new state.
                refresh();
            }
        });
        presenter.attachToView(JFXBlagajna.getRootStackPane());
    }

    @FXML
    private void excelClicked(ActionEvent event) {
        try {
            // Exports a copy of the rows now in the table, which are the result of the last search
            // and not all invoices.
            new ExportExcel().exportBillsToExcel(new ArrayList<>(table.getItems()));
        } catch (IOException e) {
            // A failed write is passed to the common error handler, and the view stays as it was.
            ErrorHandler.handle(e);
        }
    }

    @FXML
    private void integrationsClicked(ActionEvent event) {
        // This view and the bank export below are attached to the application's root stack pane,
        // not to this view's parent.
        new InvoiceIntegrationsPresenter().attachToView(JFXBlagajna.getRootStackPane());
    }

    @FXML
    private void bankExportClicked(ActionEvent event) {
        new ExportForBankPresenter().attachToView(JFXBlagajna.getRootStackPane());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("TRANSACTIONS_LIST");
    }
}
