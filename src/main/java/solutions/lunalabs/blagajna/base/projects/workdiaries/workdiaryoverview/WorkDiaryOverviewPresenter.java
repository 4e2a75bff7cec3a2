package solutions.lunalabs.blagajna.base.projects.workdiaries.workdiaryoverview;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.base.projects.workdiaries.editworkdiary.EditWorkDiaryPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkDiary;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.BaseDtoModel;
import solutions.lunalabs.hermes.model.project.workorder.WorkDiaryDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows one work diary; its editor opens over it and closing reloads the list below.
 */
public class WorkDiaryOverviewPresenter extends LPresenter {

    @FXML
    private OverviewContainer<WorkDiaryDto> container;
    @FXML
    private ViewTitle title;
    @FXML
    private HorizontalLabelDisplay workSubOrder;
    @FXML
    private HorizontalLabelDisplay date;
    @FXML
    private HorizontalLabelDisplay hours;
    @FXML
    private HorizontalLabelDisplay description;
    @FXML
    private HorizontalLabelDisplay finished;

    private UUID guid;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        container.setPresenter(this);
    }

    public void setWorkDiary(UUID guid) {
        this.guid = guid;
        refresh();
    }

    private void refresh() {
        GetWorkDiary get = new GetWorkDiary(guid);
        get.asyncWithHandler(event -> show(get.getValue().getWorkDiary()));
    }

    private void show(WorkDiaryDto workDiary) {
        workSubOrder.setText(workDiary.getWorkSubOrder() == null ? "" : workDiary.getWorkSubOrder().getName());
        date.setText(DateTimeUtil.formatDate(workDiary.getDate()));
        hours.setText(DecimalUtil.formatBigDecimal(workDiary.getHours()));
        description.setText(StringUtils.toString(workDiary.getDescription()));
        finished.setText(Lbl.forKey(Boolean.TRUE.equals(workDiary.getFinished())));
        title.setLabel(Lbl.forKey("workDiaryUC") + ": " + DateTimeUtil.formatDate(workDiary.getDate()));
    }

    /**
     * Opens the editor over the overview: an edit reloads it, a delete closes it.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        EditWorkDiaryPresenter presenter = new EditWorkDiaryPresenter();
        presenter.setParentContainer(container);
        presenter.setWorkDiary(guid);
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
        return Lbl.forKey("workDiaryUC");
    }
}
