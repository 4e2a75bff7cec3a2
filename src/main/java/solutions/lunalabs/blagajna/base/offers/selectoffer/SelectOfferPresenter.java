/*
 * Lists offers in a selection table with one number column and reloads them through a SearchOffers
 * request on every refresh. setStatusFilters stores the wanted statuses as one comma-joined
 * string. Each refresh reads that string as its "statuses" filter, so it must be set before the
 * refresh it should narrow.
 */
package solutions.lunalabs.blagajna.base.offers.selectoffer;

import java.util.Arrays;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchOffers;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.enums.OfferStatus;
import solutions.lunalabs.hermes.model.offer.simpledto.OfferSimpleDto;

/**
 * Picks an offer, searched by number on the server.
 */
public class SelectOfferPresenter extends SelectDtoItemTemplate<OfferSimpleDto> {

    @FXML
    private TableColumn<ActionableDtoRowHolder<OfferSimpleDto>, String> colNumber;

    /**
     * Enum constant names joined by commas, for example "X,Y" for two statuses X and Y; stays null
     * until setStatusFilters is called.
     */
    private String statuses;

    /**
     * Only offers in one of these statuses are listed.
     */
    public void setStatusFilters(OfferStatus... statuses) {
        this.statuses = Arrays.stream(statuses).map(Enum::name).collect(Collectors.joining(","));
    }

    @Override
    protected void initColumns() {
        // Each cell shows the number of the offer held by its row holder.
        colNumber.setCellValueFactory(cellData -> {
            OfferSimpleDto row = cellData.getValue().getEntity();
            return new SimpleStringProperty(row.getNumber());
        });
    }

    @Override
    public void refresh() {
        // A new search is built on each refresh from the current page info and the stored filter
        // string; the result is read only inside the handler.
        SearchOffers search = new SearchOffers(null, getPageInfo()).filter("statuses", statuses);
        search.asyncWithHandler(event -> {
            // A null result leaves the listed rows as they were instead of clearing them.
            if (search.getValue() != null) {
                replaceAllItems(search.getValue().getItems());
            }
        });
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectOfferUC");
    }
}
