/*
 * Shows one construction site read-only, built on DtoOverviewPresenter. setConstructionSite passes
 * the guid to load; getSyncer supplies the GetConstructionSite request and fromResponse takes the
 * site from its answer. show then fills the five labels. createEditor returns an
 * EditConstructionSitePresenter that is already loading the same guid.
 */
package solutions.lunalabs.blagajna.base.projects.constructionsites.constructionsiteoverview;

import java.util.UUID;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.generic.overview.DtoOverviewPresenter;
import solutions.lunalabs.blagajna.base.projects.constructionsites.editconstructionsite.EditConstructionSitePresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetConstructionSite;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalLabelDisplay;
import solutions.lunalabs.hermes.model.project.constructionsite.ConstructionSiteDto;
import solutions.lunalabs.hermes.transport.project.ConstructionSiteDtoResponse;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

/**
 * Shows one construction site; its editor opens over it and closing reloads the list below.
 */
public class ConstructionSiteOverviewPresenter
        extends DtoOverviewPresenter<ConstructionSiteDto, ConstructionSiteDtoResponse> {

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

    public ConstructionSiteOverviewPresenter() {
        super("constructionSiteUC");
    }

    public void setConstructionSite(UUID guid) {
        load(guid);
    }

    @Override
    protected AbstractSyncer<?, ConstructionSiteDtoResponse> getSyncer(UUID guid) {
        return new GetConstructionSite(guid);
    }

    @Override
    protected ConstructionSiteDto fromResponse(ConstructionSiteDtoResponse response) {
        return response.getConstructionSite();
    }

    @Override
    protected String show(ConstructionSiteDto constructionSite) {
        name.setText(StringUtils.toString(constructionSite.getName()));
        address.setText(StringUtils.toString(constructionSite.getAddress()));
        // A site without a project shows an empty label rather than failing on the null.
        project.setText(constructionSite.getProject() == null ? "" : constructionSite.getProject().getName());
        startDate.setText(DateTimeUtil.formatDate(constructionSite.getStartDate()));
        // Only an explicit TRUE shows as active; a null flag is shown the same as FALSE.
        active.setText(Lbl.forKey(Boolean.TRUE.equals(constructionSite.getActive())));
        // Returns the site's name, the same text the name label shows.
        return StringUtils.toString(constructionSite.getName());
    }

    @Override
    protected CloseablePresenter createEditor(UUID guid) {
        // The editor receives the guid before it is returned, so it starts loading the shown site
        // at once.
        EditConstructionSitePresenter presenter = new EditConstructionSitePresenter();
        presenter.setConstructionSite(guid);
        return presenter;
    }
}
