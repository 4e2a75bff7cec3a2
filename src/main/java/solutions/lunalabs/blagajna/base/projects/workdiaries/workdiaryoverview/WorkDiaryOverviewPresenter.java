/*
 * Shows one work diary entry read-only. setWorkDiary passes the guid to the inherited load. The
 * overrides supply the GetWorkDiary request, the WorkDiaryDto taken from its response, the label
 * text, and the editor opened for the same guid. Unlike the other overviews, show returns the
 * formatted date instead of a name.
 */
package solutions.lunalabs.blagajna.base.projects.workdiaries.workdiaryoverview;

import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.generic.overview.DtoOverviewPresenter;
import solutions.lunalabs.blagajna.base.projects.workdiaries.editworkdiary.EditWorkDiaryPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetWorkDiary;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.model.project.workorder.WorkDiaryDto;
import solutions.lunalabs.hermes.transport.project.WorkDiaryDtoResponse;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows one work diary; its editor opens over it and closing reloads the list below.
 */
public class WorkDiaryOverviewPresenter extends DtoOverviewPresenter<WorkDiaryDto, WorkDiaryDtoResponse> {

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

    public WorkDiaryOverviewPresenter() {
        super("workDiaryUC");
    }

    public void setWorkDiary(UUID guid) {
        load(guid);
    }

    @Override
    protected AbstractSyncer<?, WorkDiaryDtoResponse> getSyncer(UUID guid) {
        return new GetWorkDiary(guid);
    }

    @Override
    protected WorkDiaryDto fromResponse(WorkDiaryDtoResponse response) {
        return response.getWorkDiary();
    }

    @Override
    protected String show(WorkDiaryDto workDiary) {
        // A missing suborder shows as an empty label instead of calling getName on null.
        workSubOrder.setText(workDiary.getWorkSubOrder() == null ? "" : workDiary.getWorkSubOrder().getName());
        date.setText(DateTimeUtil.formatDate(workDiary.getDate()));
        // Hours are formatted by DecimalUtil here, while the editor shows them with toPlainString.
        hours.setText(DecimalUtil.formatBigDecimal(workDiary.getHours()));
        description.setText(StringUtils.toString(workDiary.getDescription()));
        finished.setText(Lbl.forKey(Boolean.TRUE.equals(workDiary.getFinished())));
        // The formatted date is the string result of show, where the other overviews return a
        // name.
        return DateTimeUtil.formatDate(workDiary.getDate());
    }

    @Override
    protected CloseablePresenter createEditor(UUID guid) {
        EditWorkDiaryPresenter presenter = new EditWorkDiaryPresenter();
        // The editor's parent is this overview's container, set before the diary is loaded.
        presenter.setParentContainer(getContainer());
        presenter.setWorkDiary(guid);
        return presenter;
    }
}
