/*
 * Shows one work time or leave, loaded from the server by guid, in read-only labels. For entries
 * of type WORK_TIME it also adds an entry view whose approve, reject and edit actions act on that
 * entry. setWorkTime stores the guid and calls refresh, and every successful action calls refresh
 * again, so the labels and the entry view follow the server's current state. The guid is the only
 * state the methods share, and refresh needs it set first.
 */
package solutions.lunalabs.blagajna.base.employees.worktimes.worktimeoverview;

import java.util.List;
import java.util.UUID;

import javafx.fxml.FXML;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.base.employees.worktimes.confirmworktimes.worktimeentryholder.WorkTimeEntryView;
import solutions.lunalabs.blagajna.base.employees.worktimes.editworktime.EditWorkTimePresenter;
import solutions.lunalabs.blagajna.base.util.WorkTimeUtil;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.ConfirmWorkTime;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomFields;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkTime;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RejectWorkTime;
import solutions.lunalabs.blagajna.infrastructure.util.StringConvert;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.enums.CustomFieldGroup;
import solutions.lunalabs.hermes.enums.WorkTimeType;
import solutions.lunalabs.hermes.model.common.customfield.CustomFieldDto;
import solutions.lunalabs.hermes.model.employee.WorkTimeDto;
import solutions.lunalabs.hermes.model.employee.simpledto.WorkTimeSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * Shows one work time or leave. A work time that is not decided yet is shown for confirmation:
 * it can be approved with the accepted regular and overtime hours, rejected or edited.
 */
public class WorkTimeOverviewPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private LabelDisplay employee;
    @FXML
    private LabelDisplay date;
    @FXML
    private LabelDisplay type;
    @FXML
    private LabelDisplay startTime;
    @FXML
    private LabelDisplay endTime;
    @FXML
    private LabelDisplay duration;
    @FXML
    private LabelDisplay regularHours;
    @FXML
    private LabelDisplay overtimeHours;
    @FXML
    private LabelDisplay partialAbsences;
    @FXML
    private LabelDisplay kilometers;
    @FXML
    private LabelDisplay comment;
    @FXML
    private VBox confirmationContainer;

    /**
     * The guid of the shown entry; every refresh reloads by it.
     */
    private UUID guid;

    public void setWorkTime(UUID guid) {
        this.guid = guid;
        refresh();
    }

    /**
     * Reloads the entry, rewrites all labels and rebuilds the confirmation part; it runs on first
     * load and after each approve, reject or edit.
     */
    private void refresh() {
        GetWorkTime get = new GetWorkTime(guid);
        get.asyncWithHandler(event -> {
            WorkTimeSimpleDto workTime = get.getValue().getWorkTime();
            employee.setText(workTime.getEmployeeName());
            date.setText(DateTimeUtil.formatDate(workTime.getDate()));
            // A leave type, when set, is appended in brackets after the work time type name.
            type.setText(StringConvert.fromWorkTimeType(workTime.getWorkTimeType())
                    + (workTime.getWorkLeaveType() != null ? " (" + workTime.getWorkLeaveType().getName() + ")" : ""));
            startTime.setText(DateTimeUtil.formatTime(workTime.getStartTime()));
            endTime.setText(DateTimeUtil.formatTime(workTime.getEndTime()));
            // The duration arrives in milliseconds and is converted to hours before formatting:
            // 27,000,000 ms becomes 7.5 hours. Missing numbers show as empty text.
            duration.setText(workTime.getDuration() != null ? FormattingUtil.fromDoubleToString2(DateTimeUtil.millisToHours(workTime.getDuration())) : "");
            regularHours.setText(workTime.getRegularHours() != null ? FormattingUtil.fromFloatToString2(workTime.getRegularHours()) : "");
            overtimeHours.setText(workTime.getOvertimeHours() != null ? FormattingUtil.fromFloatToString2(workTime.getOvertimeHours()) : "");
            partialAbsences.setText(WorkTimeUtil.partialAbsencesSum(workTime.getPartialAbsences()));
            kilometers.setText(workTime.getKilometers() != null ? DecimalUtil.formatBigDecimal(workTime.getKilometers()) : "");
            // Falls back to the leave comment when the entry has no comment of its own.
            comment.setText(workTime.getComment() != null ? workTime.getComment() : workTime.getWorkLeaveComment());
            // Cleared on every refresh so a reload does not add a second entry view. For types
            // other than WORK_TIME it stays empty.
            confirmationContainer.getChildren().clear();
            if (workTime.getWorkTimeType() == WorkTimeType.WORK_TIME) {
                GetCustomFields getCustomFields = new GetCustomFields(CustomFieldGroup.WORK_TIMES);
                // If the custom fields fail to load, the entry view is still shown, with no custom
                // fields.
                getCustomFields.setOnFailed(e -> showForConfirmation(workTime, List.of()));
                getCustomFields.asyncWithHandler(e -> showForConfirmation(workTime, getCustomFields.getValue().getCustomFields()));
            }
        });
    }

    /**
     * Builds the entry view for the loaded work time and connects its approve, reject and edit
     * actions to server calls or the edit dialog.
     */
    private void showForConfirmation(WorkTimeSimpleDto workTime, List<CustomFieldDto> customFields) {
        WorkTimeEntryView entryView = new WorkTimeEntryView(workTime, customFields);
        entryView.setOnApproveAction(event -> {
            // Approval sends only the guid and the regular and overtime hours entered in the view.
            WorkTimeDto dto = new WorkTimeDto();
            dto.setGuid(workTime.getGuid());
            dto.setRegularHours(entryView.getRegularHours());
            dto.setOvertimeHours(entryView.getOvertimeHours());
            new ConfirmWorkTime(dto).asyncWithHandler(e -> {
                Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
                refresh();
            });
        });
        entryView.setOnRejectAction(event -> {
            // Rejection sends only the guid.
            WorkTimeDto dto = new WorkTimeDto();
            dto.setGuid(workTime.getGuid());
            new RejectWorkTime(dto).asyncWithHandler(e -> {
                Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
                refresh();
            });
        });
        entryView.setOnEditAction(event -> {
            EditWorkTimePresenter presenter = new EditWorkTimePresenter();
            presenter.setWorkTime(workTime.getGuid());
            // When the edit dialog reports an edit, this view reloads.
            presenter.setActionListener(new ActionListener<>() {
                @Override
                public void edited() {
                    refresh();
                }
            });
            // The edit dialog opens over this popup's container.
            presenter.attachToView(container);
        });
        confirmationContainer.getChildren().add(entryView);
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("workTimeUC");
    }
}
