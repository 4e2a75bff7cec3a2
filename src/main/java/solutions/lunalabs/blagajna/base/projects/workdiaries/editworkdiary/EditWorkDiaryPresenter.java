package solutions.lunalabs.blagajna.base.projects.workdiaries.editworkdiary;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.nativelayouts.select.NativeSelectPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkDiary;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RemoveWorkDiary;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateWorkDiary;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextAreaDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.project.simpledto.WorkSubOrderSimpleDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkDiaryDto;

/**
 * Adds or edits a work diary; an existing one can also be deleted. Opened with the guid to edit, or null
 * for a new one.
 */
public class EditWorkDiaryPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private ViewTitle title;
    @FXML
    private HorizontalTextFieldSearchDtoButton<WorkSubOrderSimpleDto> workSubOrder;
    @FXML
    private HorizontalDateInput date;
    @FXML
    private HorizontalTextDtoInput hours;
    @FXML
    private HorizontalTextAreaDtoInput description;
    @FXML
    private HorizontalCheckboxDtoInput finished;
    @FXML
    private JFXButton deleteBtn;

    /**
     * Where the pickers of linked entities open; the dialog itself when not set.
     */
    private Pane pickerContainer;

    private WorkDiaryDto workDiary;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        workSubOrder.getSearchButton().setOnAction(event -> pickWorkSubOrder());
        setFocus(date);
    }

    public void setParentContainer(Pane parentContainer) {
        this.pickerContainer = parentContainer;
    }

    /**
     * Loads the work diary to edit; null starts a new one.
     */
    public void setWorkDiary(UUID guid) {
        if (guid == null) {
            workDiary = new WorkDiaryDto();
            title.setLabel(Lbl.forKey("newWorkDiaryUC"));
            container.getActionButtons().remove(deleteBtn);
            showValues();
        } else {
            title.setLabel(Lbl.forKey("editWorkDiaryUC"));
            GetWorkDiary get = new GetWorkDiary(guid);
            get.asyncWithHandler(event -> {
                workDiary = get.getValue().getWorkDiary();
                showValues();
            });
        }
    }

    private void showValues() {
        workSubOrder.setSelectedObject(workDiary.getWorkSubOrder());
        workSubOrder.setText(workDiary.getWorkSubOrder() == null ? "" : workDiary.getWorkSubOrder().getName());
        date.setValue(workDiary.getDate());
        hours.setText(workDiary.getHours() == null ? "" : workDiary.getHours().toPlainString());
        description.setText(workDiary.getDescription());
        finished.setSelected(Boolean.TRUE.equals(workDiary.getFinished()));
    }

    private void attachValues() {
        workDiary.setWorkSubOrder(workSubOrder.getSelectedObject());
        workDiary.setDate(date.getValue());
        workDiary.setHours(hours.getBigDecimalNoThrow());
        workDiary.setDescription(description.getText());
        workDiary.setFinished(finished.isSelected());
    }

    private void pickWorkSubOrder() {
        NativeSelectPresenter<Object> presenter = NativeSelectPresenter.create(NativeType.WORK_SUBORDER);
        presenter.setRowSelectedListener(row -> {
            WorkSubOrderSimpleDto selected = new WorkSubOrderSimpleDto();
            selected.setGuid(row.getGuid());
            selected.setName(row.getCells() == null ? null : row.getCells().get("name"));
            workSubOrder.setSelectedObject(selected);
            workSubOrder.setText(selected.getName());
        });
        presenter.attachToView(pickerContainer != null ? pickerContainer : container);
    }

    /**
     * Saves and closes; the list is told whether the work diary was added or edited.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (workDiary == null || !validateFields(this)) {
            return;
        }
        attachValues();
        boolean added = workDiary.getGuid() == null;
        UpdateWorkDiary update = new UpdateWorkDiary(workDiary);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                if (added) {
                    getActionListener().added(update.getValue().getWorkDiary());
                } else {
                    getActionListener().edited();
                }
            }
        });
    }

    /**
     * Deletes the work diary after the user confirms.
     */
    @FXML
    public void deleteClicked(ActionEvent actionEvent) {
        ConfirmationPromptPresenter prompt = new ConfirmationPromptPresenter();
        prompt.setTitle(Lbl.forKey("deleteUC"));
        prompt.setContent(Lbl.forKey("infoConfirmDelete"));
        prompt.setOkClicked(event -> {
            RemoveWorkDiary delete = new RemoveWorkDiary(workDiary.getGuid());
            delete.asyncWithHandler(deleteEvent -> {
                Components.showSnackbar(Lbl.forKey("infoDeleted"));
                closeView();
                if (getActionListener() != null) {
                    getActionListener().deleted();
                }
            });
        });
        prompt.attachToView(container);
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editWorkDiaryUC");
    }
}
