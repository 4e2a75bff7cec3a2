/*
 * Lets the user pick a date range and exports the invoice copies report as a PDF for it. Both date
 * inputs start at the current time. On edit click, once the fields validate, the from date is
 * widened to the start of its day and the until date to the end of its day before the export is
 * called.
 */
package solutions.lunalabs.blagajna.base.nastavitve.newlayout.audit.invoicecopy.invoicecopiesreport;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.infrastructure.pdf.DownloadPdfInvoiceCopiesReport;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

public class InvoiceCopiesReportPresenter extends CloseablePresenter {

    @FXML private StackPane container;

    @FXML private HorizontalDateInput from;
    @FXML private HorizontalDateInput until;


    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        from.setValue(System.currentTimeMillis());
        until.setValue(System.currentTimeMillis());

        setFocus(from.getDatePicker());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("reportUC");
    }


    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (validateFields(this)) {
            // Widening both ends means the same date in both fields covers that whole day rather
            // than an empty range between two identical timestamps.
            Long fromMillis = DateTimeUtil.getStartOfDay(from.getValueInMillis());
            Long untilMillis = DateTimeUtil.getEndOfDay(until.getValueInMillis());
            DownloadPdfInvoiceCopiesReport.export(fromMillis, untilMillis);
        }
    }


    @Override
    public Pane getContainer() {
        return container;
    }
}
