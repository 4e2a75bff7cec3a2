/*
 * Lets the user choose a year and a month, preset to the current ones, and requests that month's
 * Excel work time report. The code treats the month keys as zero-based. It selects index
 * getMonthValue() - 1 and sends the selected key plus one, so March (value 3) is selected at 2 and
 * sent as 3.
 */
package solutions.lunalabs.blagajna.base.employees.worktimes.monthlyexcelreport;

import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.excel.DownloadExcelWorkTimeReportExport;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalComboboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.SimpleEnumString;

/**
 * Picks a month and downloads its work time report as Excel.
 */
public class MonthlyWorktimeExcelReportPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalComboboxDtoInput<SimpleEnumString<Integer>> yearCb;
    @FXML
    private HorizontalComboboxDtoInput<SimpleEnumString<Integer>> monthCb;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        LocalDate now = LocalDate.now();
        List<SimpleEnumString<Integer>> years = new ArrayList<>();
        // Offers years 2020 through 2049, since the upper bound is exclusive.
        for (int year = 2020; year < 2050; year++) {
            years.add(new SimpleEnumString<>(year, Integer.toString(year)));
        }
        yearCb.setObjectToRepresentedName(SimpleEnumString::getDisplayedValue);
        yearCb.replaceContent(years, false);
        // Preselects the year whose key equals the current year. If the current year is outside
        // the list, no year is selected.
        years.stream().filter(y -> y.getKey() == now.getYear()).findFirst().ifPresent(yearCb::setSelectedItem);
        monthCb.setObjectToRepresentedName(SimpleEnumString::getDisplayedValue);
        monthCb.replaceContent(Components.monthsWithValues(), false);
        monthCb.setSelectedItem(now.getMonthValue() - 1);
        setFocus(monthCb);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // If validation fails, nothing is downloaded and the popup stays open.
        if (validateFields(this)) {
            // Adding one turns the zero-based month key into a calendar month: key 0 becomes 1
            // (January).
            DownloadExcelWorkTimeReportExport.downloadAndShowExcelWorkTimes(yearCb.getSelectedObject().getKey(),
                    monthCb.getSelectedObject().getKey() + 1);
            closeView();
        }
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("monthlyReportUC");
    }
}
