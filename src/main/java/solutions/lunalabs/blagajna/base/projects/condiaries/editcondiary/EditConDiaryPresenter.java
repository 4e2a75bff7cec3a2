/*
 * Edits a construction site diary through the EditDtoPresenter hooks. setConDiary passes the guid
 * to load. newDto supplies the empty diary, getSyncer, updateSyncer and deleteSyncer supply the
 * GetConDiary, UpdateConDiary and DeleteConDiary requests, and fromResponse takes the diary from
 * the answer. showValues copies a diary into the inputs and attachValues copies the inputs back,
 * so a field added to one needs adding to the other. The construction site is chosen with
 * pickNative for the CONSTRUCTION_SITE type.
 */
package solutions.lunalabs.blagajna.base.projects.condiaries.editcondiary;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.generic.edit.EditDtoPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteConDiary;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetConDiary;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateConDiary;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextAreaDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.project.constructionsite.ConDiaryDto;
import solutions.lunalabs.hermes.model.project.simpledto.ConstructionSiteSimpleDto;
import solutions.lunalabs.hermes.transport.project.ConDiaryDtoResponse;

/**
 * Adds or edits a construction site diary; an existing one can also be deleted. Opened with the guid to edit, or null
 * for a new one.
 */
public class EditConDiaryPresenter extends EditDtoPresenter<ConDiaryDto, ConDiaryDtoResponse> {

    @FXML
    private HorizontalTextFieldSearchDtoButton<ConstructionSiteSimpleDto> constructionSite;
    @FXML
    private HorizontalDateInput date;
    @FXML
    private HorizontalTextDtoInput weather;
    @FXML
    private HorizontalTextAreaDtoInput description;
    @FXML
    private HorizontalCheckboxDtoInput finished;

    public EditConDiaryPresenter() {
        super("newConstructionSiteDiaryUC", "editConstructionSiteDiaryUC");
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // The search button hands pickNative the CONSTRUCTION_SITE type, the input to fill, and a
        // ConstructionSiteSimpleDto constructor and name setter.
        constructionSite.getSearchButton().setOnAction(event -> pickNative(NativeType.CONSTRUCTION_SITE,
                constructionSite, ConstructionSiteSimpleDto::new, ConstructionSiteSimpleDto::setName));
        // Focus starts on the date rather than on the construction site picker.
        setFocus(date);
    }

    /**
     * Loads the construction site diary to edit; null starts a new one.
     */
    public void setConDiary(UUID guid) {
        load(guid);
    }

    @Override
    protected ConDiaryDto newDto() {
        return new ConDiaryDto();
    }

    @Override
    protected AbstractSyncer<?, ConDiaryDtoResponse> getSyncer(UUID guid) {
        return new GetConDiary(guid);
    }

    @Override
    protected AbstractSyncer<?, ConDiaryDtoResponse> updateSyncer(ConDiaryDto conDiary) {
        return new UpdateConDiary(conDiary);
    }

    @Override
    protected AbstractSyncer<?, ?> deleteSyncer(UUID guid) {
        return new DeleteConDiary(guid);
    }

    @Override
    protected ConDiaryDto fromResponse(ConDiaryDtoResponse response) {
        return response.getDiary();
    }

    @Override
    protected void showValues(ConDiaryDto conDiary) {
        // The linked site is displayed by the name read through
        // ConstructionSiteSimpleDto::getName.
        showLinked(constructionSite, conDiary.getConstructionSite(), ConstructionSiteSimpleDto::getName);
        date.setValue(conDiary.getDate());
        weather.setText(conDiary.getWeather());
        description.setText(conDiary.getDescription());
        // A null finished flag leaves the checkbox unticked.
        finished.setSelected(Boolean.TRUE.equals(conDiary.getFinished()));
    }

    @Override
    protected void attachValues(ConDiaryDto conDiary) {
        // Every field is overwritten from its input, including untouched ones, so an edited diary
        // keeps its old values only because showValues put them into the inputs first.
        conDiary.setConstructionSite(constructionSite.getSelectedObject());
        conDiary.setDate(date.getValue());
        conDiary.setWeather(weather.getText());
        conDiary.setDescription(description.getText());
        // isSelected yields a plain boolean, so the saved flag is never null even when the loaded
        // one was.
        conDiary.setFinished(finished.isSelected());
    }
}
