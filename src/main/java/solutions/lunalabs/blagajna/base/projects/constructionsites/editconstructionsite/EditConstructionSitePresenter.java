/*
 * Edits a construction site through the EditDtoPresenter hooks. setConstructionSite passes the
 * guid to load. newDto supplies the empty site, the three syncer methods give the
 * GetConstructionSite, UpdateConstructionSite and DeleteConstructionSite requests, and
 * fromResponse takes the site out of the answer. showValues fills the inputs from a site and
 * attachValues writes them back, so the two must list the same fields. The owning project is
 * chosen with pickNative for the PROJECT type.
 */
package solutions.lunalabs.blagajna.base.projects.constructionsites.editconstructionsite;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.generic.edit.EditDtoPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteConstructionSite;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetConstructionSite;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateConstructionSite;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.project.constructionsite.ConstructionSiteDto;
import solutions.lunalabs.hermes.model.project.simpledto.ProjectSimpleDto;
import solutions.lunalabs.hermes.transport.project.ConstructionSiteDtoResponse;

/**
 * Adds or edits a construction site; an existing one can also be deleted. Opened with the guid to edit, or null
 * for a new one.
 */
public class EditConstructionSitePresenter extends EditDtoPresenter<ConstructionSiteDto, ConstructionSiteDtoResponse> {

    @FXML
    private HorizontalTextDtoInput name;
    @FXML
    private HorizontalTextDtoInput address;
    @FXML
    private HorizontalTextFieldSearchDtoButton<ProjectSimpleDto> project;
    @FXML
    private HorizontalDateInput startDate;
    @FXML
    private HorizontalCheckboxDtoInput active;

    public EditConstructionSitePresenter() {
        super("newConstructionSiteUC", "editConstructionSiteUC");
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // The search button hands pickNative the PROJECT type, the input to fill, and a
        // ProjectSimpleDto constructor and name setter.
        project.getSearchButton().setOnAction(event ->
                pickNative(NativeType.PROJECT, project, ProjectSimpleDto::new, ProjectSimpleDto::setName));
        // Focus starts on the name input.
        setFocus(name);
    }

    /**
     * Loads the construction site to edit; null starts a new one.
     */
    public void setConstructionSite(UUID guid) {
        load(guid);
    }

    @Override
    protected ConstructionSiteDto newDto() {
        return new ConstructionSiteDto();
    }

    @Override
    protected AbstractSyncer<?, ConstructionSiteDtoResponse> getSyncer(UUID guid) {
        return new GetConstructionSite(guid);
    }

    @Override
    protected AbstractSyncer<?, ConstructionSiteDtoResponse> updateSyncer(ConstructionSiteDto constructionSite) {
        return new UpdateConstructionSite(constructionSite);
    }

    @Override
    protected AbstractSyncer<?, ?> deleteSyncer(UUID guid) {
        return new DeleteConstructionSite(guid);
    }

    @Override
    protected ConstructionSiteDto fromResponse(ConstructionSiteDtoResponse response) {
        return response.getConstructionSite();
    }

    @Override
    protected void showValues(ConstructionSiteDto constructionSite) {
        name.setText(constructionSite.getName());
        address.setText(constructionSite.getAddress());
        // The linked project is displayed by the name read through ProjectSimpleDto::getName.
        showLinked(project, constructionSite.getProject(), ProjectSimpleDto::getName);
        startDate.setValue(constructionSite.getStartDate());
        // A null active flag leaves the checkbox unticked.
        active.setSelected(Boolean.TRUE.equals(constructionSite.getActive()));
    }

    @Override
    protected void attachValues(ConstructionSiteDto constructionSite) {
        // Every field is overwritten from its input, so an edit keeps old values only because
        // showValues loaded them into the inputs first.
        constructionSite.setName(name.getText());
        constructionSite.setAddress(address.getText());
        // The project saved is whatever object the picker input currently holds, set either by
        // showValues or by a pick.
        constructionSite.setProject(project.getSelectedObject());
        constructionSite.setStartDate(startDate.getValue());
        // isSelected yields a plain boolean, so the saved flag is never null even if the loaded
        // one was.
        constructionSite.setActive(active.isSelected());
    }
}
