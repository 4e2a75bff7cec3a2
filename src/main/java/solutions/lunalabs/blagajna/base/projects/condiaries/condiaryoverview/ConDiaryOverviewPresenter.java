/*
 * Shows one construction site diary read-only, built on DtoOverviewPresenter. setConDiary hands
 * the guid to load, which relies on three hooks here: getSyncer gives the GetConDiary request,
 * fromResponse takes the diary out of its answer, and show fills the five labels. createEditor
 * builds an EditConDiaryPresenter that is already loading the same guid.
 */
package solutions.lunalabs.blagajna.base.projects.condiaries.condiaryoverview;

import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.generic.overview.DtoOverviewPresenter;
import solutions.lunalabs.blagajna.base.projects.condiaries.editcondiary.EditConDiaryPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetConDiary;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.model.project.constructionsite.ConDiaryDto;
import solutions.lunalabs.hermes.transport.project.ConDiaryDtoResponse;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows one construction site diary; its editor opens over it and closing reloads the list below.
 */
public class ConDiaryOverviewPresenter extends DtoOverviewPresenter<ConDiaryDto, ConDiaryDtoResponse> {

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

    public ConDiaryOverviewPresenter() {
        super("constructionSiteDiaryUC");
    }

    public void setConDiary(UUID guid) {
        load(guid);
    }

    @Override
    protected AbstractSyncer<?, ConDiaryDtoResponse> getSyncer(UUID guid) {
        return new GetConDiary(guid);
    }

    @Override
    protected ConDiaryDto fromResponse(ConDiaryDtoResponse response) {
        return response.getDiary();
    }

    @Override
    protected String show(ConDiaryDto conDiary) {
        // A diary without a construction site shows an empty label instead of failing on the null.
        constructionSite.setText(conDiary.getConstructionSite() == null ? "" : conDiary.getConstructionSite().getName());
        date.setText(DateTimeUtil.formatDate(conDiary.getDate()));
        weather.setText(StringUtils.toString(conDiary.getWeather()));
        description.setText(StringUtils.toString(conDiary.getDescription()));
        // Only an explicit TRUE counts as finished; null and FALSE both give the label for false.
        finished.setText(Lbl.forKey(Boolean.TRUE.equals(conDiary.getFinished())));
        // The value returned is the same formatted date the date label shows.
        return DateTimeUtil.formatDate(conDiary.getDate());
    }

    @Override
    protected CloseablePresenter createEditor(UUID guid) {
        // The editor is given the guid before it is returned, so it starts loading that diary
        // while still being set up by the caller.
        EditConDiaryPresenter presenter = new EditConDiaryPresenter();
        presenter.setConDiary(guid);
        return presenter;
    }
}
