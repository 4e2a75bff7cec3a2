/*
 * Shows one work time balance sheet read-only as a grid, with one row per sheet line (employee)
 * and one column per day from the start date to the end date inclusive, alongside name, storage
 * and hour-total columns. setWorkTimeBalanceSheet stores the id and calls refresh, which loads the
 * sheet asynchronously and then calls updateFields to rebuild every pane through fillEntries. Row
 * panes (employeeVbox, storageVbox, summaryVbox) are filled in the same order as grid rows, and
 * daysHbox in the same order as grid columns. The hover listeners depend on that shared index to
 * highlight matching nodes across panes. Clicking a day cell that has an entry opens a day entry
 * view in the container.
 */
package solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.viewworktimebalancesheet;

import com.jfoenix.controls.JFXButton;

import java.math.BigDecimal;
import java.net.URL;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.editworktimebalancesheet.WTBSUtil;
import solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.viewworktimebalancesheet.wtbsdayentryview.WtbsDayEntryViewPresenter;
import solutions.lunalabs.blagajna.infrastructure.excel.DownloadExcelWorkTimeBalanceSheet;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkTimeBalanceSheet;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WorkTimeBalanceSheetDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsCustomColumnDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsCustomColumnValueDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsLineDataDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsLineEntryDataDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

public class ViewWorkTimeBalanceSheetPresenter extends LPresenter {
    /**
     * Shared width for the summary header labels and the per-line sum boxes, so each header stays
     * above its column of totals.
     */
    private final float SUMMARY_CELL_WIDTH = 70;

    @FXML private OverviewContainer<CompanyDto> container;
    @FXML private HorizontalTextDtoInput dateFrom;
    @FXML private HorizontalTextDtoInput dateTo;
    @FXML private JFXButton excelExport;
    @FXML private VBox employeeVbox;
    @FXML private VBox storageVbox;
    @FXML private HBox daysHbox;
    /**
     * Grid of day cells: the row is the index of the sheet line and the column is the day's offset
     * from the start date.
     */
    @FXML private GridPane entriesBox;
    /**
     * Holds the summary header labels; their order must match the order in which lineSummary adds
     * sum boxes.
     */
    @FXML private HBox summaryTopLineVbox;
    @FXML private VBox summaryVbox;


    /**
     * Set only by setWorkTimeBalanceSheet; refresh refuses a null id, and the Excel export sends
     * this id.
     */
    private UUID workTimeBalanceSheetId;
    /**
     * Null until the first asynchronous load completes; everything except lineSummaryTopRow
     * assumes it is loaded.
     */
    private WorkTimeBalanceSheetDto workTimeBalanceSheet;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // The container is set up without an edit button, registered with this presenter, and
        // focus starts on the start-date field.
        container.removeEditBtn();
        container.setPresenter(this);

        setFocus(dateFrom);
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("viewWorkTimeBalanceSheetsUC");
    }

    private void updateFields() {
        // The sheet stores start and end dates as millisecond values, which are formatted here for
        // display.
        dateFrom.setText(DateTimeUtil.formatDate(workTimeBalanceSheet.getStartDate()));
        dateTo.setText(DateTimeUtil.formatDate(workTimeBalanceSheet.getEndDate()));

        fillEntries();
    }

    private void fillEntries() {
        // Header labels are rebuilt first because the custom columns they show can differ between
        // loads.
        lineSummaryTopRow();

        // Every pane is cleared because refresh can run again; without this, rows would be
        // appended twice and grid cells would stack at the same positions.
        entriesBox.getChildren().clear();
        daysHbox.getChildren().clear();
        employeeVbox.getChildren().clear();
        storageVbox.getChildren().clear();
        summaryVbox.getChildren().clear();

        LocalDate startDate = DateTimeUtil.millisToLocalDate(workTimeBalanceSheet.getStartDate());
        LocalDate endDate = DateTimeUtil.millisToLocalDate(workTimeBalanceSheet.getEndDate());

        // Create top line starting from the begin date day.
        while (startDate.isBefore(endDate) || startDate.isEqual(endDate)) {
            // The loop is inclusive of the end date, so a three-day range yields three headers; if
            // the end is before the start, no day columns are created.
            daysHbox.getChildren().add(createTopLineBox(startDate));

            startDate = startDate.plusDays(1);
        }

        for (int i = 0; i < workTimeBalanceSheet.getLines().size(); ++i) {
            // Reset for each line, because the inner day loop below advances startDate to past the
            // end date.
            startDate = DateTimeUtil.millisToLocalDate(workTimeBalanceSheet.getStartDate());

            final WtbsLineDataDto line = workTimeBalanceSheet.getLines().get(i);
            // Effectively final copy of the row index, needed by the hover lambdas below.
            final int rowIndex = i;

            HBox lineSummaryNode = new HBox();
            lineSummaryNode.setAlignment(Pos.CENTER);
            lineSummaryNode.setSpacing(6);
            lineSummary(lineSummaryNode, line);
            summaryVbox.getChildren().add(lineSummaryNode);

            // Built once per line; its text is also reused in each day cell's tooltip.
            final Label employeeStorage = createEmployeeStorageLabel(line);

            HBox empStoBox = new HBox(employeeStorage);
            empStoBox.setAlignment(Pos.CENTER_LEFT);
            setDefaultCellHeight(empStoBox);
            storageVbox.getChildren().add(empStoBox);

            HBox employeeBox = new HBox(4);
            employeeBox.getStyleClass().add("greenBackgroundTransparent");
            employeeBox.setAlignment(Pos.CENTER_LEFT);
            Label employeeLbl = new Label(StringUtils.getPersonName(line.getEmployee()));
            setEmployeeWidth(employeeLbl);
            employeeBox.getChildren().add(employeeLbl);
            setDefaultCellHeight(employeeBox);
            employeeVbox.getChildren().add(employeeBox);

            int colIndex = 0;
            while (startDate.isBefore(endDate) || startDate.isEqual(endDate)) {
                final LocalDate currentDate = startDate;

                // The first entry whose date equals the column's day is used, and any later entry
                // for the same day is ignored. A day with no entry leaves an empty, non-clickable
                // cell.
                Optional<WtbsLineEntryDataDto> optionalEntry = line.getEntries().stream()
                        .filter(entry -> entry.getDate().isEqual(currentDate))
                        .findFirst();

                Label summary = new Label();
                Label editedInfo = new Label("");
                HBox innerCellBox = createInnerCellBox(summary, editedInfo);
                VBox cellBox = createCellBox(innerCellBox);

                Tooltip.install(cellBox, new Tooltip(createTooltipText(line, employeeStorage.getText())));

                if (optionalEntry.isPresent()) {
                    WtbsLineEntryDataDto entry = optionalEntry.get();

                    cellBox.getStyleClass().add("clickable");

                    ImageView okImg = new ImageView();
                    okImg.setFitHeight(30);
                    okImg.setFitWidth(30);
                    okImg.setImage(Components.greenCheck);
                    cellBox.getChildren().add(0, okImg);

                    ImageView changeImg = new ImageView();
                    changeImg.setFitHeight(30);
                    changeImg.setFitWidth(30);
                    changeImg.setImage(Components.yellowCheck);

                    // refreshCellSummary decides what the cell finally shows, based on the day's
                    // hour sum and the edited flag.
                    refreshCellSummary(cellBox, okImg, changeImg, innerCellBox, summary, editedInfo, entry);

                    // Each click creates a new day entry presenter for this entry and employee and
                    // attaches it to the container.
                    cellBox.setOnMouseClicked(event -> {
                        WtbsDayEntryViewPresenter presenter = new WtbsDayEntryViewPresenter();
                        presenter.setEntry(entry, line.getEmployee());
                        presenter.attachToView(container);
                    });
                }

                // Copied because colIndex keeps changing, while the lambdas need the value it had
                // for this cell.
                final int finalColIndex = colIndex;
                cellBox.setOnMouseEntered(event -> mouseInListener(rowIndex, finalColIndex));
                cellBox.setOnMouseExited(event -> mouseOutListener(rowIndex, finalColIndex));
                // GridPane.add takes the column before the row.
                entriesBox.add(cellBox, colIndex, rowIndex);
                ++colIndex;
                startDate = startDate.plusDays(1);
            }
        }
    }

    /**
     * Ten fixed headers are added in the same order as the ten sums in lineSummary. Custom columns
     * follow in list order, matching lineSummary's loop, and are skipped when the sheet or its
     * custom column list is null.
     */
    private void lineSummaryTopRow() {
        summaryTopLineVbox.getChildren().clear();
        summaryTopLineVbox.getChildren().add(lbl("quote"));
        summaryTopLineVbox.getChildren().add(lbl("regularLC"));
        summaryTopLineVbox.getChildren().add(lbl("overtimeLC"));
        summaryTopLineVbox.getChildren().add(lbl("vacationLC"));
        summaryTopLineVbox.getChildren().add(lbl("sickLeaveLC"));
        summaryTopLineVbox.getChildren().add(lbl("maternityLeaveLC"));
        summaryTopLineVbox.getChildren().add(lbl("healthCareLeaveLC"));
        summaryTopLineVbox.getChildren().add(lbl("holidayLC"));
        summaryTopLineVbox.getChildren().add(lbl("storageLC"));
        summaryTopLineVbox.getChildren().add(lbl("usedLC"));
        if (workTimeBalanceSheet == null || workTimeBalanceSheet.getCustomColumns() == null) return;
        for (WtbsCustomColumnDto col : workTimeBalanceSheet.getCustomColumns()) {
            Label colLbl = new Label(col.getName());
            colLbl.setAlignment(Pos.CENTER);
            colLbl.setMinWidth(SUMMARY_CELL_WIDTH);
            colLbl.setMaxWidth(SUMMARY_CELL_WIDTH);
            colLbl.setMinHeight(60);
            colLbl.setMaxHeight(60);
            summaryTopLineVbox.getChildren().add(colLbl);
        }
    }

    /**
     * Builds a localized header label with the fixed summary width and a height of 60, matching
     * the rows below it.
     */
    private Label lbl(String key) {
        Label label = new Label(Lbl.forKey(key));
        label.setAlignment(Pos.CENTER);
        label.setMinWidth(SUMMARY_CELL_WIDTH);
        label.setMaxWidth(SUMMARY_CELL_WIDTH);
        label.setMinHeight(60);
        label.setMaxHeight(60);

        return label;
    }

    /**
     * Each total is computed by converting every entry's value to double, summing, and wrapping
     * the result with BigDecimal.valueOf. For example, required hours of 8, 8 and 0 give a sum box
     * showing 16 with two decimals. An entry list with no entries yields zero for every column.
     */
    private void lineSummary(HBox box, final WtbsLineDataDto line) {
        box.getChildren().clear();
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble(ed -> ed.getRequiredHoursForTheDay().doubleValue()).sum())));
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble(ed -> ed.getWorkedRegularHours().doubleValue()).sum())));
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble(ed -> ed.getPaidOvertimeHours().doubleValue()).sum())));
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble(ed -> ed.getVacationHours().doubleValue()).sum())));
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble(ed -> ed.getSickLeaveHours().doubleValue()).sum())));
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble(ed -> ed.getMaternityLeaveHours().doubleValue()).sum())));
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble(ed -> ed.getHealthCareLeaveHours().doubleValue()).sum())));
        // Missing holiday and storage hours count as 0; the other hour fields are read without a null check.
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble(ed -> ed.getHolidayHours() != null ? ed.getHolidayHours().doubleValue() : 0).sum())));
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble(ed -> ed.getToStorage() != null ? ed.getToStorage().doubleValue() : 0).sum())));
        // The sum of hours taken from storage is shown under the usedLC header.
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble(ed -> ed.getFromStorage() != null ? ed.getFromStorage().doubleValue() : 0).sum())));

        List<WtbsCustomColumnDto> customColumns = workTimeBalanceSheet.getCustomColumns();
        if (customColumns == null) return;
        for (WtbsCustomColumnDto col : customColumns) {
            // A custom column's value for this line is found by matching the line's guid. If the
            // guid is null, the values list is null or no value matches, the box shows zero.
            WtbsCustomColumnValueDto valueDto = col.getValues() == null ? null : col.getValues().stream()
                    .filter(v -> line.getGuid() != null && line.getGuid().equals(v.getLineDataGuid()))
                    .findFirst()
                    .orElse(null);
            BigDecimal val = valueDto == null || valueDto.getValue() == null ? BigDecimal.ZERO : valueDto.getValue();
            box.getChildren().add(createSumBox(val));
        }
    }

    /**
     * Wraps a value formatted to two decimals in a fixed-size bordered box, so sums line up with
     * the header labels.
     */
    private Node createSumBox(BigDecimal bigDecimal) {
        VBox box = new VBox();
        box.getStyleClass().add("greenBackgroundTransparent");
        box.setAlignment(Pos.CENTER);
        box.setMinWidth(SUMMARY_CELL_WIDTH);
        box.setMaxWidth(SUMMARY_CELL_WIDTH);
        setDefaultCellHeight(box);

        box.getChildren().add(new Label(DecimalUtil.formatBigDecimal(bigDecimal, 2)));

        return box;
    }

    /**
     * The employee's name followed by the storage label text, shown on every day cell of the line.
     */
    private String createTooltipText(WtbsLineDataDto line, String storageText) {
        return StringUtils.getPersonName(line.getEmployee()) + " " + storageText;
    }

    /**
     * Highlights the hovered cell, the employee and storage entries for its row, and the day
     * header for its column, all found by shared index. The summary row is not highlighted.
     */
    private void mouseInListener(int rowIndex, int colIndex) {
        highlight(getNodeByRowColumnIndex(entriesBox, rowIndex, colIndex));
        highlight(getChildrenByIndex(employeeVbox, rowIndex));
        highlight(getChildrenByIndex(storageVbox, rowIndex));
        highlight(getChildrenByIndex(daysHbox, colIndex));
    }

    private void mouseOutListener(int rowIndex, int colIndex) {
        unhighlight(getNodeByRowColumnIndex(entriesBox, rowIndex, colIndex));
        unhighlight(getChildrenByIndex(employeeVbox, rowIndex));
        unhighlight(getChildrenByIndex(storageVbox, rowIndex));
        unhighlight(getChildrenByIndex(daysHbox, colIndex));
    }

    /**
     * The contains check prevents adding the style class twice. ObservableList.remove removes one
     * occurrence, so a duplicate would leave a node highlighted after the mouse exits.
     */
    private void highlight(Node node) {
        if (node != null && !node.getStyleClass().contains("hoverablehover")) {
            node.getStyleClass().add("hoverablehover");
        }
    }

    private void unhighlight(Node node) {
        if (node != null) {
            node.getStyleClass().remove("hoverablehover");
        }
    }

    /**
     * Holds the day's sum text and the edited marker side by side.
     */
    private HBox createInnerCellBox(Label summary, Label editedInfo) {
        HBox innerCellBox = new HBox();
        innerCellBox.setAlignment(Pos.CENTER);
        innerCellBox.getChildren().add(summary);
        innerCellBox.getChildren().add(editedInfo);
        return innerCellBox;
    }

    /**
     * Width 50 matches createTopLineBox, so each day header stays above its column of cells.
     */
    private VBox createCellBox(HBox innerCellBox) {
        VBox cellBox = new VBox();
        cellBox.setMinWidth(50);
        cellBox.setMaxWidth(50);
        cellBox.setAlignment(Pos.CENTER);
        setDefaultCellHeight(cellBox);
        cellBox.getChildren().add(innerCellBox);
        return cellBox;
    }

    /**
     * The label starts empty and gets its text from refreshLineSummary before its width is fixed.
     */
    private Label createEmployeeStorageLabel(WtbsLineDataDto line) {
        final Label employeeStorage = new Label("");
        refreshLineSummary(employeeStorage, line);

        setStorageWidth(employeeStorage);
        return employeeStorage;
    }

    private Node createTopLineBox(LocalDate currentDate) {
        VBox topLineBox = new VBox();
        topLineBox.setMinWidth(50);
        topLineBox.setMaxWidth(50);
        topLineBox.setMinHeight(60);
        topLineBox.setMaxHeight(60);
        topLineBox.setAlignment(Pos.CENTER);
        // Day of month, then month number, each followed by a period and without leading zeros.
        Label dayNumberCell = new Label(currentDate.getDayOfMonth() + "." + currentDate.getMonthValue() + ".");
        dayNumberCell.setAlignment(Pos.CENTER);
        topLineBox.getChildren().add(dayNumberCell);
        // The weekday name is shortened to its first three characters.
        String dayText = DateTimeUtil.getDayOfWeek(DateTimeUtil.localDateToMillis(currentDate))
                .substring(0, 3);
        Label dayTextCell = new Label(dayText);
        dayTextCell.setAlignment(Pos.CENTER);
        topLineBox.getChildren().add(dayTextCell);
        return topLineBox;
    }

    private void setEmployeeWidth(Label lbl) {
        lbl.setMinWidth(180);
        lbl.setMaxWidth(180);
    }

    private void setStorageWidth(Label lbl) {
        lbl.setMinWidth(100);
        lbl.setMaxWidth(100);
    }

    /**
     * Shows the employee's stored hours and, in parentheses, the net change on this sheet (hours
     * to storage minus hours from storage). With 5 hours to storage and 2 from storage, the
     * difference is 3 and gets a leading plus sign. Zero and negative differences get no added
     * sign. Entries with null storage values are skipped.
     */
    private void refreshLineSummary(Label employeeStorage, WtbsLineDataDto line) {
        String empStoredHours = DecimalUtil.formatBigDecimal(line.getEmployee().getStoredHours(), 2);
        BigDecimal fromStorage = BigDecimal.valueOf(line.getEntries().stream()
                .filter(entry -> entry.getFromStorage() != null)
                .mapToDouble(entry -> entry.getFromStorage().doubleValue())
                .sum());
        BigDecimal toStorage = BigDecimal.valueOf(line.getEntries().stream()
                .filter(entry -> entry.getToStorage() != null)
                .mapToDouble(entry -> entry.getToStorage().doubleValue())
                .sum());
        BigDecimal storageDifference = toStorage.subtract(fromStorage);
        String diff = (storageDifference.compareTo(BigDecimal.ZERO) > 0 ? "+" : "") + DecimalUtil.formatBigDecimal(storageDifference);
        employeeStorage.setText(empStoredHours + " (" + diff + ")");
    }

    private void refreshCellSummary(VBox cellBox, ImageView okImg, ImageView changeImg, HBox innerBox,
                                    Label summary, Label editedInfo, WtbsLineEntryDataDto entry) {
        summary.setText(WTBSUtil.sumForDayStr(entry));

        // The cell is cleared and rebuilt, so only the single child chosen below remains.
        cellBox.getChildren().clear();
        // A day whose hour sum is zero shows only an image: the yellow check if the entry was
        // edited, otherwise the green check. Any other sum shows the summary text instead; for
        // example, a sum of 8 on an edited entry shows the sum followed by an asterisk.
        if (BigDecimal.ZERO.compareTo(WTBSUtil.sumForDay(entry)) == 0) {
            if (entry.isEdited()) {
                cellBox.getChildren().add(changeImg);
            } else {
                cellBox.getChildren().add(okImg);
            }
        } else {
            cellBox.getChildren().add(innerBox);
        }

        if (entry.isEdited()) {
            editedInfo.setText("*");
        } else {
            editedInfo.setText("");
        }
    }

    /**
     * Linear scan over the grid's children. Every child is added with GridPane.add, so each one
     * has both a row and a column index. Returns null if no child is found.
     */
    public Node getNodeByRowColumnIndex(final GridPane gridPane, final int row, final int column) {
        for (Node node : gridPane.getChildren()) {
            if(GridPane.getRowIndex(node) == row && GridPane.getColumnIndex(node) == column) {
                return node;
            }
        }

        return null;
    }

    /**
     * Returns null when the index is past the end of the pane's children; highlight and
     * unhighlight ignore null.
     */
    private Node getChildrenByIndex(Pane box, int rowIndex) {
        if (box.getChildren().size() > rowIndex) {
            return box.getChildren().get(rowIndex);
        }
        return null;
    }

    /**
     * A fixed height of 60 is shared by headers, day cells, name cells, storage cells and sum
     * boxes, so rows stay aligned across the separate panes.
     */
    private void setDefaultCellHeight(Region region) {
        region.setMinHeight(60);
        region.setMaxHeight(60);
        region.getStyleClass().add("blackborder");
    }

    public void excelExportClicked(ActionEvent actionEvent) {
        // Exports only the currently shown sheet, passing its id as a single-element list.
        DownloadExcelWorkTimeBalanceSheet.downloadAndShowExcelWorkTimeBalanceSheet(Collections.singletonList(workTimeBalanceSheetId));
    }

    /**
     * The only entry point for choosing a sheet; it stores the id and immediately starts loading
     * it.
     */
    public void setWorkTimeBalanceSheet(UUID workTimeBalanceSheetId) {
        this.workTimeBalanceSheetId = workTimeBalanceSheetId;
        refresh();
    }

    public void refresh() {
        // Guards against a call made before any sheet id has been set.
        if (workTimeBalanceSheetId == null) throw new IllegalArgumentException("Provided work time balance sheet ID should not be null!");

        GetWorkTimeBalanceSheet getWorkTimeBalanceSheet = new GetWorkTimeBalanceSheet(workTimeBalanceSheetId);
        // The sheet is stored and the view rebuilt only after the asynchronous load completes;
        // until then the previous content stays on screen.
        getWorkTimeBalanceSheet.asyncWithHandler(event -> {
            workTimeBalanceSheet = getWorkTimeBalanceSheet.getValue().getWorkTimeBalanceSheet();
            updateFields();
        });
    }
}
