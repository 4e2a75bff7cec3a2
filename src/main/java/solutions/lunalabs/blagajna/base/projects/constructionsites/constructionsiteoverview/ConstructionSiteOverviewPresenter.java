package solutions.lunalabs.blagajna.base.projects.constructionsites.constructionsiteoverview;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.projects.constructionsites.editconstructionsite.EditConstructionSitePresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetConstructionSite;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.project.constructionsite.ConstructionSiteDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows one construction site; its editor opens over it and closing reloads the list below.
 */
public class ConstructionSiteOverviewPresenter extends LPresenter {

    @FXML
    private OverviewContainer<ConstructionSiteDto> container;
    @FXML
    private ViewTitle title;
    @FXML
    private HorizontalLabelDisplay name;
    @FXML
    private HorizontalLabelDisplay address;
    @FXML
    private HorizontalLabelDisplay project;
    @FXML
    private HorizontalLabelDisplay startDate;
    @FXML
    private HorizontalLabelDisplay active;

    private UUID guid;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        container.setPresenter(this);
    }

    public void setConstructionSite(UUID guid) {
        this.guid = guid;
        refresh();
    }

    private void refresh() {
        GetConstructionSite get = new GetConstructionSite(guid);
        get.asyncWithHandler(event -> show(get.getValue().getConstructionSite()));
    }

    private void show(ConstructionSiteDto constructionSite) {
        name.setText(StringUtils.toString(constructionSite.getName()));
        address.setText(StringUtils.toString(constructionSite.getAddress()));
        project.setText(constructionSite.getProject() == null ? "" : constructionSite.getProject().getName());
        startDate.setText(DateTimeUtil.formatDate(constructionSite.getStartDate()));
        active.setText(Lbl.forKey(Boolean.TRUE.equals(constructionSite.getActive())));
        title.setLabel(Lbl.forKey("constructionSiteUC") + ": " + StringUtils.toString(constructionSite.getName()));
    }

    /**
     * Opens the editor over the overview: an edit reloads it, a delete closes it.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        EditConstructionSitePresenter presenter = new EditConstructionSitePresenter();
        presenter.setConstructionSite(guid);
        presenter.setActionListener(new ActionListener<BaseDtoModel>() {
            @Override
            public void edited() {
                refresh();
            }

            @Override
            public void deleted() {
                closeView();
            }
        });
        presenter.attachToView(container);
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("constructionSiteUC");
    }
}
