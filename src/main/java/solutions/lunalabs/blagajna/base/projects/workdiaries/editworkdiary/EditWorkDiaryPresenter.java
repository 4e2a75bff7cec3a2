/*
 * Form for creating, editing and deleting one work diary entry, built on the inherited
 * EditDtoPresenter flow. The overrides supply the type-specific parts: an empty WorkDiaryDto for a
 * new entry, the get, update and remove requests, and unwrapping the dto from
 * WorkDiaryDtoResponse. showValues copies a dto into the inputs and attachValues copies the inputs
 * back into a dto, field for field, so the two must change together.
 */
package solutions.lunalabs.blagajna.base.projects.workdiaries.editworkdiary;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.generic.edit.EditDtoPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkDiary;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.RemoveWorkDiary;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateWorkDiary;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextAreaDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.project.simpledto.WorkSubOrderSimpleDto;
import solutions.lunalabs.hermes.model.project.workorder.WorkDiaryDto;
import solutions.lunalabs.hermes.transport.project.WorkDiaryDtoResponse;

/**
 * Adds or edits a work diary; an existing one can also be deleted. Opened with the guid to edit, or null
 * for a new one.
 */
public class EditWorkDiaryPresenter extends EditDtoPresenter<WorkDiaryDto, WorkDiaryDtoResponse> {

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

    public EditWorkDiaryPresenter() {
        super("newWorkDiaryUC", "editWorkDiaryUC");
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Each click of the search button calls pickNative with the kind to search and the field
        // to fill. It also passes two method references: one creates an empty
        // WorkSubOrderSimpleDto and one sets its name.
        workSubOrder.getSearchButton().setOnAction(event -> pickNative(NativeType.WORK_SUBORDER, workSubOrder,
                WorkSubOrderSimpleDto::new, WorkSubOrderSimpleDto::setName));
        setFocus(date);
    }

    /**
     * Loads the work diary to edit; null starts a new one.
     */
    public void setWorkDiary(UUID guid) {
        load(guid);
    }

    @Override
    protected WorkDiaryDto newDto() {
        return new WorkDiaryDto();
    }

    @Override
    protected AbstractSyncer<?, WorkDiaryDtoResponse> getSyncer(UUID guid) {
        return new GetWorkDiary(guid);
    }

    @Override
    protected AbstractSyncer<?, WorkDiaryDtoResponse> updateSyncer(WorkDiaryDto workDiary) {
        // Built from the dto itself, whereas the get and remove requests need only the guid.
        return new UpdateWorkDiary(workDiary);
    }

    @Override
    protected AbstractSyncer<?, ?> deleteSyncer(UUID guid) {
        return new RemoveWorkDiary(guid);
    }

    @Override
    protected WorkDiaryDto fromResponse(WorkDiaryDtoResponse response) {
        return response.getWorkDiary();
    }

    @Override
    protected void showValues(WorkDiaryDto workDiary) {
        // The linked suborder is shown through showLinked, which receives the name getter rather
        // than a ready string.
        showLinked(workSubOrder, workDiary.getWorkSubOrder(), WorkSubOrderSimpleDto::getName);
        date.setValue(workDiary.getDate());
        // toPlainString keeps hours free of exponent notation. A value with unscaled 5 and scale
        // -1 shows as 50 rather than 5E+1. Null hours show as an empty field.
        hours.setText(workDiary.getHours() == null ? "" : workDiary.getHours().toPlainString());
        description.setText(workDiary.getDescription());
        // A null finished flag shows unchecked.
        finished.setSelected(Boolean.TRUE.equals(workDiary.getFinished()));
    }

    @Override
    protected void attachValues(WorkDiaryDto workDiary) {
        workDiary.setWorkSubOrder(workSubOrder.getSelectedObject());
        workDiary.setDate(date.getValue());
        workDiary.setHours(hours.getBigDecimalNoThrow());
        workDiary.setDescription(description.getText());
        // isSelected yields a plain boolean, so a diary loaded with finished null is saved as
        // false.
        workDiary.setFinished(finished.isSelected());
    }
}
