/*
 * Shows a paged table of work time balance sheets to pick from, filled by a background search.
 * initColumns maps each row's entity to its title, formatted start and end dates, finisher name
 * and employee count, and links page changes to refresh. refresh sends the finishedOnly filter and
 * the current page info to SearchWorkTimeBalanceSheets. When the search completes, the rows are
 * replaced and the page info it returned is stored, so the next page change starts from that.
 * setFinishedOnly must be called before refresh for the filter to reach the search.
 */
package solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.select;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchWorkTimeBalanceSheets;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WorkTimeBalanceSheetSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.NumbersUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

public class SelectWorkTimeBalanceSheetPresenter extends SelectDtoItemTemplate<WorkTimeBalanceSheetSimpleDto> {

    @FXML
    private StackPane container;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, String> colTitle;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, String> colStart;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, String> colEnd;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, String> colFinishedBy;
    @FXML
    private TableColumn<ActionableDtoRowHolder<WorkTimeBalanceSheetSimpleDto>, String> colEmployees;

    /**
     * Stays null unless setFinishedOnly sets it to true, and refresh passes it unchanged, so the
     * search receives either null or true but never false.
     */
    Boolean finishedOnly;

    @Override
    protected void initColumns() {
        colTitle.setCellValueFactory(cellData -> new SimpleStringProperty(StringUtils.getTextForUI(cellData.getValue().getEntity().getTitle())));
        colStart.setCellValueFactory(cellData -> new SimpleStringProperty(DateTimeUtil.formatDate(cellData.getValue().getEntity().getStartDate())));
        colEnd.setCellValueFactory(cellData -> new SimpleStringProperty(DateTimeUtil.formatDate(cellData.getValue().getEntity().getEndDate())));
        colFinishedBy.setCellValueFactory(cellData -> new SimpleStringProperty(StringUtils.getTextForUI(cellData.getValue().getEntity().getFinishedByName())));
        colEmployees.setCellValueFactory(cellData -> new SimpleStringProperty(NumbersUtil.toString(cellData.getValue().getEntity().getEmployeeCount())));

        // Each page change reruns refresh, which reads the page info at that moment, so the search
        // asks for the page just selected.
        setPageChangedListener(this::refresh);
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectWorkTimeBalanceSheetsUC");
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getDocumentationKeyGuid() {
        return "40b203e5-18c6-4b36-8dd5-ccf3cdd4bc20";
    }

    public void setFinishedOnly() {
        finishedOnly = true;
    }

    @Override
    public void refresh() {
        SearchWorkTimeBalanceSheets searchBalanceSheets = new SearchWorkTimeBalanceSheets(finishedOnly, getPageInfo());

        searchBalanceSheets.asyncWithHandler(event -> {
            replaceAllItems(searchBalanceSheets.getValue().getWorkTimeBalanceSheetDtos());
            // The page info is taken from the response rather than the request, so the pager
            // reflects what the search actually returned.
            setPageInfo(searchBalanceSheets.getValue().getPageInfo());
        });
    }
}
