/*
 * Dialog that downloads the SEPA direct debit payment document for an issue-date range. On open,
 * the range is preset from the first day of the current month to today, with the filter checkbox
 * hidden and the filter forced active. Clicking edit passes both bounds to
 * DownloadSepaDDPaymentDocument, which fetches and shows the document.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.exportforbank;

import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.infrastructure.pdf.DownloadSepaDDPaymentDocument;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.filter.DateRangeFilter;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

public class ExportForBankPresenter extends CloseablePresenter {
    @FXML private DateRangeFilter issued;
    @FXML private StackPane parentContainer;

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Passes the bounds exactly as the picker holds them, with no ordering or null check here.
        DownloadSepaDDPaymentDocument.downloadAndShowSepaPaymentsForPeriod(issued.getValueStart(),issued.getValueEnd());
    }

    @Override
    public Pane getContainer() {
        return parentContainer;
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        issued.hideCheckbox();
        LocalDate cal = LocalDate.now();
        issued.setValueEnd(cal);
        // Normalises the month start through milliseconds: on the 17th, withDayOfMonth(1) gives
        // the 1st of the same month, getStartOfDay takes its midnight, and the result is converted
        // back to a LocalDate.
        long startOfMonthMillis = DateTimeUtil.getStartOfDay(DateTimeUtil.localDateToMillis(cal.withDayOfMonth(1)));
        issued.setValueStart(DateTimeUtil.millisToLocalDate(startOfMonthMillis));
        // Activated last, after both bounds are set, because the hidden checkbox can no longer
        // switch the filter on.
        issued.setActive();

        setFocus(issued.getDatePickerStart());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("eInvoiceUC");
    }
}
