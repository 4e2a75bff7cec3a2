/*
 * Builds the editing screen for one work-time balance sheet. The sheet is loaded asynchronously by
 * id and drawn as a grid with one column per day from start to end date inclusive and one row per
 * line. Each row also gets an employee cell with a level-out button, a storage label, summed hour
 * columns and editable custom-column values. The loaded DTO is shared state: the day-detail
 * dialog, level-out and custom-field edits change it in place, and every save sends the whole DTO,
 * then redraws from the copy the server returns. setWorkTimeBalanceSheet must run first, because
 * refresh() needs the id. Hover highlighting depends on grid row and column indexes matching the
 * child order of the employee, storage and day-header boxes.
 */
package solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.editworktimebalancesheet;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextField;

import java.math.BigDecimal;
import java.net.URL;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.editworktimebalancesheet.wtbsdayentrydetails.WtbsDayEntryDetailsPresenter;
import solutions.lunalabs.blagajna.infrastructure.excel.DownloadExcelWorkTimeBalanceSheet;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.AddWtbsCustomColumn;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.FinishWorkTimeBalanceSheet;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkTimeBalanceSheet;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateWorkTimeBalanceSheet;
import solutions.lunalabs.blagajna.overview.entercomment.EnterCommentPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.enums.Color;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WorkTimeBalanceSheetDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsCustomColumnDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsCustomColumnValueDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsLineDataDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WtbsLineEntryDataDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

@Slf4j
public class EditWorkTimeBalanceSheetPresenter extends LPresenter {

    /**
     * One width shared by header labels, sum boxes and custom-value cells, so each summary column
     * lines up under its header.
     */
    private final float SUMMARY_CELL_WIDTH = 70f;

    @FXML
    private OverviewContainer<CompanyDto> container;
    @FXML
    private HorizontalTextDtoInput dateFrom;
    @FXML
    private HorizontalTextDtoInput dateTo;
    @FXML
    private JFXButton levelOutAll;
    @FXML
    private JFXButton excelExport;
    @FXML
    private JFXButton finish;
    @FXML
    private VBox employeeVbox;
    @FXML
    private VBox storageVbox;
    @FXML
    private HBox daysHbox;
    @FXML
    private GridPane entriesBox;
    @FXML
    private HBox summaryTopLineVbox;
    @FXML
    private VBox summaryVbox;

    /**
     * Id used for the fetch, the Excel export and adding custom columns; it is set by
     * setWorkTimeBalanceSheet, and refresh() throws while it is null.
     */
    private UUID workTimeBalanceSheetId;
    /**
     * Null until the first fetch completes; after each save or column add it is replaced by the
     * sheet the server returns, and any local changes not sent with that call are replaced too.
     */
    private WorkTimeBalanceSheetDto workTimeBalanceSheet;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        container.removeEditBtn();
        container.setPresenter(this);
        // Puts initial focus on the start-date field.
        setFocus(dateFrom);
    }

    /**
     * Returns true at the first entry flagged as edited in any line; only the entries' edited
     * flags are checked, so custom-column values typed into the summary cells are not looked at
     * here.
     */
    @Override
    public boolean isAnythingToSave() {
        for (WtbsLineDataDto line : workTimeBalanceSheet.getLines()) {
            for (WtbsLineEntryDataDto entry : line.getEntries()) {
                if (entry.isEdited()) return true;
            }
        }

        return false;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editWorkTimeBalanceSheetsUC");
    }

    private void updateFields() {
        // Dates are held as epoch millis and turned into display text by DateTimeUtil.
        dateFrom.setText(DateTimeUtil.formatDate(workTimeBalanceSheet.getStartDate()));
        dateTo.setText(DateTimeUtil.formatDate(workTimeBalanceSheet.getEndDate()));

        fillEntries();
    }

    /**
     * Rebuilds the whole grid from the current DTO: every container is cleared and refilled, and
     * new handlers are bound to the new nodes. Level-out relies on this to show recalculated
     * values.
     */
    private void fillEntries() {
        lineSummaryTopRow();

        entriesBox.getChildren().clear();
        daysHbox.getChildren().clear();
        employeeVbox.getChildren().clear();
        storageVbox.getChildren().clear();
        summaryVbox.getChildren().clear();

        // The end date is inclusive; a sheet from the 1st to the 3rd gives three day columns,
        // indexed 0 to 2.
        LocalDate startDate = DateTimeUtil.millisToLocalDate(workTimeBalanceSheet.getStartDate());
        LocalDate endDate = DateTimeUtil.millisToLocalDate(workTimeBalanceSheet.getEndDate());

        // Header row with one box per day of the period
        while (startDate.isBefore(endDate) || startDate.isEqual(endDate)) {
            daysHbox.getChildren().add(createTopLineBox(startDate));
            startDate = startDate.plusDays(1);
        }

        // Line i becomes grid row i and the i-th child of summaryVbox, storageVbox and
        // employeeVbox; the hover listeners find the matching nodes through that shared index.
        for (int i = 0; i < workTimeBalanceSheet.getLines().size(); i++) {
            // Reset, because the header loop has already moved startDate past the end date.
            startDate = DateTimeUtil.millisToLocalDate(workTimeBalanceSheet.getStartDate());
            WtbsLineDataDto line = workTimeBalanceSheet.getLines().get(i);
            // Effectively final copy so the hover lambdas can capture the row.
            int rowIndex = i;
            // Kept as a reference so the day-detail callback can redraw this line's sums in place
            // without a full rebuild.
            HBox lineSummaryNode = new HBox();
            lineSummaryNode.setAlignment(Pos.CENTER);
            lineSummaryNode.setSpacing(6);
            lineSummary(lineSummaryNode, line);
            summaryVbox.getChildren().add(lineSummaryNode);

            // This label's text is also read once for the cell tooltips below, so later storage
            // refreshes change the label but not the tooltips until the next fillEntries.
            Label employeeStorage = createEmployeeStorageLabel(line);
            HBox empStoBox = new HBox(employeeStorage);
            empStoBox.setAlignment(Pos.CENTER_LEFT);
            setDefaultCellHeight(empStoBox);
            storageVbox.getChildren().add(empStoBox);

            HBox employeeBox = new HBox(4);
            employeeBox.getStyleClass().add("greenBackgroundTransparent");
            employeeBox.setAlignment(Pos.CENTER_LEFT);
            Label employeeLbl = new Label(StringUtils.getPersonName(line.getEmployee()));
            setEmployeeWidth(employeeLbl);
            JFXButton levelOutBtn = Components.buttonWithIcon(Components.levelOut, 30.0D);
            Tooltip.install(levelOutBtn, new Tooltip(Lbl.forKey("levelOutUC")));

            // Levels out every entry of this line only, then redraws everything so all cells and
            // sums show the new values.
            levelOutBtn.setOnAction((ActionEvent event) -> {
                for (WtbsLineEntryDataDto e : line.getEntries()) {
                    WTBSUtil.levelOutEntry(e);
                }
                fillEntries();
            });

            employeeBox.getChildren().addAll(employeeLbl, levelOutBtn);
            setDefaultCellHeight(employeeBox);
            employeeVbox.getChildren().add(employeeBox);
            // Counts day columns from 0, in step with the day-header boxes added above.
            int columnIndex = 0;

            while (startDate.isBefore(endDate) || startDate.isEqual(endDate)) {
                LocalDate currentDate = startDate;

                // Takes the first entry whose date matches the column day. With no match the cell
                // stays empty and has no click handler, but it still gets hover highlighting.
                Optional<WtbsLineEntryDataDto> optionalEntry = line.getEntries().stream().filter((entry) -> {
                    return entry.getDate().isEqual(currentDate);
                }).findFirst();

                // Both labels are handed to refreshCellSummary, which rewrites their text whenever
                // the entry changes.
                Label summary = new Label();
                Label editedInfo = new Label("");
                HBox innerCellBox = createInnerCellBox(summary, editedInfo);
                VBox cellBox = createCellBox(innerCellBox);

                Tooltip.install(cellBox, new Tooltip(createTooltipText(line, employeeStorage.getText())));

                if (optionalEntry.isPresent()) {
                    WtbsLineEntryDataDto entry = optionalEntry.get();
                    // Only cells that have an entry are styled clickable and open the detail
                    // dialog.
                    cellBox.getStyleClass().add("clickable");

                    ImageView okImg = new ImageView();
                    okImg.setFitHeight(30.0D);
                    okImg.setFitWidth(30.0D);
                    okImg.setImage(Components.greenCheck);
                    cellBox.getChildren().add(0, okImg);

                    // Both icons are made once per cell; refreshCellSummary chooses which one, if
                    // any, is shown.
                    ImageView changeImg = new ImageView();
                    changeImg.setFitHeight(30.0D);
                    changeImg.setFitWidth(30.0D);
                    changeImg.setImage(Components.yellowCheck);

                    refreshCellSummary(cellBox, okImg, changeImg, innerCellBox, summary, editedInfo, entry);

                    // Each click opens a fresh detail presenter on this entry. Its callback
                    // redraws the line sums, this cell and the storage label; other cells are left
                    // as they are.
                    cellBox.setOnMouseClicked((MouseEvent event) -> {
                        WtbsDayEntryDetailsPresenter presenter = new WtbsDayEntryDetailsPresenter();

                        presenter.setEntry(entry, line.getEmployee(), () -> {
                            lineSummary(lineSummaryNode, line);
                            refreshCellSummary(cellBox, okImg, changeImg, innerCellBox, summary, editedInfo, entry);
                            refreshLineSummary(employeeStorage, line);
                        });

                        presenter.attachToView(container);
                    });
                }

                // Effectively final copy of the column for the hover lambdas.
                int finalColIndex = columnIndex;
                cellBox.setOnMouseEntered((MouseEvent event) -> mouseInListener(rowIndex, finalColIndex));
                cellBox.setOnMouseExited((MouseEvent event) -> mouseOutListener(rowIndex, finalColIndex));
                // GridPane.add takes the column before the row.
                entriesBox.add(cellBox, columnIndex, rowIndex);

                ++columnIndex;
                startDate = startDate.plusDays(1);
            }
        }
    }

    /**
     * Header order must match the order of the sum boxes in lineSummary: required, regular,
     * overtime, vacation, sick, maternity, health care, holiday, to storage ("storageLC"), from
     * storage ("usedLC"), then the custom columns and finally the add button.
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

        // With no custom columns, only the fixed headers and the add button are shown.
        if (workTimeBalanceSheet != null && workTimeBalanceSheet.getCustomColumns() != null) {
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

        // The trailing button opens the prompt for a new custom column name.
        JFXButton addColBtn = new JFXButton("+");
        addColBtn.setOnAction(evt -> addCustomColumnClicked());
        summaryTopLineVbox.getChildren().add(addColBtn);
    }

    /**
     * Fixed 70 by 60 so each header lines up with the sum boxes below it.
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
     * Sums each hour field over the line's entries as doubles, wraps the result with
     * BigDecimal.valueOf and formats it to two decimals. The first seven fields are read without
     * null checks, so each entry must have them set. Entries of 8, 8 and 4 required hours give a
     * required sum of 20.
     */
    private void lineSummary(HBox box, WtbsLineDataDto line) {
        box.getChildren().clear();

        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble((ed) -> ed.getRequiredHoursForTheDay().doubleValue()).sum())));
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble((ed) -> ed.getWorkedRegularHours().doubleValue()).sum())));
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble((ed) -> ed.getPaidOvertimeHours().doubleValue()).sum())));
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble((ed) -> ed.getVacationHours().doubleValue()).sum())));
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble((ed) -> ed.getSickLeaveHours().doubleValue()).sum())));
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble((ed) -> ed.getMaternityLeaveHours().doubleValue()).sum())));
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble((ed) -> ed.getHealthCareLeaveHours().doubleValue()).sum())));
        // Holiday and storage hours may be null and then count as zero.
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble((ed) -> ed.getHolidayHours() != null ? ed.getHolidayHours().doubleValue() : 0.0d).sum())));
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble((ed) -> ed.getToStorage() != null ? ed.getToStorage().doubleValue() : 0.0d).sum())));
        box.getChildren().add(createSumBox(BigDecimal.valueOf(line.getEntries().stream().mapToDouble((ed) -> ed.getFromStorage() != null ? ed.getFromStorage().doubleValue() : 0.0d).sum())));

        // One editable cell per custom column, in the same order as the custom headers.
        List<WtbsCustomColumnDto> customColumns = workTimeBalanceSheet.getCustomColumns();

        if (customColumns != null) {
            for (WtbsCustomColumnDto col : customColumns) {
                // Finds this line's value by its guid. A line with a null guid, or a column
                // without values, yields null, which gives an empty cell whose edits are not
                // stored.
                WtbsCustomColumnValueDto valueDto = col.getValues() == null ? null : col.getValues().stream()
                        .filter(v -> line.getGuid() != null && line.getGuid().equals(v.getLineDataGuid()))
                        .findFirst().orElse(null);

                box.getChildren().add(createEditableCustomCell(valueDto));
            }
        }
    }

    /**
     * Read-only summary cell with the same width and height as the header labels.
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
     * Combines the employee name with the storage text shown at build time.
     */
    private String createTooltipText(WtbsLineDataDto line, String storageText) {
        return StringUtils.getPersonName(line.getEmployee()) + " " + storageText;
    }

    /**
     * Highlights the hovered cell, its employee and storage cells, and its day header; the summary
     * row is not highlighted.
     */
    private void mouseInListener(int rowIndex, int colIndex) {
        highlight(getNodeByRowColumnIndex(entriesBox, rowIndex, colIndex));
        highlight(getChildrenByIndex(employeeVbox, rowIndex));
        highlight(getChildrenByIndex(storageVbox, rowIndex));
        highlight(getChildrenByIndex(daysHbox, colIndex));
    }

    /**
     * Mirror of mouseInListener, clearing the same four nodes.
     */
    private void mouseOutListener(int rowIndex, int colIndex) {
        unhighlight(getNodeByRowColumnIndex(entriesBox, rowIndex, colIndex));
        unhighlight(getChildrenByIndex(employeeVbox, rowIndex));
        unhighlight(getChildrenByIndex(storageVbox, rowIndex));
        unhighlight(getChildrenByIndex(daysHbox, colIndex));
    }

    /**
     * The contains check keeps the style class from being added twice, because the list allows
     * duplicates and remove takes away only one occurrence.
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
     * Holds the hours text and the edited marker side by side.
     */
    private HBox createInnerCellBox(Label summary, Label editedInfo) {
        HBox innerCellBox = new HBox();
        innerCellBox.setAlignment(Pos.CENTER);
        innerCellBox.getChildren().add(summary);
        innerCellBox.getChildren().add(editedInfo);

        return innerCellBox;
    }

    /**
     * 50 wide, the same width as the day-header boxes, so cells line up with their dates.
     */
    private VBox createCellBox(HBox innerCellBox) {
        VBox cellBox = new VBox();
        cellBox.setMinWidth(50.0D);
        cellBox.setMaxWidth(50.0D);
        cellBox.setAlignment(Pos.CENTER);
        setDefaultCellHeight(cellBox);
        cellBox.getChildren().add(innerCellBox);

        return cellBox;
    }

    private Label createEmployeeStorageLabel(WtbsLineDataDto line) {
        Label employeeStorage = new Label("");
        refreshLineSummary(employeeStorage, line);
        setStorageWidth(employeeStorage);

        return employeeStorage;
    }

    /**
     * Header box for one day: for 5 March the first label reads "5.3.", and the second holds the
     * first three characters of the weekday text from DateTimeUtil, which therefore must be at
     * least three characters long.
     */
    private Node createTopLineBox(LocalDate currentDate) {
        VBox topLineBox = new VBox();
        topLineBox.setMinWidth(50.0D);
        topLineBox.setMaxWidth(50.0D);
        topLineBox.setMinHeight(60.0D);
        topLineBox.setMaxHeight(60.0D);
        topLineBox.setAlignment(Pos.CENTER);
        Label dayNumberCell = new Label(currentDate.getDayOfMonth() + "." + currentDate.getMonthValue() + ".");
        dayNumberCell.setAlignment(Pos.CENTER);
        topLineBox.getChildren().add(dayNumberCell);
        String dayText = DateTimeUtil.getDayOfWeek(DateTimeUtil.localDateToMillis(currentDate)).substring(0, 3);
        Label dayTextCell = new Label(dayText);
        dayTextCell.setAlignment(Pos.CENTER);
        topLineBox.getChildren().add(dayTextCell);

        return topLineBox;
    }

    private void setEmployeeWidth(Label lbl) {
        lbl.setMinWidth(180.0D);
        lbl.setMaxWidth(180.0D);
    }

    private void setStorageWidth(Label lbl) {
        lbl.setMinWidth(100.0D);
        lbl.setMaxWidth(100.0D);
    }

    /**
     * Shows the employee's stored hours followed by this sheet's net change, to-storage minus
     * from-storage, with null amounts skipped. For entries of 3 hours to storage and 1 from
     * storage, the difference of 2 gets a "+" prefix. Negative values keep their own minus sign,
     * and zero gets no sign.
     */
    private void refreshLineSummary(Label employeeStorage, WtbsLineDataDto line) {
        String empStoredHours = DecimalUtil.formatBigDecimal(line.getEmployee().getStoredHours(), 2);
        BigDecimal fromStorage = BigDecimal.valueOf(line.getEntries().stream().filter((entry) -> {
            return entry.getFromStorage() != null;
        }).mapToDouble((entry) -> {
            return entry.getFromStorage().doubleValue();
        }).sum());
        BigDecimal toSTorage = BigDecimal.valueOf(line.getEntries().stream().filter((entry) -> {
            return entry.getToStorage() != null;
        }).mapToDouble((entry) -> {
            return entry.getToStorage().doubleValue();
        }).sum());
        BigDecimal storageDifference = toSTorage.subtract(fromStorage);
        String diff = (storageDifference.compareTo(BigDecimal.ZERO) > 0 ? "+" : "") + DecimalUtil.formatBigDecimal(storageDifference);
        employeeStorage.setText(empStoredHours + " (" + diff + ")");
    }

    /**
     * Redraws one day cell from its entry. When the day sum is zero the cell shows only an icon,
     * yellow if the entry is edited and green if not. Otherwise it shows the hours text, followed
     * by "*" when the entry is edited. Because the marker sits inside innerBox, a zero-sum edited
     * entry shows the yellow icon and not the asterisk.
     */
    private void refreshCellSummary(VBox cellBox, ImageView okImg, ImageView changeImg, HBox innerBox, Label summary, Label editedInfo, WtbsLineEntryDataDto entry) {
        summary.setText(WTBSUtil.sumForDayStr(entry));
        cellBox.getChildren().clear();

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
     * Linear scan over all grid children; returns null when no child sits at that row and column.
     */
    public Node getNodeByRowColumnIndex(GridPane gridPane, final int row, final int column) {
        for (Node node : gridPane.getChildren()) {
            if (GridPane.getRowIndex(node) == row && GridPane.getColumnIndex(node) == column) {
                return node;
            }
        }

        return null;
    }

    /**
     * Returns null for an index past the end, which highlight and unhighlight ignore.
     */
    private Node getChildrenByIndex(Pane box, int rowIndex) {
        if (box.getChildren().size() > rowIndex) {
            return box.getChildren().get(rowIndex);
        } else {
            return null;
        }
    }

    /**
     * Besides the fixed 60 height, this also adds the border style to every region it is applied
     * to.
     */
    private void setDefaultCellHeight(Region region) {
        region.setMinHeight(60.0D);
        region.setMaxHeight(60.0D);
        region.getStyleClass().add("blackborder");
    }

    /**
     * Entry point for opening the screen: stores the id and starts the asynchronous load.
     */
    public void setWorkTimeBalanceSheet(UUID workTimeBalanceSheetId) {
        this.workTimeBalanceSheetId = workTimeBalanceSheetId;
        refresh();
    }

    /**
     * Replaces the held sheet and redraws everything; any local changes not in the given sheet are
     * discarded.
     */
    public void refresh(WorkTimeBalanceSheetDto workTimeBalanceSheet) {
        this.workTimeBalanceSheet = workTimeBalanceSheet;
        updateFields();
    }

    /**
     * Loads the sheet by id. A sheet already marked finished is not shown: a red snackbar appears
     * and the view closes.
     */
    public void refresh() {
        if (workTimeBalanceSheetId == null) {
            throw new IllegalArgumentException("Provided work time balance sheet ID should not be null!");
        }

        GetWorkTimeBalanceSheet getWorkTimeBalanceSheet = new GetWorkTimeBalanceSheet(this.workTimeBalanceSheetId);
        getWorkTimeBalanceSheet.asyncWithHandler((WorkerStateEvent event) -> {
            WorkTimeBalanceSheetDto wtbs = getWorkTimeBalanceSheet.getValue().getWorkTimeBalanceSheet();

            if (wtbs.isFinished()) {
                Components.showSnackbarRed(Lbl.forKey("notEditable"));
                closeView();
                return;
            }

            refresh(wtbs);
        });
    }

    /**
     * The export is requested by id only, so unsaved local edits would be missing from it. When
     * any entry is edited, the user is first asked to save; on yes the sheet is saved, redrawn and
     * then exported, and on cancel nothing is exported.
     */
    public void excelExportClicked(ActionEvent actionEvent) {
        if (isAnythingToSave()) {
            ConfirmationPromptPresenter confirmation = new ConfirmationPromptPresenter();
            confirmation.setYesButtonText(Lbl.forKey("saveUC"));
            confirmation.setNoButtonText(Lbl.forKey("cancelUC"));
            confirmation.setContent(Lbl.forKey("saveBeforeExportQuestion"));
            confirmation.setOkClicked(event -> {
                UpdateWorkTimeBalanceSheet update = new UpdateWorkTimeBalanceSheet(workTimeBalanceSheet);
                update.asyncWithHandler((WorkerStateEvent event2) -> {
                    refresh(update.getValue().getWorkTimeBalanceSheet());
                    DownloadExcelWorkTimeBalanceSheet.downloadAndShowExcelWorkTimeBalanceSheet(Collections.singletonList(workTimeBalanceSheetId));
                });
            });

            confirmation.attachToView(container);
        } else {
            DownloadExcelWorkTimeBalanceSheet.downloadAndShowExcelWorkTimeBalanceSheet(Collections.singletonList(workTimeBalanceSheetId));
        }
    }

    /**
     * Levels out every entry of every line, then redraws; nothing is saved until the user saves.
     */
    public void levelOutAllClicked(ActionEvent actionEvent) {
        for(WtbsLineDataDto line : workTimeBalanceSheet.getLines()) {
            for (WtbsLineEntryDataDto entry : line.getEntries()) {
                WTBSUtil.levelOutEntry(entry);
            }
        }

        fillEntries();
    }

    /**
     * Saves only when validateFields accepts the presenter's inputs.
     */
    public void editClicked(ActionEvent actionEvent) {
        if (validateFields(this)) {
            update();
        }
    }

    /**
     * Finishing needs passing validation and an explicit confirmation, shown with a red yes
     * button.
     */
    public void finishClicked(ActionEvent actionEvent) {
        if (validateFields(this)) {
            ConfirmationPromptPresenter confirmation = new ConfirmationPromptPresenter();
            confirmation.setYesButtonText(Lbl.forKey("finishUC"));
            confirmation.setYesButtonStyle(Color.HIGHLIGHT_RED.getValue());
            confirmation.setNoButtonText(Lbl.forKey("cancelUC"));
            confirmation.setContent(Lbl.forKey("finishWtbsConfirmationText"));
            confirmation.setOkClicked(event -> finish());
            confirmation.attachToView(container);
        }
    }

    /**
     * Saves first and redraws from the returned sheet, and only then sends the finish request.
     * Because refresh runs before it, the finish call gets the saved copy. The view closes once
     * the finish call completes.
     */
    private void finish() {
        UpdateWorkTimeBalanceSheet update = new UpdateWorkTimeBalanceSheet(workTimeBalanceSheet);
        update.asyncWithHandler((WorkerStateEvent event) -> {
           refresh(update.getValue().getWorkTimeBalanceSheet());

            FinishWorkTimeBalanceSheet finish = new FinishWorkTimeBalanceSheet(workTimeBalanceSheet);
            finish.asyncWithHandler((WorkerStateEvent event2) -> closeView());
        });
    }

    /**
     * Sends the whole DTO, including levelled-out entries and custom values, and redraws from the
     * server's copy.
     */
    private void update() {
        UpdateWorkTimeBalanceSheet update = new UpdateWorkTimeBalanceSheet(workTimeBalanceSheet);
        update.asyncWithHandler((WorkerStateEvent event) -> {
            refresh(update.getValue().getWorkTimeBalanceSheet());
        });
    }

    /**
     * Editable cell bound to one custom value. Typing writes into the DTO immediately, but the
     * value reaches the server only with the next save.
     */
    private Node createEditableCustomCell(WtbsCustomColumnValueDto valueDto) {
        JFXTextField field = new JFXTextField();
        field.setAlignment(Pos.CENTER);
        field.setMinWidth(SUMMARY_CELL_WIDTH);
        field.setMaxWidth(SUMMARY_CELL_WIDTH);

        if (valueDto != null && valueDto.getValue() != null) {
            field.setText(DecimalUtil.formatBigDecimal(valueDto.getValue(), 2));
        }

        // Accepts both comma and dot as decimal separator; empty or unparsable input clears the value
        field.textProperty().addListener((obs, oldVal, newVal) -> {
            // Without a matching value DTO, typed text is shown but stored nowhere.
            if (valueDto == null) return;
            try {
                // For example, "1,5" is stored as 1.5. If the text does not parse, the value in the
                // DTO is cleared.
                valueDto.setValue(new BigDecimal(newVal.replace(",", ".")));
            } catch (NumberFormatException ignored) {
                valueDto.setValue(null);
            }
        });

        VBox box = new VBox(field);
        box.setAlignment(Pos.CENTER);
        box.setMinWidth(SUMMARY_CELL_WIDTH);
        box.setMaxWidth(SUMMARY_CELL_WIDTH);
        setDefaultCellHeight(box);
        box.getStyleClass().add("greenBackgroundTransparent");

        return box;
    }

    /**
     * Asks for a mandatory column name and sends it with the sheet id. The returned sheet then
     * replaces the local one and is redrawn, so local entry edits not yet saved are replaced as
     * well.
     */
    private void addCustomColumnClicked() {
        EnterCommentPresenter prompt = new EnterCommentPresenter();
        prompt.setTitle(Lbl.forKey("newCustomColumnUC"));
        prompt.setTextFieldLabel(Lbl.forKey("nameUC"));
        prompt.setMandatory(true);
        prompt.setComponentReadableName(Lbl.forKey("newCustomColumnUC"));

        prompt.setOkClicked(event -> {
            AddWtbsCustomColumn sync = new AddWtbsCustomColumn(workTimeBalanceSheetId, prompt.getComment());
            sync.asyncWithHandler(e -> {
                refresh(sync.getValue().getWorkTimeBalanceSheet());
            });
        });

        prompt.attachToView(container);
    }
}
