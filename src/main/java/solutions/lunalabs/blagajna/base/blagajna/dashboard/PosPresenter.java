/*
 * Runs the point-of-sale page. startBill is the one place that binds a transaction to a fresh
 * RacunPresenter shown in billContainer; the product buttons and the free-text and reorder actions
 * all act on whichever racun is current. finishClicked copies the bill's totals onto the shared
 * transaction and hands it to ZakljuciRacunPresenter, whose listener billIssued produces the
 * chosen output and then starts an empty bill through startBill again.
 */
package solutions.lunalabs.blagajna.base.blagajna.dashboard;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextField;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.StackPane;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.RacunPresenter;
import solutions.lunalabs.blagajna.base.blagajna.dashboard.racuni.zakljuciracun.FinishTransactionEvent;
import solutions.lunalabs.blagajna.base.blagajna.dashboard.racuni.zakljuciracun.ZakljuciRacunPresenter;
import solutions.lunalabs.blagajna.infrastructure.pdf.DownloadPdfBill;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchPosProducts;
import solutions.lunalabs.blagajna.overview.OverviewPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.ErrorHandler;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.enums.OutputType;
import solutions.lunalabs.hermes.model.base.PageInfo;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.pos.DocumentClauseDto;
import solutions.lunalabs.hermes.model.pos.ProductDto;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.model.pos.TransactionWithItemsDto;
import solutions.lunalabs.hermes.utils.DtoDozer;

/**
 * The POS page: the products to sell on the left, the bill being composed (RacunPresenter) in the
 * middle. Finishing opens the finish dialog; once the server issued the bill, its output is made
 * (a PDF is downloaded and shown; printers and fiscal devices are not attached to this program, so
 * those outputs only say so) and a new bill starts.
 */
@Slf4j
public class PosPresenter extends LPresenter {

    @FXML
    private JFXTextField productSearch;
    @FXML
    private FlowPane productsContainer;
    @FXML
    private StackPane billContainer;
    @FXML
    private JFXButton finishButton;

    /**
     * Replaced together with transaction in startBill; finishClicked reads items from transaction
     * and totals from racun, so both must belong to the same bill.
     */
    private RacunPresenter racun;
    private TransactionDto transaction;

    /**
     * The POS opened from outside it, with a stored transaction to go on with, or a new bill for
     * the customer or company (any may be null).
     */
    public static PosPresenter create(TransactionDto transaction, CustomerDto customer, CompanyDto company) {
        PosPresenter pos = new PosPresenter();
        if (transaction != null) {
            pos.startBill(transaction);
        } else {
            TransactionDto newTransaction = newTransaction();
            newTransaction.setCustomer(customer);
            // A company is mapped with DtoDozer before it is set on the transaction; a null
            // company stays null.
            newTransaction.setCompany(company != null ? DtoDozer.map(company) : null);
            pos.startBill(newTransaction);
        }
        return pos;
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Starts with an empty bill, lists products for an empty search text and puts the cursor
        // into the search field.
        startBill(newTransaction());
        searchProducts(null);
        setFocus(productSearch);
    }

    private static TransactionDto newTransaction() {
        // All three lists start empty so items can be added straight away and the isEmpty check in
        // finishClicked never meets null.
        TransactionDto transaction = new TransactionDto();
        transaction.setTransactionItems(new ArrayList<>());
        transaction.setTransactionFreeTexts(new ArrayList<>());
        transaction.setDocumentClauses(new ArrayList<>());
        return transaction;
    }

    private void startBill(TransactionDto transaction) {
        // A stored transaction may arrive without these lists; only free texts and clauses are
        // filled in here, the item list is taken as it comes.
        if (transaction.getTransactionFreeTexts() == null) {
            transaction.setTransactionFreeTexts(new ArrayList<>());
        }
        if (transaction.getDocumentClauses() == null) {
            transaction.setDocumentClauses(new ArrayList<>());
        }
        this.transaction = transaction;
        // The previous bill's view is removed first so that only the new RacunPresenter is shown.
        billContainer.getChildren().clear();
        racun = new RacunPresenter();
        racun.setParentContainer(JFXBlagajna.getRootStackPane());
        racun.attachToView(billContainer);
        racun.setTransaction(transaction);
    }

    @FXML
    private void searchProducts(ActionEvent event) {
        // Asks for the first page of 100 products matching the search text.
        SearchPosProducts search = new SearchPosProducts(productSearch.getText(), PageInfo.firstPage(100));
        search.asyncWithHandler(e -> {
            // The old buttons are cleared only when the result arrives, so they stay usable until
            // then.
            productsContainer.getChildren().clear();
            if (search.getValue() != null && search.getValue().getItems() != null) {
                for (ProductDto product : search.getValue().getItems()) {
                    JFXButton button = new JFXButton(product.getName());
                    button.getStyleClass().add("product-button");
                    button.setPrefSize(125, 70);
                    button.setWrapText(true);
                    // The handler reads the racun field at click time, so after a new bill has
                    // started each button adds to the current bill rather than the one present
                    // when the button was made.
                    button.setOnAction(click -> racun.addItem(product));
                    productsContainer.getChildren().add(button);
                }
            }
        });
    }

    @FXML
    private void addFreeTextClicked(ActionEvent event) {
        racun.addFreeText(null);
    }

    @FXML
    private void reorderClicked(ActionEvent event) {
        racun.reorderItems();
    }

    /**
     * Takes the bill's totals, comment, offer, balance sheet and clauses over to the transaction
     * and opens the finish dialog for it.
     */
    @FXML
    private void finishClicked(ActionEvent event) {
        // A bill with no items cannot be finished; the user gets a red snackbar and no dialog
        // opens.
        if (transaction.getTransactionItems().isEmpty()) {
            Components.showSnackbarRed(Lbl.forKey("infoAddProductsFirst"));
            return;
        }
        transaction.setAmount(racun.getAmountSum());
        transaction.setInvoiceComment(racun.getComment());
        transaction.setOffer(racun.getOffer());
        transaction.setBalanceSheet(racun.getBalanceSheet());
        // The transaction's clauses are emptied here; the bill's clauses reach the dialog
        // separately through setClauses.
        transaction.setDocumentClauses(new ArrayList<>());
        ZakljuciRacunPresenter finish = new ZakljuciRacunPresenter();
        finish.setTransaction(transaction);
        // The collected clauses are copied into a new list before being handed to the dialog.
        finish.setClauses(new ArrayList<DocumentClauseDto>(racun.collectClauses()));
        finish.setFinishListener(this::billIssued);
        finish.attachToView(JFXBlagajna.getRootStackPane());
    }

    private void billIssued(FinishTransactionEvent event) {
        TransactionWithItemsDto issued = event.getTransactionWithItemsDto();
        Components.showSnackbar(Lbl.forKey("billIssued") + " " + issued.getTransaction().getTransactionNumber());
        // Only PDF produces real output; a failed download goes to ErrorHandler and the page still
        // moves on to a new bill. Any other output type makes no output at all.
        if (event.getOutputType() == OutputType.PDF) {
            try {
                new DownloadPdfBill().savePDF(issued.getTransaction());
            } catch (IOException e) {
                ErrorHandler.handle(e);
            }
        } else if (event.getOutputType() == OutputType.PRINTER) {
            Components.showSnackbar(Lbl.forKey("noPrinterAttached"));
        } else if (event.getOutputType() == OutputType.NPZ) {
            Components.showSnackbar(Lbl.forKey("noFiscalDeviceAttached"));
        }
        // An empty bill replaces the issued one before the overview is told to update.
        startBill(newTransaction());
        OverviewPresenter.updatePossibleParent();
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("NEW_TRANSACTION");
    }
}
