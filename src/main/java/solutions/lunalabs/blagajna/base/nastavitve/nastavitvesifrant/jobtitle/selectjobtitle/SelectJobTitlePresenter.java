/*
 * Selection popup over the job title code list. Each refresh fetches the titles and replaces all
 * rows, and the template handles the pick.
 */
package solutions.lunalabs.blagajna.base.nastavitve.nastavitvesifrant.jobtitle.selectjobtitle;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchJobTitles;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.model.employee.basic.JobTitleDto;

/**
 * Picks a job title from the job title code list.
 */
public class SelectJobTitlePresenter extends SelectDtoItemTemplate<JobTitleDto> {

    /**
     * The popup container returned by getContainer, injected from the view.
     */
    @FXML
    private PopupContainer container;
    @FXML
    private TableColumn<ActionableDtoRowHolder<JobTitleDto>, String> colName;

    @Override
    protected void initColumns() {
        // Each row holder wraps a JobTitleDto; the column shows its name.
        colName.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getEntity().getName()));
    }

    @Override
    public void refresh() {
        // The request is built without page info or a search term, unlike the element selection
        // list.
        SearchJobTitles search = new SearchJobTitles();
        search.asyncWithHandler(event -> replaceAllItems(search.getValue().getItems()));
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectJobTitleUC");
    }
}
