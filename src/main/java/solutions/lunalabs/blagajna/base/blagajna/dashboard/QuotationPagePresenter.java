/*
 * Runs the quotation page, which rebuilds its editor every time show is called. show binds a
 * QuotationDto to a fresh QuotationPresenter and, for a stored quotation, disables editing, the
 * product buttons and saving; starting new, saving and opening a stored quotation all go through
 * it. The product buttons and the customer picker act on the quotation and quotationPresenter
 * fields as they are at the moment they fire.
 */
package solutions.lunalabs.blagajna.base.blagajna.dashboard;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextField;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.quotation.QuotationPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.quotation.selectquotation.SelectQuotationPresenter;
import solutions.lunalabs.blagajna.base.customers.selectcustomer.SelectCustomerPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetCustomerDto;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchPosProducts;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateQuotation;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.customer.simpledto.CustomerSimpleDto;
import solutions.lunalabs.hermes.model.pos.ProductDto;
import solutions.lunalabs.hermes.model.pos.QuotationDto;

/**
 * The quotation page: products on the left, the quotation being composed (QuotationPresenter) in
 * the middle. Saving stores it and starts a new one; a stored quotation is opened read-only.
 */
public class QuotationPagePresenter extends LPresenter {

    @FXML
    private JFXTextField productSearch;
    @FXML
    private FlowPane productsContainer;
    @FXML
    private StackPane quotationContainer;
    @FXML
    private JFXButton saveButton;

    private QuotationPresenter quotationPresenter;
    private QuotationDto quotation;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Opens on a new, unsaved and editable quotation.
        show(new QuotationDto(), false);
        searchProducts(null);
        setFocus(productSearch);
    }

    private void show(QuotationDto quotation, boolean stored) {
        this.quotation = quotation;
        quotationContainer.getChildren().clear();
        quotationPresenter = new QuotationPresenter();
        quotationPresenter.setParentContainer(JFXBlagajna.getRootStackPane());
        quotationPresenter.attachToView(quotationContainer);
        quotationPresenter.setQuotation(quotation);
        if (stored) {
            quotationPresenter.disableEditing();
        }
        // Passing false re-enables products and saving after a stored quotation had disabled them.
        productsContainer.setDisable(stored);
        saveButton.setDisable(stored);
    }

    @FXML
    private void searchProducts(ActionEvent event) {
        // Asks for the first page of 100 products matching the search text.
        SearchPosProducts search = new SearchPosProducts(productSearch.getText(), PageInfo.firstPage(100));
        search.asyncWithHandler(e -> {
            productsContainer.getChildren().clear();
            for (ProductDto product : search.getValue().getItems()) {
                JFXButton button = new JFXButton(product.getName());
                button.getStyleClass().add("product-button");
                button.setPrefSize(140, 70);
                button.setWrapText(true);
                // Reads quotationPresenter at click time, so buttons add to whichever quotation is
                // current.
                button.setOnAction(click -> quotationPresenter.addItem(product));
                productsContainer.getChildren().add(button);
            }
        });
    }

    @FXML
    private void customerClicked(ActionEvent event) {
        SelectCustomerPresenter select = new SelectCustomerPresenter();
        // Every selected customer is fetched in full asynchronously and each response overwrites
        // the quotation's customer, so with several selected the one whose response arrives last
        // is kept.
        select.setCustomersSelectedListener(customers -> {
            for (CustomerSimpleDto customer : customers) {
                GetCustomerDto get = new GetCustomerDto(customer.getGuid().toString());
                get.asyncWithHandler(e -> {
                    quotation.setCustomer(get.getValue().getCustomer());
                    quotationPresenter.setCustomer(quotation.getCustomer());
                    // The editor is given the customer and refreshed so it shows the change.
                    quotationPresenter.refresh(true);
                });
            }
        });
        select.attachToView(JFXBlagajna.getRootStackPane());
    }

    @FXML
    private void newClicked(ActionEvent event) {
        show(new QuotationDto(), false);
    }

    @FXML
    private void saveClicked(ActionEvent event) {
        // A quotation with no items cannot be saved; a red snackbar says so.
        if (quotation.getTransactionItems().isEmpty()) {
            Components.showSnackbarRed(Lbl.forKey("infoAddProductsFirst"));
            return;
        }
        // Only the comment is copied back from the editor; the object sent is the same quotation
        // given to the editor in show.
        quotation.setInvoiceComment(quotationPresenter.getComment());
        UpdateQuotation update = new UpdateQuotation(quotation);
        update.asyncWithHandler(e -> {
            // Once the server has stored it, its number is shown and a new editable quotation
            // replaces it.
            Components.showSnackbar(Lbl.forKey("quotationSaved") + " " + update.getValue().getNumber());
            show(new QuotationDto(), false);
        });
    }

    @FXML
    private void storedClicked(ActionEvent event) {
        SelectQuotationPresenter select = new SelectQuotationPresenter();
        select.setItemSelectedListener(new DtoItemSelectedListener<>() {
            @Override
            public void selectedItem(QuotationDto stored) {
                // A quotation picked from the stored list opens read-only.
                show(stored, true);
            }
        });
        select.attachToView(JFXBlagajna.getRootStackPane());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("NEW_QUOTATION");
    }
}
