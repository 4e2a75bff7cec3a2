/*
 * Shows a given list of subscription contracts in the table of SelectDtoItemTemplate and forwards
 * the one the user picks to a Consumer. setSubscriptionContracts only stores the list; the rows
 * appear when refresh replaces all items with it. initColumns binds the product, type and period
 * columns and installs the item listener that calls the consumer.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.selectactivesubscriptioncontract;

import java.util.List;
import java.util.function.Consumer;

import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

import lombok.Setter;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.structures.general.template.SelectDtoItemTemplate;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Picks the contract a new subscription belongs to, when the customer has several that fit.
 */
public class SelectActiveSubscriptionContractPresenter extends SelectDtoItemTemplate<SubscriptionContractDto> {

    @FXML
    private TableColumn<ActionableDtoRowHolder<SubscriptionContractDto>, String> colProduct;
    @FXML
    private TableColumn<ActionableDtoRowHolder<SubscriptionContractDto>, String> colType;
    @FXML
    private TableColumn<ActionableDtoRowHolder<SubscriptionContractDto>, String> colPeriod;

    private List<SubscriptionContractDto> subscriptionContracts;
    @Setter
    private Consumer<SubscriptionContractDto> subscriptionContractSelectedListener;

    @Override
    protected void initColumns() {
        // Each row wraps a contract in ActionableDtoRowHolder, so cell values are read through
        // getEntity.
        colProduct.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getEntity().getProductName()));
        colType.setCellValueFactory(cell -> new SimpleStringProperty(cell.getValue().getEntity().getSubscriptionType()));
        // The period is start and finish, each formatted with DateTimeUtil.formatDate, joined with
        // " - ".
        colPeriod.setCellValueFactory(cell -> new SimpleStringProperty(
                DateTimeUtil.formatDate(cell.getValue().getEntity().getStart()) + " - "
                        + DateTimeUtil.formatDate(cell.getValue().getEntity().getFinish())));
        // The template's listener is set once here, but the consumer is read only when an item is
        // picked, so setSubscriptionContractSelectedListener may be called before or after
        // initColumns; with no consumer a pick does nothing.
        setItemSelectedListener(new DtoItemSelectedListener<>() {
            @Override
            public void selectedItem(SubscriptionContractDto contract) {
                if (subscriptionContractSelectedListener != null) {
                    subscriptionContractSelectedListener.accept(contract);
                }
            }
        });
    }

    /**
     * The list is only stored here; the table changes on the next refresh.
     */
    public void setSubscriptionContracts(List<SubscriptionContractDto> subscriptionContracts) {
        this.subscriptionContracts = subscriptionContracts;
    }

    @Override
    public void refresh() {
        replaceAllItems(subscriptionContracts);
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("selectSubscriptionContractUC");
    }
}
