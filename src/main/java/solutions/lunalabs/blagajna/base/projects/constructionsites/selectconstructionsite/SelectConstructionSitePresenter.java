/*
 * Lists construction sites with name, address and project columns and reports picks to a
 * ConstructionSiteSelectedListener. initColumns sets the date input to today, makes page changes
 * call refresh, and routes single and multiple picks into report. refresh asks
 * SearchConstructionSites for the current page, limited to active sites once onlyActiveSites has
 * been called, and takes the rows and the page info from the answer. With enableSearchByDate on,
 * editClicked will not continue without a date, and report passes that date along with the sites.
 */
package solutions.lunalabs.blagajna.base.projects.constructionsites.selectconstructionsite;

import java.time.LocalDate;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchConstructionSites;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.model.project.constructionsite.ConstructionSiteDto;
import solutions.lunalabs.hermes.transport.project.ConstructionSiteDtoRequest;

/**
 * Picks construction sites, optionally only the active ones and together with a date (then the
 * date must be given before the pick is reported).
 */
public class SelectConstructionSitePresenter extends SelectDtoItemTemplate<ConstructionSiteDto> {

    /**
     * Told the picked sites and the date (null when the dialog does not ask for one).
     */
    @FunctionalInterface
    public interface ConstructionSiteSelectedListener {
        void selected(List<ConstructionSiteDto> constructionSites, LocalDate date);
    }

    @FXML
    private PopupContainer container;
    @FXML
    private TableColumn<ActionableDtoRowHolder<ConstructionSiteDto>, String> nameColumn;
    @FXML
    private TableColumn<ActionableDtoRowHolder<ConstructionSiteDto>, String> addressColumn;
    @FXML
    private TableColumn<ActionableDtoRowHolder<ConstructionSiteDto>, String> projectColumn;
    @FXML
    private HorizontalDateInput dateInput;

    /**
     * Both flags start false and are only ever set, never cleared; onlyActive is read at each
     * refresh, searchByDate in editClicked and report.
     */
    private boolean onlyActive;
    private boolean searchByDate;
    /**
     * Null until set; while it is null, report drops every pick.
     */
    private ConstructionSiteSelectedListener constructionSiteSelectedListener;

    @Override
    protected void initColumns() {
        nameColumn.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getEntity().getName()));
        addressColumn.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getEntity().getAddress()));
        // A site without a project gets an empty project cell.
        projectColumn.setCellValueFactory(cell -> new SimpleStringProperty(
                cell.getValue().getEntity().getProject() == null ? "" : cell.getValue().getEntity().getProject().getName()));
        // Today is prefilled, so the date check in editClicked passes unless the user clears the
        // input.
        dateInput.setValue(LocalDate.now());
        // Page changes reload through refresh, which then stores the page info the server returns.
        setPageChangedListener(this::refresh);
        setItemSelectedListener(new DtoItemSelectedListener<>() {
            @Override
            public void selectedItem(ConstructionSiteDto site) {
                // A single pick is wrapped in a one-element list, so the listener always receives
                // a list.
                report(List.of(site));
            }

            @Override
            public void selectedItems(List<ConstructionSiteDto> sites) {
                report(sites);
            }
        });
    }

    public void onlyActiveSites() {
        onlyActive = true;
    }

    /**
     * Shows the date input; the pick then also reports the date.
     */
    public void enableSearchByDate() {
        searchByDate = true;
        // Visible and managed are both set, so the input is drawn and also takes layout space.
        dateInput.setVisible(true);
        dateInput.setManaged(true);
    }

    public void setConstructionSiteSelectedListener(ConstructionSiteSelectedListener constructionSiteSelectedListener) {
        this.constructionSiteSelectedListener = constructionSiteSelectedListener;
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // When a date is required but empty, a red snackbar names the date input's label and the
        // base handling is skipped.
        if (searchByDate && dateInput.getValue() == null) {
            Components.showSnackbarRed(Lbl.forKey("infoEnterAllRequiredData") + ": " + dateInput.getLabel());
            return;
        }
        super.editClicked(actionEvent);
    }

    @Override
    public void refresh() {
        ConstructionSiteDtoRequest request = new ConstructionSiteDtoRequest();
        // The flag is sent on every request, so the active-only limit holds across page changes.
        request.setOnlyActive(onlyActive);
        request.setPageInfo(getPageInfo());
        SearchConstructionSites search = new SearchConstructionSites(request);
        search.asyncWithHandler(event -> {
            replaceAllItems(search.getValue().getConstructionSites());
            // The returned page info replaces the current one, so paging follows the server's
            // answer.
            setPageInfo(search.getValue().getPageInfo());
        });
    }

    private void report(List<ConstructionSiteDto> sites) {
        // Nothing is reported without a listener or for an empty pick. The date is null unless
        // enableSearchByDate was called; for example, two picked sites with it on give the
        // listener both sites and the input's date.
        if (constructionSiteSelectedListener != null && !sites.isEmpty()) {
            constructionSiteSelectedListener.selected(sites, searchByDate ? dateInput.getValue() : null);
        }
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectConstructionSiteUC");
    }
}
