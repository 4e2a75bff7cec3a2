/*
 * Drives the bill editor of the cash register: it keeps a TransactionDto in step with a column of
 * editable rows, one per transaction item or free text, and recomputes prices and totals whenever
 * the bill changes. Most edit paths end in refresh, which runs the pricing steps in a fixed order:
 * drop customer-bound products if the customer changed, apply contract prices, apply member or
 * regular prices, apply the first matching pricing policy, renumber positions and recalculate
 * totals. Units of measure, VAT rates and pricing policies load asynchronously in initialize and
 * are pushed to rows once both the lists and the rows exist. setParentContainer must be called
 * before any dialog opens, since dialogs attach there.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.racun;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextArea;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.editbillitemattributes.EditBillItemAttributesPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.rows.ItemEditedListener;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.rows.TransactionRowItem;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.rows.freetextrow.FreeTextRow;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.rows.productrow.EditableProductRow;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.selectmembership.SelectMembershipPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.selectsubscription.SelectSubscriptionPresenter;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.selectsubscriptioncontract.SelectSubscriptionContractPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.commentsholder.CommentsHolderPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.subscriptioncontractholder.SubscriptionContractHolderPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.subscriptionholder.SubscriptionHolderPresenter;
import solutions.lunalabs.blagajna.base.offers.selectoffer.SelectOfferPresenter;
import solutions.lunalabs.blagajna.base.projects.balancesheets.selectbalancesheet.SelectBalanceSheetPresenter;
import solutions.lunalabs.blagajna.infrastructure.billing.PriceCalculator;
import solutions.lunalabs.blagajna.infrastructure.common.comparators.CommentComparator;
import solutions.lunalabs.blagajna.infrastructure.gui.CustomerOverviewSelector;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetActivePricingPolicies;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetBalanceSheet;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetTransactionFromOffer;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchMerskaEnota;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchProductVat;
import solutions.lunalabs.blagajna.infrastructure.util.GroupSettingsHelper;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.ErrorHandler;
import solutions.lunalabs.hermes.common.gui.session.ModuleSettingsSession;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextAreaDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextFieldSearchDtoButton;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.common.gui.structures.reorderitems.ReorderItemsPresenter;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
import solutions.lunalabs.hermes.enums.BalanceSheetStatus;
import solutions.lunalabs.hermes.enums.OfferStatus;
import solutions.lunalabs.hermes.enums.PriceTypeInfo;
import solutions.lunalabs.hermes.enums.ProductFinancialType;
import solutions.lunalabs.hermes.enums.VatRateType;
import solutions.lunalabs.hermes.model.base.administration.settings.pos.SettingsPosDto;
import solutions.lunalabs.hermes.model.company.simpledto.CompanySimpleDto;
import solutions.lunalabs.hermes.model.customer.CommentDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.MembershipDto;
import solutions.lunalabs.hermes.model.customer.SubscriptionContractDto;
import solutions.lunalabs.hermes.model.customer.SubscriptionDto;
import solutions.lunalabs.hermes.model.customer.simpledto.SubscriptionSimpleDto;
import solutions.lunalabs.hermes.model.offer.simpledto.OfferSimpleDto;
import solutions.lunalabs.hermes.model.pos.DocumentClauseDto;
import solutions.lunalabs.hermes.model.pos.MerskaEnotaDto;
import solutions.lunalabs.hermes.model.pos.PricingPolicyDto;
import solutions.lunalabs.hermes.model.pos.ProductDto;
import solutions.lunalabs.hermes.model.pos.ProductVatDto;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.model.pos.TransactionFreeTextDto;
import solutions.lunalabs.hermes.model.pos.TransactionItemDto;
import solutions.lunalabs.hermes.model.pos.balancesheet.BalanceSheetSimpleDto;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.hermes.utils.MembershipDtoUtil;
import solutions.lunalabs.hermes.utils.ObjectUtils;
import solutions.lunalabs.hermes.utils.StringUtils;
import solutions.lunalabs.hermes.utils.SubscriptionContractDtoUtil;
import solutions.lunalabs.hermes.utils.SubscriptionDtoUtil;

/**
 * Presenter for the bill pane; its FXML fields are injected before initialize runs, and the order
 * of rows in itemsContainer is what defines item and free-text positions.
 */
@Slf4j
public class RacunPresenter extends BasicPresenter {

    /**
     * Overlay host for every dialog and popup this presenter opens; it stays null until
     * setParentContainer is called, so it must be set before any search, confirmation or selection
     * dialog is shown.
     */
    private StackPane parentContainer;

    @FXML private HBox summaryContainer;
    @FXML private HBox companyContainer;
    @FXML private HBox customerContainer;
    @FXML private HBox columnReverseVatContainer;
    @FXML private Label columnReverseVat;
    /**
     * Holds one row per bill line; the order of its children is the bill order that
     * refreshSequence and refreshFreeTextsPositions number.
     */
    @FXML private VBox itemsContainer;
    @FXML private VBox leftDataContainer;
    @FXML private JFXTextArea comment;
    /**
     * Offer and balance-sheet pickers: selecting one clears the other, and initialize removes
     * either from leftDataContainer when group settings disallow it.
     */
    @FXML private HorizontalTextFieldSearchDtoButton<OfferSimpleDto> offer;
    @FXML private HorizontalTextFieldSearchDtoButton<BalanceSheetSimpleDto> balanceSheet;
    @FXML private HorizontalTextInput discountSum;
    @FXML private HorizontalTextInput summary;
    @FXML private HorizontalTextAreaDtoInput companyInfo;
    @FXML private HorizontalTextInput customerInfo;
    @FXML private ScrollPane scrollPaneComments;
    @FXML private ScrollPane scrollPaneSubs;
    @FXML private HBox customerComments;
    @FXML private HBox activeSubscriptionsContainer;
    @FXML private ScrollPane scrollPaneSubContracts;
    @FXML private HBox activeSubscriptionContractsContainer;



    /**
     * Lookup lists loaded asynchronously from initialize; units and VATs are cleared and refilled
     * in place, so the instances handed to rows at construction stay the same objects, while
     * activePricingPolicies is replaced outright when loaded.
     */
    private List<MerskaEnotaDto> unitsOfMeasure;
    private List<ProductVatDto> productVats;
    private List<PricingPolicyDto> activePricingPolicies;
    /**
     * Both flags, together with itemsLoaded, must be true before the loaded lists are pushed to
     * existing rows; itemsLoaded is only set by setTransaction.
     */
    private boolean unitsOfMeasureLoaded = false;
    private boolean vatsLoaded = false;
    private boolean itemsLoaded = false;

    /**
     * Sum of item full prices from the last recalculation; null until recalculateEverything first
     * runs. Lombok generates its getter.
     */
    @Getter private BigDecimal amountSum;
    /**
     * The bill being edited; rows hold references to its item and free-text DTOs, and
     * setTransaction replaces it outright.
     */
    private TransactionDto transaction;

    // Buttons
    private JFXButton removeItems;
    private JFXButton removeCompany;
    private JFXButton removeCustomer;

    public void setParentContainer(StackPane parentContainer) {
        this.parentContainer = parentContainer;
    }

    /**
     * Rebuilds the important-comments strip: a min height of -1 (Region.USE_COMPUTED_SIZE)
     * collapses the scroll pane, and it is raised to 60 only once at least one important comment
     * is shown.
     */
    private void updateImportantComments(final CustomerDto customer) {
        customerComments.getChildren().clear();
        scrollPaneComments.setMinHeight(-1);
        if (customer != null) {
            if (customer.getComments() != null && !customer.getComments().isEmpty()) {
                // Sorts the customer's own comment list in place with the reversed
                // CommentComparator, so the order also changes on the customer DTO.
                Collections.sort(customer.getComments(), new CommentComparator().reversed());
                for (CommentDto c : customer.getComments()) {
                    // A null importance flag counts as not important.
                    if (c.getIsImportant() == null || !c.getIsImportant()) {
                        continue;
                    }
                    CommentsHolderPresenter presenter = new CommentsHolderPresenter();
                    presenter.setParentContainer(parentContainer);
                    presenter.disableUserCreated(true);
                    presenter.setFieldsContainerSize(60.0, 140.0);
                    scrollPaneComments.setMinHeight(60.0);
                    presenter.setComment(c);
                    presenter.attachToView(customerComments, false);
                }
            }
        }
    }

    /**
     * Must run after the remove buttons exist, which is why initialize calls it only after
     * creating all three.
     */
    private void setWrappedBttns() {
        discountSum.getLabelComponent().setMinWidth(60.0);
        FormattingUtil.wrapLabeled(removeCompany, true, 0);
        FormattingUtil.wrapLabeled(removeItems, true, 0);
        FormattingUtil.wrapLabeled(removeCustomer, true, 0);
    }

    @Override
    public void initialize(final URL location, final ResourceBundle resources) {
        // Starts from an empty bill with non-null item and free-text lists, because addItem,
        // addOfferItems and addFreeText append to them without checking for null.
        transaction = new TransactionDto();
        activePricingPolicies = new ArrayList<>();
        transaction.setTransactionItems(new ArrayList<>());
        transaction.setTransactionFreeTexts(new ArrayList<>());
        unitsOfMeasure = new ArrayList<>();
        productVats = new ArrayList<>();
        summary.getTextField().getStyleClass().add("finalPriceText18");
        companyInfo.setAsTextField();
        GroupSettingsHelper helper = new GroupSettingsHelper();
        // Offer and balance-sheet pickers stay in the layout only when group settings allow them;
        // the contains check avoids adding a node twice, which JavaFX rejects as a duplicate
        // child.
        if (helper.allowOffers()) {
            if (!leftDataContainer.getChildren().contains(offer)) {
                leftDataContainer.getChildren().add(offer);
            }
        } else {
            leftDataContainer.getChildren().remove(offer);
        }

        if (helper.allowProjects()) {
            if (!leftDataContainer.getChildren().contains(balanceSheet)) {
                leftDataContainer.getChildren().add(balanceSheet);
            }
        } else {
            leftDataContainer.getChildren().remove(balanceSheet);
        }
        // Each remove button is created in code and appended to its container; the customer one
        // triggers a refresh that can strip customer-bound products, while the company one only
        // clears the field.
        removeCompany = Components.buttonRemove();
        companyContainer.getChildren().add(removeCompany);
        removeCompany.setOnAction(event -> this.companyRemove());

        removeCustomer = Components.buttonRemove();
        customerContainer.getChildren().add(removeCustomer);
        removeCustomer.setOnAction(event -> this.customerRemove());

        removeItems = Components.buttonRemove();
        summaryContainer.getChildren().add(removeItems);
        removeItems.setOnAction(event -> this.pobrisiRacun(event));
        this.setWrappedBttns();

        // Both the search button and Enter in the text field open the same picker.
        offer.getSearchButton().setOnAction(event -> searchOffers());
        offer.getTextField().setOnAction(event -> searchOffers());

        balanceSheet.getSearchButton().setOnAction(event -> searchBalanceSheets());
        balanceSheet.getTextField().setOnAction(event -> searchBalanceSheets());

        // Three independent async loads; their handlers can finish in any order relative to each
        // other and to setTransaction, which is why the loaded flags gate pushing data to rows.
        this.updateUnitsOfMeasure();
        this.updateVats();
        this.loadActivePricingPolicies();
        this.setCustomerInfoClick();
    }

    /**
     * Fetches units of measure and, in the handler, refills the shared list and marks it loaded
     * before trying to push it to rows; setTransaction calls this again, so units also reload
     * after items arrive.
     */
    private void updateUnitsOfMeasure() {
        final SearchMerskaEnota searchMerskaEnota = new SearchMerskaEnota();
        searchMerskaEnota.asyncWithHandler(event -> {
            unitsOfMeasure.clear();
            unitsOfMeasure.addAll(searchMerskaEnota.getValue().getItems());
            unitsOfMeasureLoaded = true;
            updateItemUnitsOfMeasure();
        });
    }

    /**
     * No-op until both rows and units exist; whichever of setTransaction or the load handler
     * completes last performs the push.
     */
    private void updateItemUnitsOfMeasure() {
        if (itemsLoaded && unitsOfMeasureLoaded) {
            itemsContainer.getChildren().forEach(node -> {
                if (node instanceof TransactionRowItem) {
                    TransactionRowItem tri = (TransactionRowItem) node;
                    tri.setAvailableUnitsOfMeasure(unitsOfMeasure);
                }
            });
        }
    }

    /**
     * Loads VAT rates and guarantees a zero rate: if no returned rate compares equal to zero, a
     * NOT_TAXED 0 entry is put first. Example: returned 22 and 9.5 gives 0, 22, 9.5; returned 0
     * and 22 stays 0, 22.
     */
    private void updateVats() {
        final SearchProductVat searchProductVat = new SearchProductVat();
        searchProductVat.asyncWithHandler(event -> {
            productVats.clear();
            List<ProductVatDto> returnedVats = searchProductVat.getValue().getItems();
            // compareTo rather than equals, so 0.00 and 0 both count as zero.
            if (returnedVats.stream().noneMatch(n -> n.getVat().compareTo(BigDecimal.ZERO) == 0)) {
                productVats.add(new ProductVatDto(BigDecimal.ZERO, VatRateType.NOT_TAXED, null));
            }
            productVats.addAll(searchProductVat.getValue().getItems());
            vatsLoaded = true;
            updateItemVats();
        });
    }

    /**
     * Replaces the policy list only when the response and its list are non-null, then re-prices
     * the bill if rows already exist, since items added before the load were priced without
     * policies.
     */
    private void loadActivePricingPolicies() {
        GetActivePricingPolicies getPolicies = new GetActivePricingPolicies();
        getPolicies.asyncWithHandler(event -> {
            if (getPolicies.getValue() != null && getPolicies.getValue().getPricingPolicies() != null) {
                activePricingPolicies = getPolicies.getValue().getPricingPolicies();
                if (!getBillItemHolders().isEmpty()) {
                    refresh();
                }
            }
        });
    }

    /**
     * Gathers document clauses from all rows in bill order, keeping the first clause of each GUID.
     * Example: rows with clauses [A, B] and [B, C] give [A, B, C]. Holders without a clause list
     * are skipped.
     */
    public List<DocumentClauseDto> collectClauses() {
        List<DocumentClauseDto> clauses = new ArrayList<>();
        for (BillItemHolder holder : this.getBillItemHolders()) {
            if (holder.getClauseDtos() == null) {
                continue;
            }
            for (DocumentClauseDto clause : holder.getClauseDtos()) {
                if (clauses.stream().noneMatch(collected -> collected.getGuid().equals(clause.getGuid()))) {
                    clauses.add(clause);
                }
            }
        }
        return clauses;
    }

    /**
     * Same gate as the units push; setTransaction calls it directly because the VAT list may
     * already have loaded before rows existed.
     */
    private void updateItemVats() {
        if (itemsLoaded && vatsLoaded) {
            itemsContainer.getChildren().forEach(node -> {
                if (node instanceof TransactionRowItem) {
                    TransactionRowItem tri = (TransactionRowItem) node;
                    tri.setAvailableVats(productVats);
                }

            });
        }
    }

    /**
     * Makes the customer field open the customer overview as a popup on mouse press; it does
     * nothing while the bill has no customer. initialize calls it once.
     */
    public void setCustomerInfoClick() {
        customerInfo.getTextField().getStyleClass().add("clickable");
        customerInfo.getTextField().setOnMousePressed(event -> {
            if (transaction.getCustomer() != null) {
                CustomerOverviewSelector selector = new CustomerOverviewSelector(transaction.getCustomer().getGuid(), parentContainer);
                selector.setPopUp();
                selector.openView();
            }
        });
    }

    /**
     * Opens a single-select offer picker limited to four statuses. Selecting an offer on an empty
     * bill loads it at once; otherwise a confirmation asks first, and OK clears every item and
     * free text before loading. The offer field is filled right away either way and the
     * balance-sheet field cleared; clearing the selection empties only the offer field.
     */
    private void searchOffers() {
        SelectOfferPresenter selectOfferPresenter = new SelectOfferPresenter();
        selectOfferPresenter.disableMultiselect();
        selectOfferPresenter.setStatusFilters(
                OfferStatus.STARTED,
                OfferStatus.FINISHED,
                OfferStatus.CONVERTING_TO_PROJECT,
                OfferStatus.CONVERTED_TO_PROJECT);
        selectOfferPresenter.setItemSelectedListener(new DtoItemSelectedListener<OfferSimpleDto>() {
            @Override
            public void selectedItem(OfferSimpleDto singleItem) {
                if (singleItem != null) {
                    // Customer and company count toward emptiness too, because loading an offer
                    // overwrites both.
                    if (transaction.getTransactionItems().size() <= 0 && transaction.getCustomer() == null && transaction.getCompany() == null) {
                        addOfferItems(singleItem.getGuid());
                    } else {
                        ConfirmationPromptPresenter confirmPresenter = new ConfirmationPromptPresenter();
                        confirmPresenter.setTitle(Lbl.forKey("offerUC"));
                        confirmPresenter.setContent(Lbl.forKey("replaceProductsAndCustomerContent"));
                        confirmPresenter.setOkClicked(event -> {
                            removeAllItems();
                            addOfferItems(singleItem.getGuid());
                        });
                        confirmPresenter.attachToView(parentContainer);
                    }
                    offer.setSelectedObject(singleItem);
                    offer.setText(singleItem.getNumber());
                    balanceSheet.setSelectedObject(null);
                    balanceSheet.setText("");
                } else {
                    offer.setSelectedObject(null);
                    offer.setText("");
                }
            }
        });
        selectOfferPresenter.attachToView(parentContainer);
    }

    /**
     * Fetches the transaction built from the offer, copies its customer and company into both the
     * view and this bill, then adds each item to the bill list and as a row and appends the free
     * texts. One refresh at the end prices everything. It appends, so callers wanting replacement
     * call removeAllItems first.
     */
    private void addOfferItems(UUID offerId) {
        final GetTransactionFromOffer getTransaction = new GetTransactionFromOffer(offerId.toString());
        getTransaction.asyncWithHandler(event -> {
            TransactionDto transactionFromOffer = getTransaction.getValue().getTransaction();
            this.setCustomer(transactionFromOffer.getCustomer());
            this.transaction.setCustomer(transactionFromOffer.getCustomer());
            this.setCompany(transactionFromOffer.getCompany());
            this.transaction.setCompany(transactionFromOffer.getCompany());
            for (TransactionItemDto item : transactionFromOffer.getTransactionItems()) {
                transaction.getTransactionItems().add(item);
                // The holder gets no product, so the member step leaves these items' net prices
                // alone and only policies without product or category conditions can match them.
                addHolder(null, item, null);
            }
            transaction.getTransactionFreeTexts().addAll(transactionFromOffer.getTransactionFreeTexts());
            addFreeTexts(transactionFromOffer.getTransactionFreeTexts());
            refresh();
        });
    }

    /**
     * Picker limited to FINISHED balance sheets. Unlike offers, only existing items trigger the
     * replace confirmation, and customer and company stay. The balance-sheet field is filled and
     * the offer field cleared either way.
     */
    private void searchBalanceSheets() {
        final SelectBalanceSheetPresenter selectBSPresenter = new SelectBalanceSheetPresenter();
        selectBSPresenter.disableMultiselect();
        selectBSPresenter.filterByStatus(BalanceSheetStatus.FINISHED);
        selectBSPresenter.setItemSelectedListener(new DtoItemSelectedListener<BalanceSheetSimpleDto>() {
            @Override
            public void selectedItem(BalanceSheetSimpleDto singleItem) {
                if (singleItem != null) {
                    if (transaction.getTransactionItems().size() > 0) {
                        final ConfirmationPromptPresenter confirmPresenter = new ConfirmationPromptPresenter();
                        confirmPresenter.setTitle(Lbl.forKey("productsUC"));
                        confirmPresenter.setContent(Lbl.forKey("replaceProductsContent"));
                        confirmPresenter.setOkClicked(event -> {
                            removeAllItems();
                            addBalanceSheetItem(singleItem);
                        });
                        confirmPresenter.attachToView(parentContainer);
                    } else {
                        addBalanceSheetItem(singleItem);
                    }
                    balanceSheet.setSelectedObject(singleItem);
                    balanceSheet.setText(singleItem.getNumber());
                    offer.setSelectedObject(null);
                    offer.setText("");
                } else {
                    balanceSheet.setSelectedObject(null);
                    balanceSheet.setText("");
                }
            }
        });
        selectBSPresenter.attachToView(parentContainer);
    }

    /**
     * Adds one placeholder service line named after the balance sheet, with quantity 1 and net
     * price, discount and VAT all zero, so it adds nothing to the total until edited. It has no
     * product, so the member and contract steps leave its price alone.
     */
    private void addBalanceSheetItem(BalanceSheetSimpleDto balanceSheet) {
        if (balanceSheet != null) {
            TransactionItemDto item = new TransactionItemDto();
            item.setItemName(Lbl.forKey("balanceSheet") + " " + balanceSheet.getNumber());
            item.setProductFinancialType(ProductFinancialType.SERVICE);
            item.setQuantity(BigDecimal.ONE);
            item.setNetPrice(BigDecimal.ZERO);
            item.setDiscount(BigDecimal.ZERO);
            item.setVat(BigDecimal.ZERO);
            this.transaction.getTransactionItems().add(item);
            this.addHolder(null, item, null);
            this.refresh();
        }
    }

    /**
     * This method is used for bill items reordering. It changes current order of items, by changing order of billItemHolders in
     * the itemsContainer.
     */
    private void refreshView(List<BillItemHolder> holders) {
        // Snapshots the rows before clearing, then re-adds them in the order of holders, matching
        // each by reorder GUID. A row whose holder is not in the list, or a node that is neither
        // row type, is not re-added.
        List<Node> existingNodes = new ArrayList<>(itemsContainer.getChildren());
        itemsContainer.getChildren().clear();
        for (BillItemHolder holder : holders) {
            for (Node node : existingNodes) {
                if (node instanceof EditableProductRow) {
                    if (((EditableProductRow) node).getBillItemHolder().getReorderGuid().equals(holder.getReorderGuid())) {
                        itemsContainer.getChildren().add(node);
                        break;
                    }
                } else if (node instanceof FreeTextRow) {
                    if (((FreeTextRow) node).getBillItemHolder().getReorderGuid().equals(holder.getReorderGuid())) {
                        itemsContainer.getChildren().add(node);
                        break;
                    }
                }
            }
        }
        // Positions follow the new row order; prices are not recalculated because reordering does
        // not change them, so only fields are repopulated.
        refreshSequence();
        refreshFreeTextsPositions();
        refreshAllHolderFields();
    }

    /**
     * Method that repopulates all fields in TransactionRowItems.
     */
    private void refreshAllHolderFields() {
        // Each child is cast to TransactionRowItem; a node that is not one throws
        // ClassCastException, which is caught and ignored, so only rows are repopulated.
        for (Node node : itemsContainer.getChildren()) {
            try {
                TransactionRowItem tri = (TransactionRowItem) node;
                tri.repopulateFields();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Full re-pricing without the customer-change check.
     */
    public void refresh() {
        this.refresh(false);
    }

    /**
     * Runs the pricing pipeline in an order later steps rely on: the contract step sets
     * ignorePriceChange and CONTRACT origin, which the member and policy steps skip; the member
     * step resets net prices that the policy step may override; numbering precedes totals. With
     * memberSwitched true, customer-bound products go first. The Boolean is unboxed, so a null
     * argument throws.
     */
    public void refresh(Boolean memberSwitched) {
        Boolean isMember = false;
        Boolean subContractFound = false;
        if (memberSwitched) {
            removeIfNeededByCustomer();
        }
        // One timestamp is shared by all contract-validity checks in this pass.
        Long currentTime = System.currentTimeMillis();
        // The bill counts as a member's bill if the customer already is one, or if
        // MembershipDtoUtil.isMembershipOnBillGoingToBeActive accepts the membership on any item,
        // so selling a membership prices the other items at member rates in the same pass.
        if (MembershipDtoUtil.isCustomerAMemberFastCheck(transaction.getCustomer())) {
            isMember = true;
        } else {
            isMember = getTransactionRowItems().stream().anyMatch(tri -> tri.getBillItemHolder() != null
                    && tri.getBillItemHolder().getTransactionItem() != null
                    && MembershipDtoUtil.isMembershipOnBillGoingToBeActive(tri.getBillItemHolder().getTransactionItem().getMembership()));
        }
        // subContractFound starts false and is only a per-call working flag.
        setupPriceFromProduct(subContractFound, currentTime);
        setOriginalPriceAndFullPriceOriginForMember(isMember);
        applyPricingPolicies();
        refreshSequence();
        refreshFreeTextsPositions();
        recalculateEverything();
    }

    /**
     * Holders of all rows in container order, skipping rows without one; free-text holders are
     * included, so callers test getTransactionItem or getFreeText.
     */
    private List<BillItemHolder> getBillItemHolders() {
        return getTransactionRowItems().stream()
                .filter(tri -> tri.getBillItemHolder() != null)
                .map(TransactionRowItem::getBillItemHolder)
                .collect(Collectors.toList());
    }

    /**
     * Filters the container to row nodes; other node types are ignored.
     */
    private List<TransactionRowItem> getTransactionRowItems() {
        return itemsContainer.getChildren().stream()
                .filter(node -> node instanceof TransactionRowItem)
                .map(node -> (TransactionRowItem) node)
                .collect(Collectors.toList());
    }

    /**
     * Price-recalculating variant, used at the end of every refresh.
     */
    private void recalculateEverything() {
        recalculateEverything(true);
    }

    /**
     * Used when a product row reports an edit needing no price recalculation; column visibility,
     * field display and totals are still updated.
     */
    private void recalculateEverythingWithoutPriceRecalculation() {
        recalculateEverything(false);
    }

    private void recalculateEverything(boolean recalculatePrices) {
        // The reverse-VAT column appears when at least one item has reverseVat true; a null flag
        // counts as false through BooleanUtils.isTrue.
        boolean shouldWeShowReverseVatColumn = itemsContainer.getChildren().stream().anyMatch(node -> {
            if (node instanceof TransactionRowItem) {
                TransactionRowItem tri = (TransactionRowItem) node;
                return tri.getBillItemHolder() != null
                        && tri.getBillItemHolder().getTransactionItem() != null
                        && BooleanUtils.isTrue(tri.getBillItemHolder().getTransactionItem().getReverseVat());
            }
            return false;
        });
        // An empty column takes no spacing either, so the header stays over the row's fields.
        columnReverseVatContainer.setManaged(shouldWeShowReverseVatColumn);
        // The header label is added or removed to match, and each row gets the same flag below so
        // header and row fields line up.
        if (shouldWeShowReverseVatColumn) {
            if (!columnReverseVatContainer.getChildren().contains(columnReverseVat)) {
                columnReverseVatContainer.getChildren().add(columnReverseVat);
            }
        } else {
            columnReverseVatContainer.getChildren().clear();
        }
        itemsContainer.getChildren().forEach(node -> {
            if (node instanceof TransactionRowItem) {
                TransactionRowItem tri = (TransactionRowItem) node;
                BillItemHolder billItemHolder = tri.getBillItemHolder();
                billItemHolder.setShowReversVatColumn(shouldWeShowReverseVatColumn);
                // PriceCalculator.calculatePrices runs on every item before its fields are
                // repopulated, so the displayed values and the totals below read freshly computed
                // prices.
                if (recalculatePrices && billItemHolder.getTransactionItem() != null) {
                    PriceCalculator.calculatePrices(billItemHolder.getTransactionItem());
                }
                tri.repopulateFields();
            }
        });
        // Totals are computed only after every row has been recalculated, because both sums read
        // the items' computed fullPrice and discountSummary.
        amountSum = calculateAmount();
        discountSum.setText(DecimalUtil.formatBigDecimal(calculateFullDiscount(), 2));
        summary.setText(DecimalUtil.formatBigDecimal(amountSum, 2));
    }

    /**
     * This method checks if products on transaction should be removed, because of change of customer.
     */
    private void removeIfNeededByCustomer() {
        // A product counts as customer-bound if it is a membership, a subscription contract, or
        // has any positive subscription days, months, years, visit count or weekly visit limit;
        // null values count as absent.
        boolean informUserAboutProductRemoval = false;
        List<BillItemHolder> items = getBillItemHolders();
        // The index advances only when nothing was removed: after a removal the list is fetched
        // again and the next holder has shifted into slot i. Example: [sub, plain, sub] removes
        // index 0, rechecks index 0 (plain), moves to 1 and removes the second sub.
        for (int i = 0; i < items.size();) {
            if (items.get(i).getProduct() != null && (   BooleanUtils.isTrue(items.get(i).getProduct().getIsMembership())
                    ||   BooleanUtils.isTrue(items.get(i).getProduct().getIsSubscriptionContract())
                    || (items.get(i).getProduct().getSubscriptionDays() != null && items.get(i).getProduct().getSubscriptionDays() > 0)
                    || (items.get(i).getProduct().getSubscriptionMonths() != null && items.get(i).getProduct().getSubscriptionMonths() > 0)
                    || (items.get(i).getProduct().getSubscriptionYears() != null && items.get(i).getProduct().getSubscriptionYears() > 0)
                    || (items.get(i).getProduct().getSubscriptionVisitCount() != null && items.get(i).getProduct().getSubscriptionVisitCount() > 0)
                    || (items.get(i).getProduct().getSubscriptionWeeklyVisitLimit() != null && items.get(i).getProduct().getSubscriptionWeeklyVisitLimit() > 0)
            )) {
                informUserAboutProductRemoval = true;
                // removeFromListOfItems also runs refresh(false) after each removed product.
                removeFromListOfItems(items.get(i));
                items = getBillItemHolders();
            } else {
                i++;
            }
        }
        // A single info dialog with only an OK button is shown once, however many products were
        // removed.
        if (informUserAboutProductRemoval) {
            final ConfirmationPromptPresenter confirmationPresenter = new ConfirmationPromptPresenter();
            confirmationPresenter.setTitle(Lbl.forKey("customerChangeUC"));
            confirmationPresenter.setContent(Lbl.forKey("customerChangeContent"));
            confirmationPresenter.setYesButtonText(Lbl.forKey("okUC"));
            confirmationPresenter.removeNoButton();
            confirmationPresenter.attachToView(parentContainer);
        }
    }

    /**
     * Numbers transaction items 1, 2, 3 in row order, skipping free texts. Example: rows [item,
     * text, item] give the items positions 1 and 2.
     */
    private void refreshSequence() {
        List<BillItemHolder> billItemHolders = getBillItemHolders();
        int j = 0;
        for (int i = 0; i < billItemHolders.size(); i++) {
            if (billItemHolders.get(i).getTransactionItem() != null) {
                j++;
                billItemHolders.get(i).getTransactionItem().setPosition(j);
            }
        }
    }

    /**
     * Free texts instead take their row index plus one, counting every row: in [item, text, item]
     * the text gets 2, same as the second item. Reload inserts items at position minus one first
     * and free texts afterwards, so that bill comes back as [item, text, item].
     */
    private void refreshFreeTextsPositions() {
        List<BillItemHolder> billItemHolders = getBillItemHolders();
        for (int i = 0; i < billItemHolders.size(); i++) {
            if (billItemHolders.get(i).getFreeText() != null) {
                billItemHolders.get(i).getFreeText().setPosition(i+1);
            }
        }
    }

    //Izracun popusta, popust+MPC
    private BigDecimal calculateFullDiscount() {
        // Each item contributes quantity times discountSummary, plus that amount times VAT/100
        // rounded to four places. Example: quantity 2, discountSummary 5, VAT 22 gives 10 + 10 ×
        // 0.2200 = 12.2. Free texts add nothing.
        BigDecimal sum = BigDecimal.ZERO;
        for (BillItemHolder bih : getBillItemHolders()) {
            if (bih.getTransactionItem() != null) {
                sum = sum.add(bih.getTransactionItem().getQuantity().multiply(bih.getTransactionItem().getDiscountSummary()));
                sum = sum.add(bih.getTransactionItem().getQuantity().multiply(bih.getTransactionItem().getDiscountSummary())
                        .multiply(bih.getTransactionItem().getVat().divide(new BigDecimal("100"), 4, RoundingMode.HALF_UP)));
            }
        }
        return sum;
    }

    /**
     * This method calculates amount of summary.
     */
    private BigDecimal calculateAmount() {
        // Adds fullPrice over item rows; free-text rows and non-row nodes contribute zero.
        // Example: full prices 12.20 and 7.80 plus one free text sum to 20.00.
        return itemsContainer.getChildren().stream()
                .map(node -> {
                    if (node instanceof TransactionRowItem) {
                        TransactionRowItem tri = (TransactionRowItem) node;
                        BillItemHolder billItemHolder = tri.getBillItemHolder();
                        if (billItemHolder.getTransactionItem() != null) {
                            return billItemHolder.getTransactionItem().getFullPrice();
                        }
                    }
                    return BigDecimal.ZERO;
                })
                .collect(Collectors.toList())
                .stream().reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * If bill is for a member, set prices to member prices.
     */
    private void setOriginalPriceAndFullPriceOriginForMember(Boolean isMember) {
        // Each item not flagged by the contract step is reset to its product's member or regular
        // net price unless the user changed the price; an EDITED origin survives, otherwise it
        // becomes MEMBER or REGULAR. Flagged items keep their contract price.
        for (BillItemHolder bih : getBillItemHolders()) {
            if (bih.getTransactionItem() != null && !bih.getIgnorePriceChange()) {
                if (bih.getProduct() != null) {
                    // Member pricing needs both a member bill and a member price on the product;
                    // otherwise the regular net price applies.
                    if (isMember && bih.getProduct().getMemberNetPrice() != null) {
                        if (!BooleanUtils.isTrue(bih.getTransactionItem().getPriceChanged())) {
                            bih.getTransactionItem().setNetPrice(bih.getProduct().getMemberNetPrice());
                            if (!bih.getTransactionItem().getFullPriceOrigin().equals(PriceTypeInfo.EDITED)) {
                                bih.getTransactionItem().setFullPriceOrigin(PriceTypeInfo.MEMBER);
                            }
                        }
                    } else {
                        if (!BooleanUtils.isTrue(bih.getTransactionItem().getPriceChanged())) {
                            bih.getTransactionItem().setNetPrice(bih.getProduct().getNetPrice());
                            if (!bih.getTransactionItem().getFullPriceOrigin().equals(PriceTypeInfo.EDITED)) {
                                bih.getTransactionItem().setFullPriceOrigin(PriceTypeInfo.REGULAR);
                            }
                        }
                    }
                } else {
                    // Items whose holder has no product keep their net price and are marked
                    // REGULAR, whatever their previous origin.
                    bih.getTransactionItem().setFullPriceOrigin(PriceTypeInfo.REGULAR);
                }
            }
        }
    }

    /**
     * Apply pricing policies to transaction items if applicable.
     * Contract prices are left unchanged.
     * If the price was manually edited by the user, pricing policy should NOT be applied.
     */
    private void applyPricingPolicies() {
        // Per item the skips come in order: free texts, contract-flagged or user-changed prices,
        // EDITED or CONTRACT origins, then an empty policy list. The applied-policy text is
        // cleared before these checks, so an item that no longer qualifies shows none.
        CustomerDto customer = transaction.getCustomer();
        for (BillItemHolder bih : getBillItemHolders()) {
            if (bih.getTransactionItem() == null) {
                continue;
            }
            bih.getTransactionItem().setAppliedPricingPolicyInfo(null);
            if (bih.getIgnorePriceChange() || BooleanUtils.isTrue(bih.getTransactionItem().getPriceChanged())) {
                continue;
            }
            PriceTypeInfo origin = bih.getTransactionItem().getFullPriceOrigin();
            if (PriceTypeInfo.EDITED.equals(origin) || PriceTypeInfo.CONTRACT.equals(origin)) {
                continue;
            }
            if (activePricingPolicies == null || activePricingPolicies.isEmpty()) {
                continue;
            }
            // Only the first matching policy in list order is applied; policies are never
            // combined.
            PricingPolicyDto matchingPolicy = findMatchingPolicy(bih, customer);
            if (matchingPolicy != null) {
                applyPolicy(bih.getTransactionItem(), matchingPolicy);
                // PRICING_POLICY is neither EDITED nor CONTRACT, so the next refresh re-evaluates
                // the item.
                bih.getTransactionItem().setFullPriceOrigin(PriceTypeInfo.PRICING_POLICY);
                bih.getTransactionItem().setAppliedPricingPolicyInfo(buildPolicyInfo(matchingPolicy, customer, bih.getProduct()));
            }
        }
    }

    /**
     * Builds name | conditions | price part. Conditions list the customer's statuses the policy
     * names, the product name when the policy lists products, and matching category names,
     * comma-separated, or Splošno when none apply. The price part is the fixed net price in euros,
     * else the percentage after a minus sign, each formatted to two decimals, else empty.
     */
    private String buildPolicyInfo(PricingPolicyDto policy, CustomerDto customer, ProductDto product) {
        StringBuilder conditions = new StringBuilder();
        if (policy.getCustomerStatuses() != null && !policy.getCustomerStatuses().isEmpty()
                && customer != null && customer.getStatuses() != null) {
            String statusNames = customer.getStatuses().stream()
                    .filter(cs -> policy.getCustomerStatuses().stream()
                            .anyMatch(pcs -> pcs.getGuid() != null && pcs.getGuid().equals(cs.getGuid())))
                    .map(cs -> cs.getName())
                    .collect(java.util.stream.Collectors.joining(", "));
            if (!statusNames.isEmpty()) {
                conditions.append("Status: ").append(statusNames);
            }
        }
        if (policy.getProducts() != null && !policy.getProducts().isEmpty()
                && product != null) {
            if (conditions.length() > 0) {
                conditions.append(", ");
            }
            conditions.append("Artikel: ").append(product.getName());
        }
        if (policy.getProductCategories() != null && !policy.getProductCategories().isEmpty()
                && product != null && product.getCategories() != null) {
            String catNames = product.getCategories().stream()
                    .filter(pc -> policy.getProductCategories().stream()
                            .anyMatch(ppc -> ppc.getGuid() != null && ppc.getGuid().equals(pc.getGuid())))
                    .map(pc -> pc.getName())
                    .collect(java.util.stream.Collectors.joining(", "));
            if (!catNames.isEmpty()) {
                if (conditions.length() > 0) conditions.append(", ");
                conditions.append(catNames);
            }
        }
        if (conditions.length() == 0) {
            conditions.append("Splošno");
        }
        String discountInfo = "";
        if (policy.getNetPrice() != null) {
            discountInfo = " | " + DecimalUtil.formatBigDecimal(policy.getNetPrice(), 2) + " €";
        } else if (policy.getDiscountPercentage() != null) {
            discountInfo = " | -" + DecimalUtil.formatBigDecimal(policy.getDiscountPercentage(), 2) + "%";
        }
        return policy.getName() + " | " + conditions + discountInfo;
    }

    /**
     * A policy matches only when all four checks pass; each check whose condition is empty on the
     * policy passes, so a policy without conditions matches every item.
     */
    private PricingPolicyDto findMatchingPolicy(BillItemHolder bih, CustomerDto customer) {
        for (PricingPolicyDto policy : activePricingPolicies) {
            if (!matchesCustomerStatus(policy, customer)) {
                continue;
            }
            if (!matchesProduct(policy, bih.getProduct())) {
                continue;
            }
            if (!matchesProductCategory(policy, bih.getProduct())) {
                continue;
            }
            if (!matchesMinimalQuantity(policy, bih.getTransactionItem())) {
                continue;
            }
            return policy;
        }
        return null;
    }

    /**
     * Needs at least one shared status GUID between customer and policy; a status-restricted
     * policy never matches a bill without a customer.
     */
    private boolean matchesCustomerStatus(PricingPolicyDto policy, CustomerDto customer) {
        if (policy.getCustomerStatuses() == null || policy.getCustomerStatuses().isEmpty()) {
            return true;
        }
        if (customer == null || customer.getStatuses() == null) {
            return false;
        }
        return customer.getStatuses().stream()
                .anyMatch(cs -> policy.getCustomerStatuses().stream()
                        .anyMatch(pcs -> pcs.getGuid() != null && pcs.getGuid().equals(cs.getGuid())));
    }

    /**
     * Product match is by GUID; holders without a product, such as offer or balance-sheet lines,
     * fail any product-restricted policy.
     */
    private boolean matchesProduct(PricingPolicyDto policy, ProductDto product) {
        if (policy.getProducts() == null || policy.getProducts().isEmpty()) {
            return true;
        }
        if (product == null || product.getGuid() == null) {
            return false;
        }
        return policy.getProducts().stream()
                .anyMatch(pp -> pp.getGuid() != null && pp.getGuid().equals(product.getGuid()));
    }

    /**
     * Needs at least one shared category GUID; a product without categories fails any
     * category-restricted policy.
     */
    private boolean matchesProductCategory(PricingPolicyDto policy, ProductDto product) {
        if (policy.getProductCategories() == null || policy.getProductCategories().isEmpty()) {
            return true;
        }
        if (product == null || product.getCategories() == null || product.getCategories().isEmpty()) {
            return false;
        }
        return product.getCategories().stream()
                .anyMatch(pc -> policy.getProductCategories().stream()
                        .anyMatch(ppc -> ppc.getGuid() != null && ppc.getGuid().equals(pc.getGuid())));
    }

    /**
     * Inclusive threshold: with minimum 5, quantity 5 matches and 4.5 does not; a null quantity
     * never matches a policy that sets a minimum.
     */
    private boolean matchesMinimalQuantity(PricingPolicyDto policy, TransactionItemDto item) {
        if (policy.getMinimalQuantityToApply() == null) {
            return true;
        }
        if (item.getQuantity() == null) {
            return false;
        }
        return item.getQuantity().compareTo(policy.getMinimalQuantityToApply()) >= 0;
    }

    /**
     * A fixed net price replaces the price and clears any discount; otherwise the percentage
     * becomes the item's discount on the net price set earlier in refresh. A policy with neither
     * field changes nothing here, yet applyPricingPolicies still marks the item PRICING_POLICY.
     */
    private void applyPolicy(TransactionItemDto item, PricingPolicyDto policy) {
        if (policy.getNetPrice() != null) {
            item.setNetPrice(policy.getNetPrice());
            item.setDiscount(BigDecimal.ZERO);
        } else if (policy.getDiscountPercentage() != null) {
            item.setDiscount(policy.getDiscountPercentage());
        }
    }

    /**
     * For each subscription item with a start date, looks for a contract that grants the contract
     * price, first among the customer's contracts and then among contract items on this bill.
     * ignorePriceChange is cleared on every item first, so flags from the previous refresh do not
     * linger.
     */
    private void setupPriceFromProduct(Boolean subContractFound, Long currentTime) {
        for (BillItemHolder holder : getBillItemHolders()) {

            if (holder.getTransactionItem() != null) {
                holder.setIgnorePriceChange(false);
                if (holder.getTransactionItem().getSubscription() != null
                        && holder.getTransactionItem().getSubscription().getStart() != null) {
                    // Reads the customer's contracts; a bill without a customer, or a customer
                    // sent without a contract list, has none.
                    List<SubscriptionContractDto> contracts = transaction.getCustomer() == null || transaction.getCustomer().getSubscriptionContracts() == null
                            ? Collections.emptyList() : transaction.getCustomer().getSubscriptionContracts();
                    // A customer contract applies when it is still running now, has the
                    // subscription's type, and covers the subscription start, start inclusive and
                    // finish exclusive. Example: contract 1000 to 5000 with now at 2000 matches a
                    // subscription starting 3000 but not one starting 5000.
                    for (SubscriptionContractDto sc : contracts) {
                        if (   sc.getFinish() > currentTime
                                && sc.getSubscriptionType().equals(holder.getTransactionItem().getSubscription().getType())
                                && sc.getStart() <= holder.getTransactionItem().getSubscription().getStart()
                                && sc.getFinish() > holder.getTransactionItem().getSubscription().getStart()) {
                            // With a contract price and no manual change, the item is flagged so
                            // the member and policy steps skip it, and an EDITED origin is kept.
                            // Without a contract price the flag stays false and normal pricing
                            // applies. The first matching contract ends the search.
                            if (holder.getProduct().getContractNetPrice() != null) {
                                if (!BooleanUtils.isTrue(holder.getTransactionItem().getPriceChanged())) {
                                    holder.setIgnorePriceChange(true);
                                    holder.getTransactionItem().setNetPrice(holder.getProduct().getContractNetPrice());
                                    if (!holder.getTransactionItem().getFullPriceOrigin().equals(PriceTypeInfo.EDITED)) {
                                        holder.getTransactionItem().setFullPriceOrigin(PriceTypeInfo.CONTRACT);
                                    }
                                }
                            } else {
                                holder.setIgnorePriceChange(false);
                            }
                            subContractFound = true;
                            break;
                        }
                    }
                    // Fallback for a contract sold on this same bill: any contract item of the
                    // same type with a start date grants the contract price, without the date
                    // checks used for customer contracts.
                    if (!subContractFound) {
                        for (BillItemHolder holder2 : getBillItemHolders()) {
                            if (   holder2.getTransactionItem() != null
                                    && holder2.getTransactionItem().getSubscriptionContract() != null
                                    && holder2.getTransactionItem().getSubscriptionContract().getStart() != null
                                    && holder2.getTransactionItem().getSubscriptionContract().getSubscriptionType()
                                    .equals(holder.getTransactionItem().getSubscription().getType())) {
                                if (holder.getProduct().getContractNetPrice() != null) {
                                    if (!BooleanUtils.isTrue(holder.getTransactionItem().getPriceChanged())) {
                                        holder.setIgnorePriceChange(true);
                                        holder.getTransactionItem().setNetPrice(holder.getProduct().getContractNetPrice());
                                        if (!holder.getTransactionItem().getFullPriceOrigin().equals(PriceTypeInfo.EDITED)) {
                                            holder.getTransactionItem().setFullPriceOrigin(PriceTypeInfo.CONTRACT);
                                        }
                                    }
                                } else {
                                    holder.setIgnorePriceChange(false);
                                }
                                break;
                            }
                        }
                    }
                    // Reset so the next holder starts its search afresh.
                    subContractFound = false;
                }
            }
        }
    }

    /**
     * Loads a saved or generated bill: rebuilds every row from its items, then sets comment,
     * offer, balance sheet, company and customer, and refreshes. A null argument leaves the
     * current bill untouched; a null item list is replaced with an empty one.
     */
    public void setTransaction(TransactionDto transaction) {
        if (transaction == null) {
            return;
        }
        this.transaction = transaction;
        this.itemsContainer.getChildren().clear();
        if (transaction.getTransactionItems() != null) {
            List<TransactionItemDto> msList = new ArrayList<>();
            for (int i = 0; i < transaction.getTransactionItems().size(); i++) {
                TransactionItemDto ti = transaction.getTransactionItems().get(i);
                // On a bill from a periodic invoice, products with subscription periods,
                // memberships and contracts are pulled out of the bill and queued so the user
                // picks the new period, membership or contract for each; other bills keep them as
                // ordinary rows.
                if (   ti.getProduct() != null
                        && ((ti.getProduct().getSubscriptionDays() != null && ti.getProduct().getSubscriptionDays() > 0)
                        || (ti.getProduct().getSubscriptionMonths() != null
                        && ti.getProduct().getSubscriptionMonths() > 0)
                        || (ti.getProduct().getSubscriptionYears() != null
                        && ti.getProduct().getSubscriptionYears() > 0)
                        || (ti.getProduct().getSubscriptionVisitCount() != null
                        && ti.getProduct().getSubscriptionVisitCount() > 0)
                        || (ti.getProduct().getSubscriptionWeeklyVisitLimit() != null
                        && ti.getProduct().getSubscriptionWeeklyVisitLimit() > 0))
                ) {
                    if (   transaction.getIsFromPeriodicInvoice() != null
                            && transaction.getIsFromPeriodicInvoice()) {
                        msList.add(ti);
                        // Removing shifts the list left, so i-- makes the loop revisit the same
                        // index. Example: [sub, plain] removes index 0, and plain, now at 0, is
                        // processed next.
                        transaction.getTransactionItems().remove(i);
                        i--;
                    } else {
                        addHolder(ti.getProduct(), ti, null);
                    }
                } else if (   ti.getProduct() != null
                        && ti.getProduct().getIsMembership() != null
                        && ti.getProduct().getIsMembership()
                ) {
                    if (transaction.getIsFromPeriodicInvoice() != null
                            && transaction.getIsFromPeriodicInvoice()
                    ) {
                        msList.add(ti);
                        transaction.getTransactionItems().remove(i);
                        i--;
                    } else {
                        addHolder(ti.getProduct(), ti, null);
                    }
                } else if (   ti.getProduct() != null
                        && ti.getProduct().getIsSubscriptionContract() != null
                        && ti.getProduct().getIsSubscriptionContract()
                ) {
                    if (transaction.getIsFromPeriodicInvoice() != null
                            && transaction.getIsFromPeriodicInvoice()
                    ) {
                        msList.add(ti);
                        transaction.getTransactionItems().remove(i);
                        i--;
                    } else {
                        addHolder(ti.getProduct(), ti, null);
                    }
                } else {
                    addHolder(ti.getProduct(), ti, null);
                }
            }
            // With queued items the free texts are not added here; showSequencedSubscriptionDialog
            // adds them once the queue is empty, after the re-selected items.
            if (msList.size() > 0) {
                final ConfirmationPromptPresenter presenter = new ConfirmationPromptPresenter();
                presenter.setTitle(Lbl.forKey("infoMembershipsFoundUC"));
                presenter.setContent(Lbl.forKey("infoMembershipsFoundContent")
                        + "\n\n" + Lbl.forKey("numberOfMemberships") + ": " + msList.size());
                presenter.removeNoButton();
                presenter.setYesButtonText(Lbl.forKey("okUC"));
                presenter.setAfterCloseListener(event -> showSequencedSubscriptionDialog(msList));
                presenter.attachToView(parentContainer);
            } else {
                addFreeTexts(transaction.getTransactionFreeTexts());
            }
            // Marks rows as present and pushes any already-loaded VATs; units are fetched again
            // and pushed when they arrive.
            itemsLoaded = true;
            this.updateUnitsOfMeasure();
            this.updateItemVats();
        } else {
            transaction.setTransactionItems(new ArrayList<>());
        }
        this.comment.setText(transaction.getInvoiceComment());
        if (transaction.getOffer() != null) {
            this.offer.setText(transaction.getOffer().getNumber());
            this.offer.setSelectedObject(transaction.getOffer());
        }
        if (transaction.getBalanceSheet() != null) {
            this.balanceSheet.setSelectedObject(transaction.getBalanceSheet());
            this.balanceSheet.setText(transaction.getBalanceSheet().getNumber());
        } else if (transaction.getFromBalanceSheetId() != null) {
            GetBalanceSheet getBalanceSheet = new GetBalanceSheet(transaction.getFromBalanceSheetId().toString());
            getBalanceSheet.asyncWithHandler(event -> {
                this.balanceSheet.setSelectedObject(DtoDozer.mapIt(getBalanceSheet.getValue().getBalanceSheetDto(), BalanceSheetSimpleDto.class));
                this.balanceSheet.setText(getBalanceSheet.getValue().getBalanceSheetDto().getNumber());
            });
        }
        // These only update the display; the transaction already holds company and customer.
        this.setCompany(transaction.getCompany());
        this.setCustomer(transaction.getCustomer());
        this.refresh(false);
    }

    /**
     * Works through the queue one dialog at a time: each confirm or cancel drops the head and
     * calls itself again, and an empty queue adds the bill's free texts. Every branch reads the
     * transaction customer's GUID, so a customer must be set. Chosen items are added at the
     * original item's position.
     */
    private void showSequencedSubscriptionDialog(final List<TransactionItemDto> msList) {
        if (msList.size() > 0) {
            final TransactionItemDto ti = msList.get(0);
            if (BooleanUtils.isTrue(ti.getProduct().getIsMembership())) {
                SelectMembershipPresenter presenter = new SelectMembershipPresenter();
                presenter.setCustomer(this.transaction.getCustomer().getGuid().toString());
                presenter.setProduct(ti.getProduct());
                presenter.setConfirm(event -> {
                    MembershipDto membership = presenter.getMembership();
                    addItem(ti.getProduct(), null, membership, null, ti.getPosition());
                    presenter.closeView();
                    msList.remove(0);
                    showSequencedSubscriptionDialog(msList);
                });
                presenter.setCancel(event -> {
                    msList.remove(0);
                    showSequencedSubscriptionDialog(msList);
                });
                presenter.attachToView(this.parentContainer);
            } else if (BooleanUtils.isTrue(ti.getProduct().getIsSubscriptionContract())) {
                SelectSubscriptionContractPresenter presenter = new SelectSubscriptionContractPresenter();
                presenter.setTypeActive(true);
                presenter.setCustomer(this.transaction.getCustomer().getGuid().toString());
                presenter.setProduct(ti.getProduct());
                presenter.setConfirm(event -> {
                    SubscriptionContractDto subscriptionContract = presenter.getSubscriptionContract();
                    addItem(ti.getProduct(), null, null, subscriptionContract, ti.getPosition());
                    presenter.closeView();
                    msList.remove(0);
                    showSequencedSubscriptionDialog(msList);
                });
                presenter.setCancel(event -> {
                    msList.remove(0);
                    showSequencedSubscriptionDialog(msList);
                });
                presenter.attachToView(this.parentContainer);
            } else {
                SelectSubscriptionPresenter presenter = new SelectSubscriptionPresenter();
                presenter.setTypeActive(true);
                presenter.setCustomer(this.transaction.getCustomer().getGuid().toString());
                presenter.setProduct(ti.getProduct());
                presenter.disableRepeatCount();
                // A contract of the same subscription type already on the bill sets the dialog's
                // contract start date and is linked to the new subscription.
                SubscriptionContractDto contract = SubscriptionDtoUtil.contractForType(ti.getProduct().getSubscriptionType(), getSubscriptionContractsOnBill());
                if (contract != null) {
                    presenter.setContractStartDate(contract.getStart());
                }
                presenter.setConfirm(event -> {
                    SubscriptionDto subscription = presenter.getSubscription();
                    int subscriptionRepeatCount = presenter.getSubscriptionRepeatCount();
                    // A repeat count above zero expands through SubscriptionDtoUtil into a list of
                    // subscriptions, each added as its own item at the same position; otherwise a
                    // single subscription linked to the contract is added.
                    if (subscriptionRepeatCount > 0) {
                        List<SubscriptionDto> subscriptions = SubscriptionDtoUtil.convertToSequencedSubscriptions(ti.getProduct(), subscription, subscriptionRepeatCount, presenter.getDays(), presenter.getMonths(), presenter.getYears(), contract);
                        for (SubscriptionDto m : subscriptions) {
                            addItem(ti.getProduct(), m, null, null, ti.getPosition());
                        }
                    } else {
                        subscription.setSubscriptionContract(contract);
                        addItem(ti.getProduct(), subscription, null, null, ti.getPosition());
                    }
                    presenter.closeView();
                    msList.remove(0);
                    showSequencedSubscriptionDialog(msList);
                });
                presenter.setCancel(event -> {
                    msList.remove(0);
                    showSequencedSubscriptionDialog(msList);
                });
                presenter.attachToView(this.parentContainer);
            }
        } else {
            addFreeTexts(transaction.getTransactionFreeTexts());
        }
    }

    /**
     * Sorts a copy by position so each insert at position minus one lands in order; the caller's
     * list keeps its own order and is not added to the transaction here.
     */
    private void addFreeTexts(List<TransactionFreeTextDto> transactionFreeTexts) {
        if (transactionFreeTexts != null) {
            List<TransactionFreeTextDto> freeTexts = new ArrayList<>(transactionFreeTexts);
            freeTexts.sort(Comparator.comparing(TransactionFreeTextDto::getPosition));
            for (TransactionFreeTextDto freeText : freeTexts) {
                addFreeText(freeText);
            }
        }
    }

    /**
     * Creates the holder and row for one item and inserts it, but does not add the item to the
     * transaction list; callers do that. A given item keeps its price, with a null origin
     * defaulted to REGULAR. Otherwise a new item takes the member price for a member customer
     * whose product has one, else the product's net price, else zero.
     */
    private BillItemHolder addHolder(ProductDto p, TransactionItemDto ti, Integer position) {
        final BillItemHolder holder = new BillItemHolder();
        holder.setProduct(p);
        final CustomerDto customer = this.transaction.getCustomer();
        if (ti != null) {
            holder.setTransactionItem(ti);
            if (ti.getFullPriceOrigin() != null) {
                holder.getTransactionItem().setFullPriceOrigin(ti.getFullPriceOrigin());
            } else {
                holder.getTransactionItem().setFullPriceOrigin(PriceTypeInfo.REGULAR);
            }
        }
        if (holder.getTransactionItem() == null) {
            if (MembershipDtoUtil.isCustomerAMemberFastCheck(customer) && p != null && p.getMemberNetPrice() != null) {
                this.createAndCopyToTransItem(holder, p.getMemberNetPrice());
            } else if (p != null) {
                this.createAndCopyToTransItem(holder, p.getNetPrice());
            } else {
                createAndCopyToTransItem(holder, BigDecimal.ZERO);
            }
        }
        // Clauses come only from a passed product; collectClauses later merges them across rows.
        if (p != null) {
            holder.setClauseDtos(p.getClauses());
        }
        // Row events route back here: edits re-price, price-neutral edits only recalculate,
        // options open the attribute editor and remove drops the item.
        EditableProductRow row = new EditableProductRow(new ItemEditedListener() {
            @Override
            public void edited() {
                refresh();
            }

            @Override
            public void editedWithoutPriceRecalculation() {
                recalculateEverythingWithoutPriceRecalculation();
            }

            @Override
            public void optionsClicked() {
                editItemAttributes(holder);
            }

            @Override
            public void removeClicked() {
                removeFromListOfItems(holder);
            }
        }, unitsOfMeasure, productVats);
        row.setBillItemHolder(holder);
        // The item's own position wins over the argument; both are 1-based. An index past the end,
        // such as position 5 in a container of 2 rows, throws IndexOutOfBoundsException and the
        // row is appended instead.
        try {
            if (holder.getTransactionItem().getPosition() != null) {
                itemsContainer.getChildren().add(holder.getTransactionItem().getPosition() - 1, row);
            } else if (position != null){
                itemsContainer.getChildren().add(position - 1, row);
            } else {
                itemsContainer.getChildren().add(row);
            }
        } catch (IndexOutOfBoundsException e) {
            itemsContainer.getChildren().add(row);
        }
        return holder;
    }

    /**
     * Empties the bill's items, free texts and rows before an offer or balance sheet is loaded,
     * then refreshes so totals read zero.
     */
    private void removeAllItems() {
        this.transaction.getTransactionItems().clear();
        this.transaction.getTransactionFreeTexts().clear();
        itemsContainer.getChildren().clear();
        this.refresh();
    }

    /**
     * Takes the item out of the transaction list and its row out of the view, then refreshes
     * without the customer-change check.
     */
    private void removeFromListOfItems(BillItemHolder holder) {
        transaction.getTransactionItems().remove(holder.getTransactionItem());
        removeItemFromContainer(holder);
        this.refresh(false);
    }

    /**
     * Opens the attribute editor on the holder; on its event RacunUtil copies the edited values
     * into the item and the bill is re-priced.
     */
    private void editItemAttributes(final BillItemHolder holder) {
        final EditBillItemAttributesPresenter editPresenter = new EditBillItemAttributesPresenter();
        editPresenter.setHolder(holder);
        editPresenter.setEventListener(() -> {
            RacunUtil.updateTransactionItemValues(holder);
            this.refresh();
        });
        editPresenter.attachToView(this.parentContainer);
    }

    /**
     * When the POS setting sumQty is true, adding a product already on the bill raises that row's
     * quantity by one instead of adding a row; null or false always adds a new row.
     */
    public void addItem(ProductDto p) {
        if (ModuleSettingsSession.getInstance().getSettingsPos().getSumQty() != null) {
            if (ModuleSettingsSession.getInstance().getSettingsPos().getSumQty()) {
                if (!checkTableForSame(p)) {
                    this.addItem(p, null, null, null);
                }
            } else {
                this.addItem(p, null, null, null);
            }
        } else {
            this.addItem(p, null, null, null);
        }
    }

    public void addItem(ProductDto p, SubscriptionDto subscription,
                        MembershipDto membership, SubscriptionContractDto subscriptionContract) {
        this.addItem(p, subscription, membership, subscriptionContract, null);
    }

    /**
     * Builds a fresh item for the product, attaches the optional subscription, membership or
     * contract, appends it to the transaction and re-prices everything.
     */
    public void addItem(ProductDto p, SubscriptionDto subscription,
                        MembershipDto membership, SubscriptionContractDto subscriptionContract, Integer position) {
        BillItemHolder holder = this.addHolder(p,null, position);
        holder.getTransactionItem().setSubscription(subscription);
        holder.getTransactionItem().setMembership(membership);
        holder.getTransactionItem().setSubscriptionContract(subscriptionContract);
        transaction.getTransactionItems().add(holder.getTransactionItem());
        this.refresh();
    }

    /**
     * A null argument creates a new free text with default content placed after the last row and
     * registers it on the transaction; a given one is only shown, as callers keep it in the
     * transaction list themselves.
     */
    public void addFreeText(TransactionFreeTextDto freeText) {
        if (freeText == null) {
            freeText = new TransactionFreeTextDto();
            freeText.setPosition(itemsContainer.getChildren().size() + 1);
            freeText.setContent(Lbl.forKey("newText"));
            transaction.getTransactionFreeTexts().add(freeText);
        }
        BillItemHolder holder = new BillItemHolder();
        holder.setFreeText(freeText);

        FreeTextRow freeTextRow = new FreeTextRow(new ItemEditedListener() {
            @Override
            public void edited() {
                refresh();
            }

            @Override
            public void editedWithoutPriceRecalculation() {
                refresh();
            }

            @Override
            public void optionsClicked() {
            }

            // Removing a free text also drops it from the transaction's free-text list and
            // renumbers the remaining free texts.
            @Override
            public void removeClicked() {
                removeFromListOfItems(holder);
                transaction.getTransactionFreeTexts().remove(holder.getFreeText());
                refreshFreeTextsPositions();
            }
        });
        freeTextRow.setBillItemHolder(holder);

        // Inserted at position minus one; without a position it is appended and takes the new row
        // count as its position. An out-of-range position is appended the same way and reported
        // through ErrorHandler.
        try {
            if (holder.getFreeText().getPosition() != null) {
                itemsContainer.getChildren().add(holder.getFreeText().getPosition() - 1, freeTextRow);
            } else {
                itemsContainer.getChildren().add(freeTextRow);
                holder.getFreeText().setPosition(itemsContainer.getChildren().size());
            }
        } catch (IndexOutOfBoundsException e) {
            itemsContainer.getChildren().add(freeTextRow);
            holder.getFreeText().setPosition(itemsContainer.getChildren().size());
            ErrorHandler.handle(e);
        }
    }

    /**
     * This method is used for manual changing of order (position) of bill items.
     */
    public void reorderItems() {
        // Does nothing on an empty bill; otherwise hands the current holders to the reorder
        // dialog, whose result refreshView applies.
        if (itemsContainer.getChildren() != null && itemsContainer.getChildren().size() > 0) {
            ReorderItemsPresenter<BillItemHolder> reorderPresenter = new ReorderItemsPresenter<>();
            reorderPresenter.setItems(getBillItemHolders());
            reorderPresenter.setResulListener(reorderedHolders -> {
                refreshView(reorderedHolders);
            });
            reorderPresenter.attachToView(parentContainer);
        }
    }

    /**
     * Builds a new item from the holder's product, or from neutral defaults for a product-less
     * line: empty name, service, zero VAT, not taxed. Quantity starts at 1, discount at 0 and
     * priceChanged false, so later member and policy steps may reprice it. Prices are calculated
     * here so the row shows values before the first refresh.
     */
    private void createAndCopyToTransItem(final BillItemHolder holder, BigDecimal netPrice) {
        final TransactionItemDto item = new TransactionItemDto();
        item.setProduct(holder.getProduct());
        if (item.getProduct() != null) {
            item.setItemName(item.getProduct().getName());
            item.setProductFinancialType(item.getProduct().getProductFinancialType());
            item.setUnitOfMeasure(item.getProduct().getEnotaMere());
            item.setVat(item.getProduct().getVat());
            item.setVatRate(item.getProduct().getVatRate());
            item.setPriceInputMode(item.getProduct().getPriceInputMode());
        } else {
            item.setItemName("");
            item.setProductFinancialType(ProductFinancialType.SERVICE);
            item.setUnitOfMeasure("");
            item.setVat(BigDecimal.ZERO);
            item.setVatRate(VatRateType.NOT_TAXED);
            item.setPriceInputMode(null);
        }
        item.setPriceChanged(false);
        item.setNetPrice(netPrice);
        item.setDiscount(BigDecimal.ZERO);
        item.setQuantity(BigDecimal.ONE);
        holder.setTransactionItem(item);
        // The holder now holds this new item, so this keeps any origin the fresh item already
        // carries and otherwise sets REGULAR.
        if (   holder.getTransactionItem() != null
                && holder.getTransactionItem().getFullPriceOrigin() != null) {
            item.setFullPriceOrigin(holder.getTransactionItem().getFullPriceOrigin());
        } else {
            item.setFullPriceOrigin(PriceTypeInfo.REGULAR);
        }
        PriceCalculator.calculatePrices(item);
    }

    /**
     * Display only; with null the field shows the placeholder label. Callers update the
     * transaction's company themselves.
     */
    public void setCompany(CompanySimpleDto company) {
        if (company != null) {
            companyInfo.setText(StringUtils.getPersonName(company));
        } else {
            companyInfo.setText(Lbl.forKey("companyUC"));
        }
    }

    /**
     * Updates customer display only: the label gains a member suffix when the POS setting asks and
     * the customer is a member, active quick-view subscriptions are listed, and comments and
     * contracts follow. Scroll panes collapse to -1 first and grow only when something is shown.
     * The transaction's customer is not changed here.
     */
    public void setCustomer(CustomerDto customer) {
        SettingsPosDto settingsPos = ModuleSettingsSession.getInstance().getSettingsPos();
        scrollPaneSubs.setMinHeight(-1);
        scrollPaneSubContracts.setMinHeight(-1);
        if (customer != null) {
            if (settingsPos.getShowIfCustomerIsMember() != null && settingsPos.getShowIfCustomerIsMember()) {
                if (MembershipDtoUtil.isCustomerAMemberFastCheck(customer)) {
                    customerInfo.setLabel(Lbl.forKey("customerUC") + " (" + Lbl.forKey("isMemberUC") + ")");
                } else {
                    customerInfo.setLabel(Lbl.forKey("customerUC"));
                }
            } else {
                customerInfo.setLabel(Lbl.forKey("customerUC"));
            }
            customerInfo.setText(StringUtils.getPersonName(customer));
            activeSubscriptionsContainer.getChildren().clear();
            if (customer.getSubscriptions() != null) {
                for (SubscriptionSimpleDto m : customer.getSubscriptions()) {
                    if (    SubscriptionDtoUtil.isSubscriptionActive(m)
                            &&  BooleanUtils.isTrue(m.getShowOnQuickview())) {
                        final SubscriptionHolderPresenter presenter = new SubscriptionHolderPresenter();
                        // The subscription passes through DtoDozer.mapIt into
                        // SubscriptionSimpleDto before reaching the holder view.
                        presenter.setSubscription(DtoDozer.mapIt(m, SubscriptionSimpleDto.class));
                        scrollPaneSubs.setMinHeight(100);
                        presenter.attachToView(activeSubscriptionsContainer, false);
                    }
                }
            }
        } else {
            customerInfo.setText(Lbl.forKey("customerUC"));
            activeSubscriptionsContainer.getChildren().clear();
        }
        updateImportantComments(customer);
        updateSubscriptionContracts(customer);
    }

    /**
     * Removes every subscription item whose type equals type, iterating over a copy because rows
     * leave the container during the loop, then refreshes once.
     */
    public void removeSubscriptionsForType(final String type) {
        List<BillItemHolder> holders = new ArrayList<>(getBillItemHolders());
        for (final BillItemHolder holder : holders) {
            if (holder.getTransactionItem() != null) {
                if (holder.getTransactionItem().getSubscription() != null
                        &&  holder.getTransactionItem().getSubscription().getType().equals(type)) {
                    transaction.getTransactionItems().remove(holder.getTransactionItem());
                    removeItemFromContainer(holder);
                }
            }
        }
        refresh();
    }

    /**
     * Matches rows by holder equality, so only the given holder's row goes; non-row nodes stay.
     */
    private void removeItemFromContainer(BillItemHolder holder) {
        itemsContainer.getChildren().removeIf(node -> {
            if (node instanceof TransactionRowItem) {
                TransactionRowItem n = (TransactionRowItem) node;
                return n.getBillItemHolder().equals(holder);
            }
            return false;
        });
    }

    /**
     * Lists active contracts flagged for quick view; setCustomer has already collapsed the pane,
     * which grows to 60 once one is shown.
     */
    private void updateSubscriptionContracts(final CustomerDto customer) {
        if (customer != null) {
            activeSubscriptionContractsContainer.getChildren().clear();
            if (customer.getSubscriptionContracts() != null) {
                for (SubscriptionContractDto sc : customer.getSubscriptionContracts()) {
                    if (SubscriptionContractDtoUtil.isSubscriptionContractActive(sc)
                            && BooleanUtils.isTrue(sc.getShowOnQuickview())) {
                        SubscriptionContractHolderPresenter presenter = new SubscriptionContractHolderPresenter();
                        presenter.setSubscriptionContract(sc);
                        presenter.setFieldsContainerSize(60.0, 200.0);
                        scrollPaneSubContracts.setMinHeight(60.0);
                        presenter.attachToView(activeSubscriptionContractsContainer, false);
                    }
                }
            }
        } else {
            activeSubscriptionContractsContainer.getChildren().clear();
        }
    }

    /**
     * Finds the first item row whose product ObjectUtils.sameGuids reports as matching, adds one
     * to its quantity and re-prices; returns false when none matches so the caller adds a new row.
     * Example: a row with quantity 2 becomes 3.
     */
    private boolean checkTableForSame(ProductDto product) {
        List<BillItemHolder> billItemHolders = getBillItemHolders();
        for (int i = 0; i != billItemHolders.size(); i++) {
            if (billItemHolders.get(i).getTransactionItem() != null) {
                if (ObjectUtils.sameGuids(billItemHolders.get(i).getProduct(), product)) {
                    billItemHolders.get(i).getTransactionItem().setQuantity(billItemHolders.get(i).getTransactionItem().getQuantity().add(BigDecimal.ONE));
                    // Looks up the same item instance in the transaction list by reference.
                    for (TransactionItemDto ti : transaction.getTransactionItems()) {
                        if (ti == billItemHolders.get(i).getTransactionItem()) {
                            ti.setQuantity(billItemHolders.get(i).getTransactionItem().getQuantity());
                            break;
                        }
                    }
                    this.refresh();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the company is cleared; no refresh runs because the pricing steps read the customer,
     * not the company.
     */
    private void companyRemove() {
        companyInfo.setText(Lbl.forKey("companyUC"));
        this.transaction.setCompany(null);
    }

    /**
     * refresh(true) removes memberships, contracts and subscription products tied to the removed
     * customer and shows the info dialog if any went.
     */
    private void customerRemove() {
        customerInfo.setText(Lbl.forKey("customerUC"));
        this.transaction.setCustomer(null);
        this.setCustomer(null);
        this.refresh(true);
    }

    /**
     * Clears every row, free-text rows included, and gives the transaction a new empty item list;
     * the following refresh brings the totals to zero.
     */
    public void pobrisiRacun(ActionEvent actionEvent) {
        itemsContainer.getChildren().clear();
        this.transaction.setTransactionItems(new ArrayList<>());
        this.refresh();
    }

    /**
     * Contracts being sold on this bill, in row order; showSequencedSubscriptionDialog uses them
     * to link new subscriptions to a contract of the same type.
     */
    public List<SubscriptionContractDto> getSubscriptionContractsOnBill() {
        List<SubscriptionContractDto> contracts = new ArrayList<>();
        for (BillItemHolder holder : getBillItemHolders()) {
            if (holder.getTransactionItem() != null
                    &&  holder.getTransactionItem().getSubscriptionContract() != null) {
                contracts.add(holder.getTransactionItem().getSubscriptionContract());
            }
        }
        return contracts;
    }

    /**
     * Subscriptions being sold on this bill, in row order.
     */
    public List<SubscriptionDto> getSubscriptionsOnBill() {
        List<SubscriptionDto> subscriptions = new ArrayList<>();
        for (BillItemHolder holder :getBillItemHolders()) {
            if (holder.getTransactionItem() != null
                    && holder.getTransactionItem().getSubscription() != null) {
                subscriptions.add(holder.getTransactionItem().getSubscription());
            }
        }
        return subscriptions;
    }

    public String getComment() {
        return comment.getText();
    }

    /**
     * The picker's selection, null when cleared or never chosen.
     */
    public OfferSimpleDto getOffer() {
        return offer.getSelectedObject();
    }

    public BalanceSheetSimpleDto getBalanceSheet() {
        return balanceSheet.getSelectedObject();
    }
}
