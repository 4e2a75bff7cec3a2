/*
 * Popup form that creates a work time balance sheet and starts it in one step. initializePresenter
 * sets the date range to the current month so far, proposes a title from the chosen employee
 * group, and connects the group search button to a native group picker. On the edit action, the
 * fields are validated, a DTO is built from them and sent with StartWorkTimeBalanceSheet. A
 * returned sheet is reported to the action listener and the popup closes, while a null result
 * shows a permission snackbar. lastAutoTitle keeps a title the user typed from being overwritten.
 */
package solutions.lunalabs.blagajna.base.employees.worktimebalancesheets.startwtbs;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.time.LocalDate;
import java.util.Collections;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.nativelayouts.select.NativeSelectPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.StartWorkTimeBalanceSheet;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateRangeInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.employee.EmployeeGroupDto;
import solutions.lunalabs.hermes.model.employee.worktimebalancesheet.WorkTimeBalanceSheetSimpleDto;

public class StartWTBSPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private HorizontalTextDtoInput title;
    @FXML
    private HorizontalDateRangeInput dateRange;
    @FXML
    private HorizontalTextFieldSearchDtoButton<EmployeeGroupDto> groupSearchField;
    @FXML
    private JFXButton close;
    @FXML
    private JFXButton createAndStart;

    /**
     * Holds the last title proposed by updateSuggestedTitle. It is null until the first call,
     * which lets that first call always write the title.
     */
    private String lastAutoTitle;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        dateRange.removeCheckBox();
        LocalDate now = LocalDate.now();
        // From the first day of the current month until today
        dateRange.setDateFrom(now.minusDays(now.getDayOfMonth() - 1));
        dateRange.setDateTo(LocalDate.now());

        // This runs before the range listener is attached and while no group is selected, so the
        // title starts as the allEmployees label.
        updateSuggestedTitle();

        dateRange.setDateRangeListener(new HorizontalDateRangeInput.DateRangeListener() {
            @Override
            public void dateFromAction() { updateSuggestedTitle(); }
            @Override
            public void dateToAction() { updateSuggestedTitle(); }
            @Override
            public void checkBoxAction() {}
        });

        setupGroupSelect();
        removeEnterKeyEvent();
        setFocus(dateRange);
    }

    private void updateSuggestedTitle() {
        EmployeeGroupDto group = groupSearchField.getSelectedObject();
        String groupName = group != null ? group.getName() : Lbl.forKey("allEmployees");
        String current = title.getText();
        // Overwrite the title only if the user has not typed a custom one
        if (lastAutoTitle == null || current.isEmpty() || current.equals(lastAutoTitle)) {
            title.setText(groupName);
        } else {
            title.setSuggestedValues(Collections.singletonList(groupName));
        }

        // This is updated in both branches, so the next comparison is against the latest proposal,
        // even when the user kept a custom title.
        lastAutoTitle = groupName;
    }

    private void setupGroupSelect() {
        groupSearchField.getSearchButton().setOnAction(event -> {
            NativeSelectPresenter<EmployeeGroupDto> presenter = NativeSelectPresenter.create(NativeType.EMPLOYEE_GROUP);
            presenter.setHereItemSelectedListener(new DtoItemSelectedListener<EmployeeGroupDto>() {
                @Override
                public void selectedItem(EmployeeGroupDto employeeGroupDto) {
                    groupSearchField.setSelectedObject(employeeGroupDto);
                    groupSearchField.setText(employeeGroupDto.getName());
                    updateSuggestedTitle();
                }
            });
            // The picker is shown inside this popup's container, and the listener above fills the
            // field and refreshes the suggested title.
            presenter.attachToView(container);
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editWorkTimeBalanceSheetsUC");
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (validateFields(this)) {
            saveAndStart();
        }
    }

    private WorkTimeBalanceSheetSimpleDto createDto() {
        WorkTimeBalanceSheetSimpleDto dto = new WorkTimeBalanceSheetSimpleDto();
        // An empty title falls back to the field's prompt text.
        dto.setTitle(title.getText().isEmpty() ? title.getPromptText() : title.getText());
        dto.setStartDate(dateRange.getValueInMillisFrom());
        dto.setEndDate(dateRange.getValueInMillisTo());
        // With no group selected, the group guid is left unset on the DTO.
        if (groupSearchField.getSelectedObject() != null) {
            dto.setGroupGuid(groupSearchField.getSelectedObject().getGuid());
        }

        return dto;
    }

    private void saveAndStart() {
        StartWorkTimeBalanceSheet start = new StartWorkTimeBalanceSheet(createDto());

        start.asyncWithHandler(event -> {
            // A null sheet in the response is treated as missing permission, so the popup stays
            // open and only a snackbar is shown.
            if (start.getValue().getWorkTimeBalanceSheetSimple() != null) {
                if (getActionListener() != null) {
                    getActionListener().added(start.getValue().getWorkTimeBalanceSheetSimple());
                }
                closeView();
            } else {
                Components.showSnackbar(Lbl.forKey("infoNoPermEdit"));
            }
        });
    }
}
