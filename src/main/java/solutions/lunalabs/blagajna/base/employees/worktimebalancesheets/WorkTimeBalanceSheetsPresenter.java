/*
 * Shows work time balance sheets in a paged table, filtered by two date-range inputs, and opens
 * sub-views to start, edit, preview, delete or bulk-export sheets. initializePresenter wires the
 * container's listeners and the column factories, then calls refresh. refresh sends an
 * asynchronous SearchWorkTimeBalanceSheets request and, in its handler, rebuilds the table's item
 * list with one action row per returned sheet. The start, edit, preview and delete flows all
 * attach to parentContainer and call refresh when they complete or close, so the table is reloaded
 * from the server afterwards.
 */
package solutions.lunalabs.blagajna.base.employees.worktimebalancesheets;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;

import java.math.BigDecimal;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;

import solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.editworktimebalancesheet.EditWorkTimeBalanceSheetPresenter;
import solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.select.SelectWorkTimeBalanceSheetPresenter;
import solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.startwtbs.StartWTBSPresenter;
import solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.viewworktimebalancesheet.ViewWorkTimeBalanceSheetPresenter;
import solutions.lunalabs.blagajna.infrastructure.adapters.BigDecimalStringConverter;
import solutions.lunalabs.blagajna.infrastructure.adapters.DateColumnCallback;
import solutions.lunalabs.blagajna.infrastructure.excel.DownloadExcelWorkTimeBalanceSheet;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteWtbs;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchWorkTimeBalanceSheets;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.MainListContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateRangeInput;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.enums.Color;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WorkTimeBalanceSheetSimpleDto;
import solutions.lunalabs.hermes.transport.employee.worktimebalancesheet.WorkTimeBalanceSheetDtoResponse;

public class WorkTimeBalanceSheetsPresenter extends LPresenter {

    /**
     * Holds the table, the search field, the paging state and the back button, and is also the
     * parent that every sub-view and prompt attaches to.
     */
    @FXML
    private MainListContainer<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>> parentContainer;
    /**
     * Its from and to bounds, in milliseconds, are the first two filter arguments of every search.
     */
    @FXML
    private HorizontalDateRangeInput dateStart;
    /**
     * Its from and to bounds are the third and fourth filter arguments of every search, after
     * those of dateStart.
     */
    @FXML
    private HorizontalDateRangeInput dateEnd;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, String> colTitle;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, Date> colStartDate;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, Date> colEndDate;
    /**
     * Reads the row holder's "checkBox" property, which refresh fills with a disabled checkbox for
     * each row.
     */
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, JFXCheckBox> colFinished;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, String> colFinishedBy;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, Integer> colEmployees;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, BigDecimal> colRequiredHours;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, BigDecimal> colWorkedRegularHours;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, BigDecimal> colPaidOvertimeHours;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, BigDecimal> colVacationHours;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, BigDecimal> colSickLeaveHours;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, BigDecimal> colMaternityLeaveHours;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, BigDecimal> colHealthCareLeaveHours;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, BigDecimal> colToStorage;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, BigDecimal> colFromStorage;
    /**
     * Reads the row holder's "button": edit for unfinished sheets, preview for finished ones.
     */
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, JFXButton> colEdit;
    /**
     * Reads "button2", which refresh sets only on unfinished rows, so finished sheets get no
     * remove button.
     */
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, JFXButton> colRemove;

    /**
     * The same list is installed as the table's items, so refresh clears and refills it through
     * getTable().getItems().
     */
    private ObservableList<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>> balanceSheets;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        parentContainer.getNameLbl().setText(Lbl.forKey("workTimeBalanceSheetsUC"));
        // Typing a search or changing page reloads without resetting the page number, while
        // reset-filters goes through refresh() and restarts at page one.
        this.parentContainer.setSearchListener(((searchString, searchOnServer) -> refresh(false)));
        this.parentContainer.getBackButton().setOnMouseReleased(event -> closeView());
        this.parentContainer.setPageChangedListener(() -> refresh(false));
        this.parentContainer.addResetFiltersButton(event -> refresh());

        // A change to either bound or to the range checkbox reloads from the first page.
        this.dateStart.setDateRangeListener(new HorizontalDateRangeInput.DateRangeListener() {
            @Override
            public void dateFromAction() {
                refresh();
            }

            @Override
            public void dateToAction() {
                refresh();
            }

            @Override
            public void checkBoxAction() {
                refresh();
            }
        });

        // The end-date range is wired the same way, so any change to it also restarts at page one.
        this.dateEnd.setDateRangeListener(new HorizontalDateRangeInput.DateRangeListener() {
            @Override
            public void dateFromAction() {
                refresh();
            }

            @Override
            public void dateToAction() {
                refresh();
            }

            @Override
            public void checkBoxAction() {
                refresh();
            }
        });

        this.balanceSheets = FXCollections.observableArrayList();
        this.parentContainer.getTable().setItems(balanceSheets);

        this.colTitle.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().getEntity().getTitle()));
        // One callback instance formats both date columns with a day, month, year pattern.
        DateColumnCallback<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>> dateColumnCallback = new DateColumnCallback<>("dd. MM. yyyy");
        this.colStartDate.setCellFactory(dateColumnCallback);
        // The start date is a nullable boxed value in milliseconds; the null check keeps a missing
        // date from being unboxed into new Date and leaves the cell without a value.
        this.colStartDate.setCellValueFactory(param -> param.getValue().getEntity().getStartDate() == null ? null : new ReadOnlyObjectWrapper<>(new Date(param.getValue().getEntity().getStartDate())));
        this.colEndDate.setCellFactory(dateColumnCallback);
        this.colEndDate.setCellValueFactory(param -> param.getValue().getEntity().getEndDate() == null ? null : new ReadOnlyObjectWrapper<>(new Date(param.getValue().getEntity().getEndDate())));
        // The column reads the row holder's property, not the DTO, because the checkbox lives on
        // the holder.
        this.colFinished.setCellValueFactory(new PropertyValueFactory<>("checkBox"));
        this.colFinishedBy.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().getEntity().getFinishedByName()));
        this.colEmployees.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().getEntity().getEmployeeCount()));
        // Each hour column gets its own text-field cell factory with a BigDecimalStringConverter
        // built with 2, the same for all nine BigDecimal columns.
        this.colRequiredHours.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalStringConverter(2)));
        this.colRequiredHours.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().getEntity().getRequiredHours()));
        this.colWorkedRegularHours.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalStringConverter(2)));
        this.colWorkedRegularHours.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().getEntity().getWorkedRegularHours()));
        this.colPaidOvertimeHours.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalStringConverter(2)));
        this.colPaidOvertimeHours.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().getEntity().getPaidOvertimeHours()));
        this.colVacationHours.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalStringConverter(2)));
        this.colVacationHours.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().getEntity().getVacationHours()));
        this.colSickLeaveHours.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalStringConverter(2)));
        this.colSickLeaveHours.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().getEntity().getSickLeaveHours()));
        this.colMaternityLeaveHours.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalStringConverter(2)));
        this.colMaternityLeaveHours.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().getEntity().getMaternityLeaveHours()));
        this.colHealthCareLeaveHours.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalStringConverter(2)));
        this.colHealthCareLeaveHours.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().getEntity().getHealthCareLeaveHours()));
        this.colToStorage.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalStringConverter(2)));
        this.colToStorage.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().getEntity().getToStorage()));
        this.colFromStorage.setCellFactory(TextFieldTableCell.forTableColumn(new BigDecimalStringConverter(2)));
        this.colFromStorage.setCellValueFactory(param -> new ReadOnlyObjectWrapper<>(param.getValue().getEntity().getFromStorage()));
        this.colEdit.setCellValueFactory(new PropertyValueFactory<>("button"));
        this.colRemove.setCellValueFactory(new PropertyValueFactory<>("button2"));

        // The first load resets to page one and uses whatever the date inputs hold at start, and
        // focus then goes to the search field.
        refresh();
        setFocus(this.parentContainer.getSearchPresenter().getIskanjeField());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("workTimeBalanceSheetsUC");
    }

    /**
     * Opens the start view; once a sheet has been added, the list reloads from page one and the
     * editor opens straight away for the new sheet, while edited() is a no-op.
     */
    public void addNew(ActionEvent actionEvent) {
        StartWTBSPresenter start = new StartWTBSPresenter();

        start.setActionListener(new ActionListener<WorkTimeBalanceSheetSimpleDto>() {
            @Override
            public void edited() {

            }

            @Override
            public void added(WorkTimeBalanceSheetSimpleDto addedDto) {
                refresh();
                // showEditView refuses finished sheets, so a new sheet opens only if it comes back
                // unfinished.
                showEditView(addedDto);
            }
        });
        start.attachToView(parentContainer);
    }

    /**
     * Opens a multi-select picker of sheets and hands the GUIDs of the chosen items, in list
     * order, to the Excel download; nothing here changes data, so no refresh follows.
     */
    public void bulkExport(ActionEvent actionEvent) {
        SelectWorkTimeBalanceSheetPresenter select = new SelectWorkTimeBalanceSheetPresenter();
        select.enableMultiselect();
        select.setItemSelectedListener(new DtoItemSelectedListener<WorkTimeBalanceSheetSimpleDto>() {
            @Override
            public void selectedItems(List<WorkTimeBalanceSheetSimpleDto> items) {
                DownloadExcelWorkTimeBalanceSheet.downloadAndShowExcelWorkTimeBalanceSheet(items.stream().map(WorkTimeBalanceSheetSimpleDto::getGuid).collect(Collectors.toList()));
            }
        });
        select.attachToView(parentContainer);

    }

    /**
     * Asks for confirmation with a red delete button; only a click on yes sends DeleteWtbs, and
     * cancelling leaves the table untouched.
     */
    private void deleteWtbs(WorkTimeBalanceSheetSimpleDto wtbs) {
        ConfirmationPromptPresenter confirmation = new ConfirmationPromptPresenter();
        confirmation.setYesButtonText(Lbl.forKey("deleteUC"));
        confirmation.setYesButtonStyle(Color.HIGHLIGHT_RED.getValue());
        confirmation.setNoButtonText(Lbl.forKey("cancelUC"));
        confirmation.setContent(Lbl.forKey("deleteWtbsConfirmationText"));
        // The delete runs asynchronously, and its handler reloads from page one so the removed
        // sheet disappears and paging is recomputed.
        confirmation.setOkClicked(event -> new DeleteWtbs(wtbs.getGuid()).asyncWithHandler(workerEvent -> {
            refresh();
        }));
        confirmation.attachToView(parentContainer);
    }

    /**
     * Opens the read-only view for finished sheets by GUID and reloads the list from page one
     * after it closes.
     */
    private void showViewMode(WorkTimeBalanceSheetSimpleDto wtbs) {
        ViewWorkTimeBalanceSheetPresenter presenter = new ViewWorkTimeBalanceSheetPresenter();
        presenter.setWorkTimeBalanceSheet(wtbs.getGuid());
        presenter.setAfterCloseListener(event -> refresh());
        presenter.attachToView(parentContainer);
    }

    /**
     * A null sheet opens the editor with no sheet set, a finished sheet only shows a red snackbar
     * and returns without attaching the editor, and any other sheet is loaded by GUID.
     */
    private void showEditView(WorkTimeBalanceSheetSimpleDto wtbs) {
        EditWorkTimeBalanceSheetPresenter editWTBSPresenter = new EditWorkTimeBalanceSheetPresenter();
        if (wtbs != null) {
            if (wtbs.isFinished()) {
                Components.showSnackbarRed(Lbl.forKey("notEditable"));
                return;
            } else {
                editWTBSPresenter.setWorkTimeBalanceSheet(wtbs.getGuid());
            }
        }
        // Closing the editor reloads from page one, so totals changed in the editor show up in the
        // row.
        editWTBSPresenter.setAfterCloseListener(event -> refresh());
        editWTBSPresenter.attachToView(parentContainer);
    }

    private void refresh() {
        refresh(true);
    }

    /**
     * With firstPage true the container's page number is reset before the request, so filter
     * changes never land on a page past the new result count.
     */
    private void refresh(boolean firstPage) {
        if (firstPage) {
            this.parentContainer.resetPageNumber();
        }
        // Filter bounds and page info are read when the request is built, so later input changes
        // need another refresh.
        SearchWorkTimeBalanceSheets search = new SearchWorkTimeBalanceSheets(dateStart.getValueInMillisFrom(), dateStart.getValueInMillisTo(), dateEnd.getValueInMillisFrom(), dateEnd.getValueInMillisTo(), parentContainer.getPageInfo());
        search.asyncWithHandler(workerEvent -> {
            WorkTimeBalanceSheetDtoResponse response = search.getValue();
            // The response's page info is written back so the container's paging controls match
            // this result.
            this.parentContainer.setPageInfo(response.getPageInfo());

            // Rows are cleared only once the response has arrived, so the old page stays visible
            // while the request runs.
            this.parentContainer.getTable().getItems().clear();
            // A null sheet list leaves the table empty instead of failing.
            if (response.getWorkTimeBalanceSheetDtos() != null) {
                for (WorkTimeBalanceSheetSimpleDto dto : response.getWorkTimeBalanceSheetDtos()) {
                    // The click handlers read eh.getEntity() when clicked, and each row holder is
                    // captured by its own lambdas, so every button acts on its own row's sheet.
                    ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto> eh = ActionableDtoRowHolder.create(dto);
                    // Unfinished sheets get edit and remove buttons; finished sheets get a single
                    // preview button in the first slot and nothing in the second.
                    if (!dto.isFinished()) {
                        eh.setButton(Components.buttonEditUser());
                        eh.getButton().setOnAction(event -> showEditView(eh.getEntity()));
                        eh.setButton2(Components.buttonRemove());
                        eh.getButton2().setOnAction(event -> deleteWtbs(eh.getEntity()));
                    } else {
                        // finished sheets can only be previewed
                        eh.setButton(Components.buttonWithIcon(Components.preview, 30d));
                        eh.getButton().setOnAction(event -> showViewMode(eh.getEntity()));
                    }

                    // The checkbox is disabled, so it only shows the finished flag and can't
                    // change it; the fixed 15-pixel width keeps it centred in its column.
                    JFXCheckBox cb  = new JFXCheckBox();
                    cb.setAlignment(Pos.CENTER);
                    cb.setMinWidth(15);
                    cb.setMaxWidth(15);
                    cb.setSelected(dto.isFinished());
                    cb.setDisable(true);
                    eh.setCheckBox(cb);
                    this.parentContainer.getTable().getItems().add(eh);
                }
            }
        });
    }
}
