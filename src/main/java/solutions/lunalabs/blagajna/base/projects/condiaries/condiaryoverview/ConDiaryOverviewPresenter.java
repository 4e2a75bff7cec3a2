package solutions.lunalabs.blagajna.base.projects.condiaries.condiaryoverview;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.projects.condiaries.editcondiary.EditConDiaryPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetConDiary;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.project.constructionsite.ConDiaryDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows one construction site diary; its editor opens over it and closing reloads the list below.
 */
public class ConDiaryOverviewPresenter extends LPresenter {

    @FXML
    private OverviewContainer<ConDiaryDto> container;
    @FXML
    private ViewTitle title;
    @FXML
    private HorizontalLabelDisplay constructionSite;
    @FXML
    private HorizontalLabelDisplay date;
    @FXML
    private HorizontalLabelDisplay weather;
    @FXML
    private HorizontalLabelDisplay description;
    @FXML
    private HorizontalLabelDisplay finished;

    private UUID guid;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        container.setPresenter(this);
    }

    public void setConDiary(UUID guid) {
        this.guid = guid;
        refresh();
    }

    private void refresh() {
        GetConDiary get = new GetConDiary(guid);
        get.asyncWithHandler(event -> show(get.getValue().getDiary()));
    }

    private void show(ConDiaryDto conDiary) {
        constructionSite.setText(conDiary.getConstructionSite() == null ? "" : conDiary.getConstructionSite().getName());
        date.setText(DateTimeUtil.formatDate(conDiary.getDate()));
        weather.setText(StringUtils.toString(conDiary.getWeather()));
        description.setText(StringUtils.toString(conDiary.getDescription()));
        finished.setText(Lbl.forKey(Boolean.TRUE.equals(conDiary.getFinished())));
        title.setLabel(Lbl.forKey("constructionSiteDiaryUC") + ": " + DateTimeUtil.formatDate(conDiary.getDate()));
    }

    /**
     * Opens the editor over the overview: an edit reloads it, a delete closes it.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        EditConDiaryPresenter presenter = new EditConDiaryPresenter();
        presenter.setConDiary(guid);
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
        return Lbl.forKey("constructionSiteDiaryUC");
    }
}
