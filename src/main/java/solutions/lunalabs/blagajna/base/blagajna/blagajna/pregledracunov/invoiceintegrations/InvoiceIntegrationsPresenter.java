/*
 * Dialog that exports invoice data as XML files for two accounting integrations. The user picks a
 * service-end date range, a negative-sums-only flag and, optionally, transaction series in a
 * multiselect sub-dialog. Both export buttons build the same IntegrationsDtoRequest from these
 * inputs, run their own asynchronous export, and decode the Base64 payload. The user is then asked
 * for a save location, and the file is written there. selectedSeries is shared by the picker, the
 * button label and the request filter. lastExportedFile links a successful save to the open-folder
 * button.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.invoiceintegrations;

import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.pregledracunov.selecttransactionseries.SelectTransactionSeriesPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.ExportMinimaxTemeljnice;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.ExportVodDocuments;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateRangeInput;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.util.FileChooserUtil;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.transport.integrations.IntegrationsDtoRequest;
import solutions.lunalabs.hermes.transport.integrations.IntegrationsDtoResponse;
import solutions.lunalabs.hermes.transport.integrations.TransactionSeriesDto;
import solutions.lunalabs.hermes.transport.integrations.TransactionSeriesFilter;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.FilesUtil;

@Slf4j
public class InvoiceIntegrationsPresenter extends CloseablePresenter {
    @FXML private HorizontalDateRangeInput endService;
    @FXML private HorizontalCheckboxDtoInput negativeOnlyFilter;
    @FXML private Button openFolderBtn;
    @FXML private Button seriesFilterBtn;
    @FXML private StackPane parentContainer;

    /**
     * Null until the first file is saved; updated only on a successful save, never on cancel or
     * failure.
     */
    private File lastExportedFile;
    /**
     * An empty list means every series; it is replaced wholesale, never edited in place.
     */
    private List<TransactionSeriesDto> selectedSeries;

    @Override
    public void initializePresenter(URL url, ResourceBundle resourceBundle) {
        // Must be created before updateSeriesButtonLabel runs, because that method calls isEmpty
        // on it.
        selectedSeries = new ArrayList<>();

        // default range: from the first day of the current month until today
        LocalDate now = LocalDate.now();
        endService.setDateTo(now);
        // Subtracting dayOfMonth minus one lands on the 1st: on the 17th, 16 days are removed.
        endService.setDateFrom(now.minusDays(now.getDayOfMonth() - 1));

        setFocus(endService);
        updateSeriesButtonLabel();
    }

    public void seriesFilterClicked(ActionEvent e) {
        SelectTransactionSeriesPresenter select = new SelectTransactionSeriesPresenter();
        select.enableMultiselect();
        // The picker gets a copy, so changes it makes reach selectedSeries only through the
        // listener below.
        select.setSelectedItems(new ArrayList<>(selectedSeries));
        select.setItemSelectedListener(new DtoItemSelectedListener<>() {
            @Override
            public void selectedItems(List<TransactionSeriesDto> items) {
                // Copies the picker's list so later changes to it do not leak into the filter.
                selectedSeries = new ArrayList<>(items);
                updateSeriesButtonLabel();
            }
        });
        select.attachToView(parentContainer);
    }

    private void updateSeriesButtonLabel() {
        // Skips the update when the button was not injected.
        if (seriesFilterBtn == null) return;
        if (selectedSeries.isEmpty()) {
            seriesFilterBtn.setText(Lbl.forKey("allSeriesUC"));
        } else {
            // The count is the single argument to the localized pattern, so three chosen series
            // pass 3.
            seriesFilterBtn.setText(MessageFormat.format(Lbl.forKey("nSeriesSelected"), selectedSeries.size()));
        }
    }

    // no selection means no series filter (all series)
    private List<TransactionSeriesFilter> buildSeriesFilter() {
        if (selectedSeries.isEmpty()) return null;
        // Maps each selected series to one filter, in the same order, copying the cash type, form,
        // business premise and electronic device.
        return selectedSeries.stream().map(dto -> {
            TransactionSeriesFilter filter = new TransactionSeriesFilter();
            filter.setCashType(dto.isCashType());
            filter.setTransactionSettingsForm(dto.getTransactionSettingsForm());
            filter.setBusinessPremiseId(dto.getBusinessPremiseId());
            filter.setElectronicDeviceId(dto.getElectronicDeviceId());
            return filter;
        }).collect(Collectors.toList());
    }

    public void minimaxClicked(ActionEvent e) {
        IntegrationsDtoRequest request = new IntegrationsDtoRequest();
        request.setServiceEndStart(endService.getValueFrom());
        request.setServiceEndEnd(endService.getValueTo());
        request.setNegativeSumsOnly(negativeOnlyFilter.isSelected());
        // buildSeriesFilter may put null here, meaning the request carries no series restriction.
        request.setSeriesFilter(buildSeriesFilter());
        exportMinimax(request);
    }

    public void vodClicked(ActionEvent e) {
        IntegrationsDtoRequest request = new IntegrationsDtoRequest();
        request.setServiceEndStart(endService.getValueFrom());
        request.setServiceEndEnd(endService.getValueTo());
        request.setNegativeSumsOnly(negativeOnlyFilter.isSelected());
        request.setSeriesFilter(buildSeriesFilter());
        // Builds the same request as minimaxClicked; only the export that runs differs.
        exportVodDocuments(request);
    }

    public void openFolderClicked(ActionEvent e) {
        // The exists check keeps a moved or deleted file from opening a missing folder; nothing
        // happens before the first save.
        if (lastExportedFile != null && lastExportedFile.exists())
            FoldersUtil.openFile(lastExportedFile.getParentFile());
    }

    private void exportMinimax(IntegrationsDtoRequest request) {
        ExportMinimaxTemeljnice export = new ExportMinimaxTemeljnice(request);
        export.asyncWithHandler(event -> {
            // Read inside the handler, after the asynchronous export has finished and its value is
            // available.
            IntegrationsDtoResponse res = export.getValue();
            String value = res.getBytesInBase64();
            try {
                // With negative sums only, the name becomes
                // minimaxTemeljnice-start-end-STORNO.xml; Boolean.TRUE.equals treats a null flag
                // as false.
                String filename = "minimaxTemeljnice-" + DateTimeUtil.formatForFilenameShort(request.getServiceEndStart()) + "-" + DateTimeUtil.formatForFilenameShort(request.getServiceEndEnd());
                if (Boolean.TRUE.equals(request.getNegativeSumsOnly())) filename += "-STORNO";
                filename += ".xml";
                File file = FileChooserUtil.saveFile(filename);
                // A null file means the save dialog was cancelled, so nothing is written and the
                // folder button stays as it was.
                if (file != null) {
                    FilesUtil.writeToFile(file, Base64.getDecoder().decode(value), false);
                    lastExportedFile = file;
                    openFolderBtn.setDisable(false);
                    Components.showSnackbar(Lbl.forKey("fileSavedSuccessfully"));
                }
            } catch (Exception ex) {
                // Any failure while naming, decoding or writing is only logged; the user sees no
                // snackbar.
                log.error(ex.getLocalizedMessage());
            }
        });
    }

    private void exportVodDocuments(IntegrationsDtoRequest request) {
        ExportVodDocuments export = new ExportVodDocuments(request);
        export.asyncWithHandler(event -> {
            IntegrationsDtoResponse res = export.getValue();
            String value = res.getBytesInBase64();
            try {
                // Same flow as the Minimax export, but with the vodExport prefix and the VOD
                // export as the data source.
                String filename = "vodExport-" + DateTimeUtil.formatForFilenameShort(request.getServiceEndStart()) + "-" + DateTimeUtil.formatForFilenameShort(request.getServiceEndEnd());
                if (Boolean.TRUE.equals(request.getNegativeSumsOnly())) filename += "-STORNO";
                filename += ".xml";
                File file = FileChooserUtil.saveFile(filename);
                if (file != null) {
                    FilesUtil.writeToFile(file, Base64.getDecoder().decode(value), false);
                    lastExportedFile = file;
                    openFolderBtn.setDisable(false);
                    Components.showSnackbar(Lbl.forKey("fileSavedSuccessfully"));
                }
            } catch (Exception ex) {
                log.error(ex.getLocalizedMessage());
            }
        });
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {}

    @Override
    public Pane getContainer() {
        return parentContainer;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("integrationsUC");
    }
}
