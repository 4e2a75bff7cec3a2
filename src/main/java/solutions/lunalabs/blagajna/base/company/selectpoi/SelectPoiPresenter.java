/*
 * Paged popup picker for points of interest, with one name column. Every page change calls
 * refresh, which asks SearchPois for the current page. When the response arrives, refresh replaces
 * the rows and the page info.
 */
package solutions.lunalabs.blagajna.base.company.selectpoi;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.Pane;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchPois;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.model.company.simpledto.PointOfInterestSimpleDto;

/**
 * Picks a point of interest from the stored ones, a page at a time.
 */
public class SelectPoiPresenter extends SelectDtoItemTemplate<PointOfInterestSimpleDto> {

    @FXML
    private PopupContainer container;
    @FXML
    private TableColumn<ActionableDtoRowHolder<PointOfInterestSimpleDto>, String> colName;

    @Override
    protected void initColumns() {
        // The column shows each row's POI name.
        colName.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getEntity().getName()));
        setPageChangedListener(this::refresh);
    }

    @Override
    public void refresh() {
        // The first argument is null, so the search is limited only by the page info.
        SearchPois search = new SearchPois(null, getPageInfo());
        search.asyncWithHandler(event -> {
            // Rows and page info both come from the same response, so the table and the paging
            // controls stay in step.
            replaceAllItems(search.getValue().getPoints());
            setPageInfo(search.getValue().getPageInfo());
        });
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectPoiUC");
    }
}
