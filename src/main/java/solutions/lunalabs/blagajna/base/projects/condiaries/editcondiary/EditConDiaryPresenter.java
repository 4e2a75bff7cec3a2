package solutions.lunalabs.blagajna.base.projects.condiaries.editcondiary;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.nativelayouts.select.NativeSelectPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteConDiary;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetConDiary;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateConDiary;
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
import solutions.lunalabs.hermes.model.project.constructionsite.ConDiaryDto;
import solutions.lunalabs.hermes.model.project.simpledto.ConstructionSiteSimpleDto;

/**
 * Adds or edits a construction site diary; an existing one can also be deleted. Opened with the guid to edit, or null
 * for a new one.
 */
public class EditConDiaryPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private ViewTitle title;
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
    @FXML
    private JFXButton deleteBtn;

    private ConDiaryDto conDiary;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        constructionSite.getSearchButton().setOnAction(event -> pickConstructionSite());
        setFocus(date);
    }

    /**
     * Loads the construction site diary to edit; null starts a new one.
     */
    public void setConDiary(UUID guid) {
        if (guid == null) {
            conDiary = new ConDiaryDto();
            title.setLabel(Lbl.forKey("newConstructionSiteDiaryUC"));
            container.getActionButtons().remove(deleteBtn);
            showValues();
        } else {
            title.setLabel(Lbl.forKey("editConstructionSiteDiaryUC"));
            GetConDiary get = new GetConDiary(guid);
            get.asyncWithHandler(event -> {
                conDiary = get.getValue().getDiary();
                showValues();
            });
        }
    }

    private void showValues() {
        constructionSite.setSelectedObject(conDiary.getConstructionSite());
        constructionSite.setText(conDiary.getConstructionSite() == null ? "" : conDiary.getConstructionSite().getName());
        date.setValue(conDiary.getDate());
        weather.setText(conDiary.getWeather());
        description.setText(conDiary.getDescription());
        finished.setSelected(Boolean.TRUE.equals(conDiary.getFinished()));
    }

    private void attachValues() {
        conDiary.setConstructionSite(constructionSite.getSelectedObject());
        conDiary.setDate(date.getValue());
        conDiary.setWeather(weather.getText());
        conDiary.setDescription(description.getText());
        conDiary.setFinished(finished.isSelected());
    }

    private void pickConstructionSite() {
        NativeSelectPresenter<Object> presenter = NativeSelectPresenter.create(NativeType.CONSTRUCTION_SITE);
        presenter.setRowSelectedListener(row -> {
            ConstructionSiteSimpleDto selected = new ConstructionSiteSimpleDto();
            selected.setGuid(row.getGuid());
            selected.setName(row.getCells() == null ? null : row.getCells().get("name"));
            constructionSite.setSelectedObject(selected);
            constructionSite.setText(selected.getName());
        });
        presenter.attachToView(container);
    }

    /**
     * Saves and closes; the list is told whether the construction site diary was added or edited.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        if (conDiary == null || !validateFields(this)) {
            return;
        }
        attachValues();
        boolean added = conDiary.getGuid() == null;
        UpdateConDiary update = new UpdateConDiary(conDiary);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            if (getActionListener() != null) {
                if (added) {
                    getActionListener().added(update.getValue().getDiary());
                } else {
                    getActionListener().edited();
                }
            }
        });
    }

    /**
     * Deletes the construction site diary after the user confirms.
     */
    @FXML
    public void deleteClicked(ActionEvent actionEvent) {
        ConfirmationPromptPresenter prompt = new ConfirmationPromptPresenter();
        prompt.setTitle(Lbl.forKey("deleteUC"));
        prompt.setContent(Lbl.forKey("infoConfirmDelete"));
        prompt.setOkClicked(event -> {
            DeleteConDiary delete = new DeleteConDiary(conDiary.getGuid());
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
        return Lbl.forKey("editConstructionSiteDiaryUC");
    }
}
