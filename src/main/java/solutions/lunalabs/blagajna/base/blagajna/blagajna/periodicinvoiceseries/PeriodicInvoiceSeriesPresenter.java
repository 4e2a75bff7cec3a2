/*
 * Shows periodic invoice series in a table, filled by a search on the text field's contents. A
 * double click on a filled row opens the overview of that series over the whole window. Closing
 * the overview runs the search again, so changes made there appear in the list. The search also
 * runs once when the view is set up.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.periodicinvoiceseries;

import com.jfoenix.controls.JFXTextField;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.periodicinvoiceseries.periodicinvoiceseriesoverview.PeriodicInvoiceSeriesOverviewPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchPeriodicInvoiceSeries;
import solutions.lunalabs.blagajna.infrastructure.util.StringConvert;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.pos.PeriodicInvoiceSeriesDto;

/**
 * The periodic invoice series, searched by name, invoice or customer; a double click opens the
 * series with its invoices.
 */
public class PeriodicInvoiceSeriesPresenter extends LPresenter {

    @FXML
    private JFXTextField search;
    @FXML
    private TableView<PeriodicInvoiceSeriesDto> table;
    @FXML
    private TableColumn<PeriodicInvoiceSeriesDto, String> colName;
    @FXML
    private TableColumn<PeriodicInvoiceSeriesDto, String> colTransaction;
    @FXML
    private TableColumn<PeriodicInvoiceSeriesDto, String> colCustomer;
    @FXML
    private TableColumn<PeriodicInvoiceSeriesDto, String> colActive;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        colName.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getName()));
        colTransaction.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getTransactionNumber()));
        colCustomer.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getCustomerName()));
        // The active flag goes through a converter that also handles a null flag.
        colActive.setCellValueFactory(cell -> new SimpleStringProperty(StringConvert.fromBooleanConsiderNull(cell.getValue().getActive())));
        table.setRowFactory(view -> {
            TableRow<PeriodicInvoiceSeriesDto> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // Only double clicks on rows holding an item open the overview; the empty filler
                // rows are ignored.
                if (event.getClickCount() == 2 && !row.isEmpty()) {
                    PeriodicInvoiceSeriesOverviewPresenter overview = new PeriodicInvoiceSeriesOverviewPresenter();
                    overview.setPeriodicInvoiceSeries(row.getItem().getGuid());
                    overview.setAfterCloseListener(closed -> refresh());
                    // Attached to the application's root stack pane rather than to this view, so
                    // it covers the whole window.
                    overview.attachToView(JFXBlagajna.getRootStackPane());
                }
            });
            return row;
        });
        refresh();
        setFocus(search);
    }

    /**
     * Marked for FXML so the view's markup can also call it.
     */
    @FXML
    private void refresh() {
        // Only the first page of up to 500 series is fetched, and the result replaces all rows.
        SearchPeriodicInvoiceSeries sync = new SearchPeriodicInvoiceSeries(search.getText(), PageInfo.firstPage(500));
        sync.asyncWithHandler(event -> table.getItems().setAll(sync.getValue().getItems()));
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("PERIODIC_INVOICES_LIST");
    }
}
