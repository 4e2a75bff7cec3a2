package solutions.lunalabs.blagajna.base.projects.constructionsites.editconstructionsite;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.nativelayouts.select.NativeSelectPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteConstructionSite;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetConstructionSite;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateConstructionSite;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.project.constructionsite.ConstructionSiteDto;
import solutions.lunalabs.hermes.model.project.simpledto.ProjectSimpleDto;

/**
 * Adds or edits a construction site; an existing one can also be deleted. Opened with the guid to edit, or null
 * for a new one.
 */
public class EditConstructionSitePresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private ViewTitle title;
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
    @FXML
    private JFXButton deleteBtn;

    private ConstructionSiteDto constructionSite;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        project.getSearchButton().setOnAction(event -> pickProject());
        setFocus(name);
    }

    /**
     * Loads the construction site to edit; null starts a new one.
     */
    public void setConstructionSite(UUID guid) {
        if (guid == null) {
            constructionSite = new ConstructionSiteDto();
            title.setLabel(Lbl.forKey("newConstructionSiteUC"));
            container.getActionButtons().remove(deleteBtn);
            showValues();
        } else {
            title.setLabel(Lbl.forKey("editConstructionSiteUC"));
            GetConstructionSite get = new GetConstructionSite(guid);
            get.asyncWithHandler(event -> {
                constructionSite = get.getValue().getConstructionSite();
                showValues();
            });
        }
    }

    private void showValues() {
        name.setText(constructionSite.getName());
        address.setText(constructionSite.getAddress());
        project.setSelectedObject(constructionSite.getProject());
        project.setText(constructionSite.getProject() == null ? "" : constructionSite.getProject().getName());
        startDate.setValue(constructionSite.getStartDate());
        active.setSelected(Boolean.TRUE.equals(constructionSite.getActive()));
    }

    private void attachValues() {
        constructionSite.setName(name.getText());
        constructionSite.setAddress(address.getText());
        constructionSite.setProject(project.getSelectedObject());
        constructionSite.setStartDate(startDate.getValue());
        constructionSite.setActive(active.isSelected());
    }

    private void pickProject() {
        NativeSelectPresenter<Object> presenter = NativeSelectPresenter.create(NativeType.PROJECT);
        presenter.setRowSelectedListener(row -> {
            ProjectSimpleDto selected = new ProjectSimpleDto();
            selected.setGuid(row.getGuid());
            selected.setName(row.getCells() == null ? null : row.getCells().get("name"));
            project.setSelectedObject(selected);
            project.setText(selected.getName());
        });
        presenter.attachToView(container);
    }

    /**
     * Saves and closes; the list is told whether the construction site was added or edited.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (constructionSite == null || !validateFields(this)) {
            return;
        }
        attachValues();
        boolean added = constructionSite.getGuid() == null;
        UpdateConstructionSite update = new UpdateConstructionSite(constructionSite);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                if (added) {
                    getActionListener().added(update.getValue().getConstructionSite());
                } else {
                    getActionListener().edited();
                }
            }
        });
    }

    /**
     * Deletes the construction site after the user confirms.
     */
    @FXML
    public void deleteClicked(ActionEvent actionEvent) {
        ConfirmationPromptPresenter prompt = new ConfirmationPromptPresenter();
        prompt.setTitle(Lbl.forKey("deleteUC"));
        prompt.setContent(Lbl.forKey("infoConfirmDelete"));
        prompt.setOkClicked(event -> {
            DeleteConstructionSite delete = new DeleteConstructionSite(constructionSite.getGuid());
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
        return Lbl.forKey("editConstructionSiteUC");
    }
}
