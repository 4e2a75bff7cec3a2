package solutions.lunalabs.blagajna.base.blagajna.blagajna.quotation;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTextArea;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import lombok.Getter;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.BillItemHolder;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.rows.ItemEditedListener;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.rows.TransactionRowItem;
import solutions.lunalabs.blagajna.base.blagajna.blagajna.racun.rows.productrow.EditableProductRow;
import solutions.lunalabs.blagajna.base.customers.overview360.commentsholder.CommentsHolderPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.subscriptioncontractholder.SubscriptionContractHolderPresenter;
import solutions.lunalabs.blagajna.base.customers.overview360.subscriptionholder.SubscriptionHolderPresenter;
import solutions.lunalabs.blagajna.infrastructure.billing.PriceCalculator;
import solutions.lunalabs.blagajna.infrastructure.common.comparators.CommentComparator;
import solutions.lunalabs.blagajna.infrastructure.gui.CustomerOverviewSelector;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetActivePricingPolicies;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchMerskaEnota;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.SearchProductVat;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.ErrorHandler;
import solutions.lunalabs.hermes.common.gui.session.ModuleSettingsSession;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.util.FormattingUtil;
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
import solutions.lunalabs.hermes.model.pos.DocumentClauseDto;
import solutions.lunalabs.hermes.model.pos.MerskaEnotaDto;
import solutions.lunalabs.hermes.model.pos.PricingPolicyDto;
import solutions.lunalabs.hermes.model.pos.ProductDto;
import solutions.lunalabs.hermes.model.pos.ProductVatDto;
import solutions.lunalabs.hermes.model.pos.QuotationDto;
import solutions.lunalabs.hermes.model.pos.TransactionItemDto;
import solutions.lunalabs.hermes.transport.codelist.codelist.CodeListDtoResponse;
import solutions.lunalabs.hermes.transport.pos.PricingPoliciesListDtoResponse;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.DtoDozer;
import solutions.lunalabs.hermes.utils.MembershipDtoUtil;
import solutions.lunalabs.hermes.utils.ObjectUtils;
import solutions.lunalabs.hermes.utils.StringUtils;
import solutions.lunalabs.hermes.utils.SubscriptionContractDtoUtil;
import solutions.lunalabs.hermes.utils.SubscriptionDtoUtil;

/**
 * Presenter for quotation view.
 * 
 */
public class QuotationPresenter extends BasicPresenter {

	// Parent container
	private StackPane parentContainer;

	// Containers
	@FXML
	private HBox discountContainer;
	@FXML
	private HBox summaryContainer;
	@FXML
	private HBox companyContainer;
	@FXML
	private HBox customerContainer;
	@FXML
	private Label spaceLbl;
	@FXML
	private VBox itemsContainer;

	// Fields
	@FXML
	private JFXTextArea comment;

	@FXML
	private HorizontalTextInput discountSum;
	@FXML
	private HorizontalTextInput summary;
	@FXML
	private HorizontalTextInput companyInfo;
	@FXML
	private HorizontalTextInput customerInfo;

	@FXML
	private ScrollPane scrollPaneComments;
	@FXML
	private ScrollPane scrollPaneSubs;
	@FXML
	private HBox customerComments;
	@FXML
	private HBox activeSubscriptionsContainer;

	@FXML
	private ScrollPane scrollPaneSubContracts;
	@FXML
	private HBox activeSubscriptionContractsContainer;

	private List<MerskaEnotaDto> unitsOfMeasure;
	private List<ProductVatDto> productVats;

	private List<PricingPolicyDto> activePricingPolicies = new ArrayList<>();
	private QuotationDto quotation;
	private JFXButton removeItems;
	private JFXButton removeCompany;
	private JFXButton removeCustomer;
	private boolean unitsOfMeasureLoaded = false;
	private boolean vatsLoaded = false;
	private boolean itemsLoaded = false;

	@Getter
	private BigDecimal amountSum;

	public void setParentContainer(StackPane parentContainer) {
		this.parentContainer = parentContainer;
	}

	private void updateImportantComments(CustomerDto customer) {
		// TODO dodaj delete i selektor
		customerComments.getChildren().clear();
		// Collapses to computed height unless an important comment is added below.
		scrollPaneComments.setMinHeight(-1.0);
		if (customer == null || customer.getComments() == null || customer.getComments().isEmpty()) {
			return;
		} else {
			// Sorts the customer's own list in place, in reversed CommentComparator order. Only
			// important comments are shown.
			Collections.sort(customer.getComments(), new CommentComparator().reversed());

			for (CommentDto c : customer.getComments()) {
				if (c.getIsImportant() != null && c.getIsImportant()) {
					CommentsHolderPresenter presenter = new CommentsHolderPresenter();
					presenter.setParentContainer(this.parentContainer);
					presenter.disableUserCreated(true);
					presenter.setFieldsContainerSize(60.0, 140.0);
					scrollPaneComments.setMinHeight(60.0);

					presenter.setComment(c);
					presenter.attachToView(this.customerComments, false);
				}
			}
		}

	}

	private void setWrappedBttns() {
		discountSum.getLabelComponent().setMinWidth(60.0);
		FormattingUtil.wrapLabeled(this.removeCompany, true, 0);
		FormattingUtil.wrapLabeled(this.removeItems, true, 0);
		FormattingUtil.wrapLabeled(this.removeCustomer, true, 0);
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		this.quotation = new QuotationDto();
		this.quotation.setTransactionItems(new ArrayList<TransactionItemDto>());
		this.unitsOfMeasure = new ArrayList<MerskaEnotaDto>();
		this.productVats = new ArrayList<ProductVatDto>();

		summary.getTextField().getStyleClass().add("finalPriceText18");

		removeCompany = Components.buttonRemove();
		companyContainer.getChildren().add(removeCompany);
		removeCompany.setOnAction(event -> companyRemove());

		removeCustomer = Components.buttonRemove();
		customerContainer.getChildren().add(removeCustomer);
		removeCustomer.setOnAction(event -> customerRemove());

		removeItems = Components.buttonRemove();
		summaryContainer.getChildren().add(removeItems);
		removeItems.setOnAction(event -> pobrisiRacun(event));
		setWrappedBttns();

		updateUnitsOfMeasure();
		updateVats();
		loadActivePricingPolicies();
		setCustomerInfoClick();
	}

	private void updateUnitsOfMeasure() {
		SearchMerskaEnota searchMerskaEnota = new SearchMerskaEnota();
		searchMerskaEnota.asyncWithHandler(event -> {
			this.unitsOfMeasure.clear();
			this.unitsOfMeasure.addAll(((CodeListDtoResponse<MerskaEnotaDto>) searchMerskaEnota.getValue()).getItems());
			this.unitsOfMeasureLoaded = true;
			updateItemUnitsOfMeasure();
		});
	}

	private void updateItemUnitsOfMeasure() {
		// Both flags are required. Whichever of items or units arrives last applies the list to
		// the rows.
		if (this.itemsLoaded && this.unitsOfMeasureLoaded) {
			itemsContainer.getChildren().forEach(node -> {
				if (node instanceof TransactionRowItem) {
					TransactionRowItem tri = (TransactionRowItem) node;
					tri.setAvailableUnitsOfMeasure(this.unitsOfMeasure);
				}
			});
		}
	}

	private void updateVats() {
		SearchProductVat searchProductVat = new SearchProductVat();
		searchProductVat.asyncWithHandler(event -> {
			this.productVats.clear();

			List<ProductVatDto> returnedVats = ((CodeListDtoResponse<ProductVatDto>) searchProductVat.getValue()).getItems();
			// A 0% NOT_TAXED entry is added first when the server returns none, so the selector
			// always offers a zero rate.
			if (returnedVats.stream().noneMatch(n -> n.getVat().compareTo(BigDecimal.ZERO) == 0)) {
				// If none of the returned vats are 0.00%
				// add one for the selector
				this.productVats.add(new ProductVatDto(BigDecimal.ZERO, VatRateType.NOT_TAXED, null));
			}

			this.productVats.addAll(((CodeListDtoResponse<ProductVatDto>) searchProductVat.getValue()).getItems());
			this.vatsLoaded = true;
			updateItemVats();
		});
	}

	/**
	 * Loads active pricing policies from server.
	 */
	private void loadActivePricingPolicies() {
		GetActivePricingPolicies getPolicies = new GetActivePricingPolicies();
		getPolicies.asyncWithHandler(event -> {
			if (getPolicies.getValue() != null && getPolicies.getValue().getPricingPolicies
					() != null) {
				this.activePricingPolicies = ((PricingPoliciesListDtoResponse) getPolicies
						.getValue()).getPricingPolicies();

				// Refresh if we already have items
				if (!getBillItemHolders().isEmpty()) {
					refresh();
				}
			}
		});
	}

	/**
	 * Collects all clauses from products in the quotation, deduplicating by GUID.
	 *
	 * @return the list of collected clauses
	 */
	public List<DocumentClauseDto> collectClauses() {
		List<DocumentClauseDto> clauses = new ArrayList<>();
		for (BillItemHolder holder : getBillItemHolders()) {
			if (holder.getClauseDtos() == null) {
				continue;
			}
			for (DocumentClauseDto clause : holder.getClauseDtos()) {
				// Deduplication is by GUID. The first occurrence in row order is kept.
				if (clauses.stream().noneMatch(collected -> collected.getGuid().equals(clause.getGuid()))) {
					clauses.add(clause);
				}
			}
		}
		return clauses;
	}

	private void updateItemVats() {
		if (this.itemsLoaded && this.vatsLoaded) {
			itemsContainer.getChildren().forEach(node -> {
				if (node instanceof TransactionRowItem) {
					TransactionRowItem tri = (TransactionRowItem) node;
					tri.setAvailableVats(this.productVats);
				}
			});
		}
	}

	public void setCustomerInfoClick() {

		customerInfo.setOnMousePressed(event -> {
			if (quotation.getCustomer() != null) {
				CustomerOverviewSelector selector = new CustomerOverviewSelector(quotation.getCustomer().getGuid(), this.parentContainer);
				selector.setPopUp();
				selector.openView();

			}
		});

	}

	public void refresh() {
		refresh(false);
	}

	/**
	 * Runs the pricing pipeline in a fixed order. Contract prices come first and set the
	 * ignorePriceChange flag. Member or regular prices come next and skip flagged items. Policies
	 * follow and skip contract and edited items. Positions are renumbered, then prices are
	 * recalculated. If member pricing ran first, the contract price would be overwritten.
	 */
	public void refresh(Boolean memberSwitched) {
		Boolean isMember = false;
		Boolean subContractFound = false;

		// Only a customer switch strips customer-bound products. removeFromListOfItems calls
		// refresh(false), so that nested refresh never re-enters this removal.
		if (memberSwitched) {
			removeIfNeededByCustomer();
		}

		// Get current time and compare against expiration dates
		Long currentTime = System.currentTimeMillis();

		if (MembershipDtoUtil.isCustomerAMemberFastCheck(quotation.getCustomer())) {
			isMember = true;
		} else {
			// A customer who is not yet a member still gets member prices when the quotation
			// carries a membership that will become active.
			isMember = getTransactionRowItems().stream().anyMatch(tri -> {
				return (tri.getBillItemHolder() != null && tri.getBillItemHolder().getTransactionItem() != null && MembershipDtoUtil
						.isMembershipOnBillGoingToBeActive(tri
								.getBillItemHolder().getTransactionItem().getMembership()));
			});
		}

		// Setup price from product if it is set to do so
		setupPriceFromProduct(subContractFound, currentTime);

		// Resets origin to regular or member depending if customer is a member or not
		setOriginalPriceAndFullPriceOriginForMember(isMember);

		// Apply pricing policies (after member pricing, contract priced items are skipped)
		// Note: Contract pricing was already applied in setupPriceFromProduct
		applyPricingPolicies();

		// Fix sequence if needed
		refreshSequence();

		// Recalculate everything
		recalculateEverything();
	}

	/**
	 * Removes items from the list that are:
	 * <ul>
	 * <li> membership products
	 * <li> subscription products
	 * <li> subscription contract products
	 * </ul>
	 */
	private void removeIfNeededByCustomer() {
		boolean informUserAboutProductRemoval = false;
		List<BillItemHolder> items = getBillItemHolders();
		for (int i = 0; i < items.size(); i++) {

			// is 'membership' product, 'subscription' contract product, 'subscription' product
			if (items.get(i).getProduct() != null && (BooleanUtils.isTrue(items.get(i).getProduct().getIsMembership()) ||
					BooleanUtils.isTrue(items.get(i).getProduct().getIsSubscriptionContract()) ||
					(items.get(i).getProduct().getSubscriptionDays() != null && items.
							get(i).getProduct().getSubscriptionDays().intValue() > 0) ||
					(items.get(i).getProduct().getSubscriptionMonths() != null && items.
							get(i).getProduct().getSubscriptionMonths().intValue() > 0) ||
					(items.get(i).getProduct().getSubscriptionYears() != null && items.
							get(i).getProduct().getSubscriptionYears().intValue() > 0) ||
					(items.get(i).getProduct().getSubscriptionVisitCount() != null && items.
							get(i).getProduct().getSubscriptionVisitCount().intValue() > 0))) {

				informUserAboutProductRemoval = true;

				// We need to search again every time the item is removed
				removeFromListOfItems(items.get(i));
				// Each removal rebuilds the container and runs a refresh, so the holder list is
				// read again. The index steps back so the item that moved into slot i is not
				// skipped.
				items = getBillItemHolders();
				i--;
			}
		}
		if (informUserAboutProductRemoval) {
			ConfirmationPromptPresenter confirmationPresenter = new ConfirmationPromptPresenter();
			confirmationPresenter.setTitle(Lbl.forKey("customerChangeUC"));
			confirmationPresenter.setContent(Lbl.forKey("customerChangeContent"));
			confirmationPresenter.setYesButtonText(Lbl.forKey("okUC"));
			confirmationPresenter.removeNoButton();
			confirmationPresenter.attachToView(parentContainer);
		}
	}

	/**
	 * Sets up contract price from product if it is set to do so: 1) from a customer's subscription contract
	 * 2) from a subscription contract added on the quotation
	 *
	 * @param subContractFound whether a customer's subscription contract was already found
	 * @param currentTime      the current time in milliseconds
	 */
	private void setupPriceFromProduct(Boolean subContractFound, Long currentTime) {
		for (BillItemHolder holder : getBillItemHolders()) {
			if (holder.getTransactionItem() != null) {
				// Reset ignorePriceChange
				holder.setIgnorePriceChange(false);

				// Contract on quote - compare with subscription type
				if (holder.getTransactionItem().getSubscription() != null && holder.getTransactionItem().getSubscription().getStart() != null) {
					// A quotation without a customer, or a customer sent without a contract list,
					// has no customer contracts.
					List<SubscriptionContractDto> contracts = quotation.getCustomer() == null || quotation.getCustomer().getSubscriptionContracts() == null
							? Collections.emptyList() : quotation.getCustomer().getSubscriptionContracts();
					for (SubscriptionContractDto sc : contracts) {
						// A customer contract applies when it is not expired now, has the same
						// subscription type, and the subscription start falls in [start, finish).
						// For example, with a contract start of 1000 and finish of 2000, a start
						// of 1999 matches and a start of 2000 does not.
						if (sc.getFinish() > currentTime //If it is not expired  ? needed?
								&& sc.getSubscriptionType().equals(holder.getTransactionItem().getSubscription().getType()) // If types
								// are equal
								&& sc.getStart() <= holder.getTransactionItem().getSubscription().getStart() &&
								sc.getFinish() > holder.getTransactionItem().getSubscription().getStart()) { // If transaction subscription start date
							// is in the interval of
							// contract
							// subscription start-end dates

							if (holder.getProduct().getContractNetPrice() != null) {
								// A manually changed price is kept. ignorePriceChange stays false
								// for it, and the later steps skip it by its priceChanged flag.
								if (!BooleanUtils.isTrue(holder.getTransactionItem().getPriceChanged())) {
									holder.setIgnorePriceChange(true);
									holder.getTransactionItem().setNetPrice(holder.getProduct().getContractNetPrice());

									// An EDITED origin is never replaced by CONTRACT.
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
					// Fallback when no customer contract matched: a subscription contract added as
					// an item on this quotation, of the same type, also gives the contract price.
					// Here only a non-null start is required, with no date interval check.
					if (!subContractFound) { // If regular subscription contract is not found
						// Look for manually set contract

						for (BillItemHolder holder2 : getBillItemHolders()) {
							if (holder2.getTransactionItem().getSubscriptionContract() != null && holder2.getTransactionItem().
									getSubscriptionContract().getStart() != null) {
								if (holder2.getTransactionItem().getSubscriptionContract().getSubscriptionType()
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
									break; // Exit inner for as this is manually added contract and it won't be found
									// again
								}
							}
						}
					}
					// Reset per item, so a match for one subscription does not suppress the
					// fallback search for the next one. The assignment only changes this method's
					// parameter.
					subContractFound = false;
				}
			}
		}
	}

	/**
	 * Sets original price if customer is a member
	 * Else original price is set to regular price
	 *
	 * @param isMember customer member check
	 */
	private void setOriginalPriceAndFullPriceOriginForMember(Boolean isMember) {
		for (BillItemHolder bih : getBillItemHolders()) {
			// Items priced by a contract in setupPriceFromProduct are left untouched here.
			if (bih.getTransactionItem() != null && bih.getIgnorePriceChange() == false) {
				if (bih.getProduct() != null) {
					if (isMember && bih.getProduct().getMemberNetPrice() != null) {
						// If customer is member and the member price is set return member price
						if (!BooleanUtils.isTrue(bih.getTransactionItem().getPriceChanged())) {
							bih.getTransactionItem().setNetPrice(bih.getProduct().getMemberNetPrice());

							if (!bih.getTransactionItem().getFullPriceOrigin().equals(PriceTypeInfo.EDITED)) {
								bih.getTransactionItem().setFullPriceOrigin(PriceTypeInfo.MEMBER);
							}
						}
					} else {
						// If customer is not a member or the member price is not set
						if (!BooleanUtils.isTrue(bih.getTransactionItem().getPriceChanged())) {
							bih.getTransactionItem().setNetPrice(bih.getProduct().getNetPrice());

							if (!bih.getTransactionItem().getFullPriceOrigin().equals(PriceTypeInfo.EDITED)) {
								bih.getTransactionItem().setFullPriceOrigin(PriceTypeInfo.REGULAR);
							}
						}
					}
				} else {
					// An item without a product keeps its price, but its origin is set to REGULAR
					// whatever it was before.
					bih.getTransactionItem().setFullPriceOrigin(PriceTypeInfo.REGULAR);
				}
			}
		}
	}

	/**
	 * Applies pricing policies to items based on matching criteria.
	 * Called after member pricing; contract priced and manually edited items are skipped.
	 * Price priority: Regular → Member → Pricing Policy → Contract → Manual Edit
	 *
	 * Matching criteria:
	 * 1. Customer status - matches if customer has any policy status
	 * 2. Product - specific product assignment
	 * 3. Product category - matches if product has any policy category
	 * 4. Minimal quantity - item quantity >= policy minimal quantity
	 *
	 * First matching policy wins.
	 */
	private void applyPricingPolicies() {
		CustomerDto customer = quotation.getCustomer();

		for (BillItemHolder bih : getBillItemHolders()) {
			// Null safety: skip items without TransactionItem
			if (bih.getTransactionItem() == null) {
				continue;
			}

			// Reset pricing policy info for recalculation
			bih.getTransactionItem().setAppliedPricingPolicyInfo(null);

			// Skip if ignorePriceChange is set (contract pricing)
			if (bih.getIgnorePriceChange()) {
				continue;
			}
			// Skip if manually edited
			if (BooleanUtils.isTrue(bih.getTransactionItem().getPriceChanged())) {
				continue;
			}
			// Skip if manual edit by full price origin
			PriceTypeInfo origin = bih.getTransactionItem().getFullPriceOrigin();
			if (PriceTypeInfo.EDITED.equals(origin)) {
				continue;
			}
			// Skip if contract pricing
			if (PriceTypeInfo.CONTRACT.equals(origin)) {
				continue;
			}
			// No active pricing policies
			if (activePricingPolicies == null || activePricingPolicies.isEmpty()) {
				continue;
			}
			// Find first matching policy
			PricingPolicyDto matchingPolicy = findMatchingPolicy(bih, customer);
			if (matchingPolicy != null) {
				applyPolicy(bih.getTransactionItem(), matchingPolicy);
				// On the next refresh the member/regular step overwrites this origin, since it is
				// not EDITED, and restores the base net price. Policies are then reapplied from
				// that base, so a net-price policy is set again rather than stacked.
				bih.getTransactionItem().setFullPriceOrigin(PriceTypeInfo.PRICING_POLICY);
				// Build info string for tooltip
				bih.getTransactionItem().setAppliedPricingPolicyInfo(buildPolicyInfo(matchingPolicy, customer,
						bih.getProduct()));
			}
		}
	}

	private String buildPolicyInfo(PricingPolicyDto policy, CustomerDto customer, ProductDto product) {
		StringBuilder conditions = new StringBuilder();

		// Customer status condition
		if (policy.getCustomerStatuses() != null && !policy.getCustomerStatuses().isEmpty() &&
				customer != null && customer.getStatuses() != null) {
			String statusNames = customer.getStatuses().stream()
					.filter(cs -> policy.getCustomerStatuses().stream().anyMatch(pcs -> pcs.getGuid() != null && pcs.getGuid()
							.equals(cs.getGuid())))
					.map(cs -> cs.getName())
					.collect(Collectors.joining(", "));
			if (!statusNames.isEmpty()) {
				conditions.append(Lbl.forKey("status")).append(": ").append(statusNames);
			}
		}

		// Product condition
		if (policy.getProducts() != null && !policy.getProducts().isEmpty() && product != null) {
			if (conditions.length() > 0) {
				conditions.append(", ");
			}
			conditions.append(Lbl.forKey("article")).append(": ").append(product.getName());
		}

		// Product category condition
		if (policy.getProductCategories() != null && !policy.getProductCategories().isEmpty() && product != null &&
				product.getCategories() != null) {
			String catNames = product.getCategories().stream()
					.filter(pc -> policy.getProductCategories().stream().anyMatch(ppc -> ppc.getGuid() != null && ppc.getGuid()
							.equals(pc.getGuid())))
					.map(pc -> pc.getName())
					.collect(Collectors.joining(", "));
			if (!catNames.isEmpty()) {
				if (conditions.length() > 0) {
					conditions.append(", ");
				}
				conditions.append(catNames);
			}
		}

		// Default if no specific conditions
		if (conditions.length() == 0) {
			conditions.append(Lbl.forKey("general"));
		}

		// Main pricing info (netPrice or discountPercentage)
		String discountInfo = "";
		if (policy.getNetPrice() != null) {
			// A fixed net price takes precedence over a percentage in the text, matching
			// applyPolicy. Both are formatted with two decimals.
			discountInfo = " | " + DecimalUtil.formatBigDecimal(policy.getNetPrice(), 2) + " €";
		} else if (policy.getDiscountPercentage() != null) {
			discountInfo = " | -" + DecimalUtil.formatBigDecimal(policy.getDiscountPercentage(), 2) + "%";
		}

		// Format: [Policy Name] | [Conditions] | [Price/Discount]
		return policy.getName() + " | " + conditions + discountInfo;
	}

	/**
	 * Finds first pricing policy that matches the item.
	 */
	private PricingPolicyDto findMatchingPolicy(BillItemHolder bih, CustomerDto customer) {
		// The list order is the priority: the first policy whose four criteria all hold wins. A
		// criterion that is null or empty on the policy matches every item.
		for (PricingPolicyDto policy : activePricingPolicies) {
			if (matchesCustomerStatus(policy, customer) &&
					matchesProduct(policy, bih.getProduct()) &&
					matchesProductCategory(policy, bih.getProduct()) &&
					matchesMinimalQuantity(policy, bih.getTransactionItem())) {
				return policy;
			}
		}
		return null;
	}

	private boolean matchesCustomerStatus(PricingPolicyDto policy, CustomerDto customer) {
		if (policy.getCustomerStatuses() == null || policy.getCustomerStatuses().isEmpty()) {
			return true; // No status condition - applies to all
		}
		// A policy restricted by status never matches when there is no customer or no status list.
		if (customer == null || customer.getStatuses() == null) {
			return false;
		}
		// Match if customer has any of the policy statuses
		return customer.getStatuses().stream().anyMatch(cs ->
				policy.getCustomerStatuses().stream().anyMatch(pcs ->
						pcs.getGuid() != null && pcs.getGuid().equals(cs.getGuid())));
	}

	private boolean matchesProduct(PricingPolicyDto policy, ProductDto product) {
		if (policy.getProducts() == null || policy.getProducts().isEmpty()) {
			return true; // No product condition - applies to all
		}
		// A product without a GUID cannot satisfy a product-restricted policy.
		if (product == null || product.getGuid() == null) {
			return false;
		}
		return policy.getProducts().stream().anyMatch(pp ->
				pp.getGuid() != null && pp.getGuid().equals(product.getGuid()));
	}

	private boolean matchesProductCategory(PricingPolicyDto policy, ProductDto product) {
		if (policy.getProductCategories() == null || policy.getProductCategories().isEmpty()) {
			return true; // No category condition - applies to all
		}
		if (product == null || product.getCategories() == null || product.getCategories().isEmpty()) {
			return false;
		}
		// Match if product has any of the policy categories
		return product.getCategories().stream().anyMatch(pc ->
				policy.getProductCategories().stream().anyMatch(ppc ->
						ppc.getGuid() != null && ppc.getGuid().equals(pc.getGuid())));
	}

	private boolean matchesMinimalQuantity(PricingPolicyDto policy, TransactionItemDto item) {
		if (policy.getMinimalQuantityToApply() == null) {
			return true; // No quantity condition - applies to all
		}
		// The bound is inclusive: with a minimum of 3, a quantity of 3 matches and 2.5 does not. A
		// null quantity only fails when the policy sets a minimum.
		if (item.getQuantity() == null) {
			return false;
		}
		return item.getQuantity().compareTo(policy.getMinimalQuantityToApply()) >= 0;
	}

	/**
	 * Applies pricing policy to the item.
	 * If netPrice is set, use it directly and reset discount to 0.
	 * If discountPercentage is set, use it as the item discount.
	 */
	private void applyPolicy(TransactionItemDto item, PricingPolicyDto policy) {
		// When both are set, the net price wins and the discount is forced to zero. A percentage
		// policy replaces the item discount rather than adding to it.
		if (policy.getNetPrice() != null) {
			// Absolute price - set netPrice and reset discount
			item.setNetPrice(policy.getNetPrice());
			item.setDiscount(BigDecimal.ZERO);
		} else if (policy.getDiscountPercentage() != null) {
			// Percentage discount - replaces the item discount
			item.setDiscount(policy.getDiscountPercentage());
		}
	}

	private void refreshSequence() {
		List<BillItemHolder> billItemHolders = getBillItemHolders();
		// Positions are 1-based and count only rows that have a transaction item. For rows [item,
		// none, item] the positions are 1 and 2.
		for (int i = 0, j = 0; i < billItemHolders.size(); i++) {
			if (billItemHolders.get(i).getTransactionItem() != null) {
				j++;
				billItemHolders.get(i).getTransactionItem().setPosition(j);
			}
		}
	}

	private void recalculateEverything() {
		recalculateEverything(true);
	}

	/**
	 * Recalculates UI without recalculating prices.
	 */
	private void recalculateEverythingWithoutPriceRecalculation() {
		recalculateEverything(false);
	}

	private void recalculateEverything(boolean recalculatePrices) {
		// Recalculate all transaction items then set up values
		itemsContainer.getChildren().forEach(node -> {
			if (node instanceof TransactionRowItem) {
				TransactionRowItem tri = (TransactionRowItem) node;
				BillItemHolder billItemHolder = tri.getBillItemHolder();
				// With recalculatePrices false, stored prices are only redisplayed. This is used
				// when a row edit has already settled its own numbers.
				if (recalculatePrices && billItemHolder.getTransactionItem() != null) {
					PriceCalculator.calculatePrices(billItemHolder.getTransactionItem());
				}

				tri.repopulateFields();
			}
		});

		amountSum = calculateAmount();
		discountSum.setText(DecimalUtil.formatBigDecimal(calculateFullDiscount(), 2));
		summary.setText(DecimalUtil.formatBigDecimal(amountSum, 2));
	}

	private BigDecimal calculateAmount() {
		// Rows without a transaction item add zero. An empty container sums to ZERO.
		return itemsContainer.getChildren().stream().map(node -> {
			if (node instanceof TransactionRowItem) {
				TransactionRowItem tri = (TransactionRowItem) node;
				BillItemHolder billItemHolder = tri.getBillItemHolder();
				if (billItemHolder.getTransactionItem() != null) {
					return billItemHolder.getTransactionItem().getFullPrice();
				}
			}
			return BigDecimal.ZERO;
		}).collect(Collectors.toList())
				.stream()
				.reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	/**
	 * Discount total including VAT. Each item adds quantity × discountSummary, plus that amount ×
	 * vat/100, with the rate rounded to 4 places HALF_UP. For example, quantity 2, discountSummary
	 * 1.50 and vat 22 give 3.00 + 0.66 = 3.66.
	 */
	private BigDecimal calculateFullDiscount() {
		BigDecimal sum = BigDecimal.ZERO;
		for (BillItemHolder bih : getBillItemHolders()) {
			if (bih.getTransactionItem() != null) {
				sum = sum.add(bih.getTransactionItem().getQuantity().multiply(bih
						.getTransactionItem().getDiscountSummary()));
				sum = sum.add(bih.getTransactionItem().getQuantity().multiply(bih
						.getTransactionItem().getDiscountSummary()).multiply(bih.getTransactionItem
						().getVat().divide(new BigDecimal("100"), 4, RoundingMode.HALF_UP)));
			}
		}
		return sum;
	}

	/**
	 * Gets all BillItemHolders, even those with no valid TransactionItem.
	 *
	 * @return List of BillItemHolder references for each product present
	 */
	private List<BillItemHolder> getBillItemHolders() {
		// Holders can lack a transaction item, so callers check getTransactionItem before use.
		return getTransactionRowItems().stream().filter(tri -> tri.getBillItemHolder() != null)
				.map(TransactionRowItem::getBillItemHolder).collect(Collectors.toList());
	}

	/**
	 * Gets all instances of TransactionRowItems in the view, as they hold the neccesary information.
	 *
	 * @return List of TransactionRowItem references for each product present
	 */
	private List<TransactionRowItem> getTransactionRowItems() {
		// Only row nodes are returned. Any other children of the container are ignored.
		return itemsContainer.getChildren().stream().filter(node -> node instanceof
				TransactionRowItem).map(node -> (TransactionRowItem) node).collect(Collectors
				.toList());
	}

	/**
	 * Disables editing of the order.
	 */
	public void disableEditing() {
		// Removes the remove buttons and the spacer label from their containers and makes the
		// comment read-only.
		summaryContainer.getChildren().remove(removeItems);
		companyContainer.getChildren().remove(removeCompany);
		customerContainer.getChildren().remove(removeCustomer);
		comment.setEditable(false);
		discountContainer.getChildren().remove(spaceLbl);
	}

	/**
	 * Sets current quotation to specified quotation.
	 *
	 * @param quotation the new active quotation
	 */
	public void setQuotation(QuotationDto quotation) {
		// Safety
		if (quotation == null) {
			return;
		}

		this.quotation = quotation;
		// Rows of the previous quotation are dropped before the new items are inserted at their
		// stored positions.
		itemsContainer.getChildren().clear();

		if (quotation.getTransactionItems() != null) {
			for (TransactionItemDto ti : quotation.getTransactionItems()) {
				// Items are added in list order, and addHolder inserts at position - 1. A position
				// beyond the current row count is appended and reported. For example, positions 1
				// then 3 put the second row at index 1 and report the out-of-range index 2.
				addHolder(ti.getProduct(), ti);
			}

			// Once items exist, units of measure are fetched again and VATs are pushed to the new
			// rows. Each is applied only when both its flags are set.
			this.itemsLoaded = true;
			updateUnitsOfMeasure();
			updateItemVats();
		} else {
			this.quotation.setTransactionItems(new ArrayList<TransactionItemDto>());
		}

		comment.setText(quotation.getInvoiceComment());
		setCompany(quotation.getCompany());
		setCustomer(quotation.getCustomer());

		// Refresh runs after the customer is set, so member and contract prices use the new
		// customer.
		refresh();
	}

	/**
	 * Creates a new BillItemHolder and creates a new TransactionItem, parsing the DB fields
	 * into the new item. It then fills out the item based on the Product. This item is then passed
	 * to the Holder, where it can be altered.
	 *
	 * @param p  the product to add
	 * @param ti the already existing transaction item
	 * @return the newly filled-out holder
	 */
	private BillItemHolder addHolder(ProductDto p, TransactionItemDto ti) {
		BillItemHolder holder = new BillItemHolder();
		holder.setProduct(p);
		CustomerDto customer = quotation.getCustomer();

		if (ti != null) {
			holder.setTransactionItem(ti);
			// Keep the given price origin, default to regular
			if (ti.getFullPriceOrigin() != null) {
				holder.getTransactionItem().setFullPriceOrigin(ti.getFullPriceOrigin());
			} else {
				holder.getTransactionItem().setFullPriceOrigin(PriceTypeInfo.REGULAR);
			}
		}

		// Only a new item gets a price here. It takes the member price if the customer is a member
		// and the product has one, otherwise the product net price, or zero without a product.
		if (holder.getTransactionItem() == null) {

			//THIS MEANS NO transactionItem from history was given. Set price:
			if (MembershipDtoUtil.isCustomerAMemberFastCheck(customer) && p != null && p.getMemberNetPrice() != null) {
				createAndCopyToTransItem(holder, p.getMemberNetPrice());

			} else if (p != null) {
				createAndCopyToTransItem(holder, p.getNetPrice());

			} else {
				createAndCopyToTransItem(holder, BigDecimal.ZERO);

			}
		}
		// set clauseDtos from a product added
		if (p != null) {
			holder.setClauseDtos(p.getClauses());
		}
		// A full edit reprices everything through refresh. editedWithoutPriceRecalculation only
		// redraws the rows and totals.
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
			}

			@Override
			public void removeClicked() {
				removeFromListOfItems(holder);
			}
		}, this.unitsOfMeasure, this.productVats);

		row.removeOptions();// Hide the unavailable elements
		row.setBillItemHolder(holder);
		try {
			// The stored position is 1-based, so it becomes a container index by subtracting one.
			if (holder.getTransactionItem().getPosition() != null) {
				// If the item is in the list at a different position than we expect,
				// then add the item at that index
				itemsContainer.getChildren().add(holder.getTransactionItem().getPosition() - 1, row);
			} else {
				itemsContainer.getChildren().add(row);
			}
		} catch (IndexOutOfBoundsException e) {
			// Position out of range - append at the end and report
			itemsContainer.getChildren().add(row);
			ErrorHandler.handle(e);
		}
		return holder;
	}

	/**
	 * Removes bill items from list and refreshes.
	 *
	 * @param holder associated BillItemHolders
	 */
	private void removeFromListOfItems(BillItemHolder holder) {
		// Remove from list
		quotation.getTransactionItems().remove(holder.getTransactionItem());
		// Remove from itemsContainer
		removeItemFromContainer(holder);
		// Refresh
		refresh(false);
	}

	/***
	 * Removes item from items container
	 * @param holder that we are displaying
	 */
	private void removeItemFromContainer(BillItemHolder holder){
		// Matching uses holder equality. Rows of other types are kept.
		itemsContainer.getChildren().removeIf(node -> {
			if (node instanceof TransactionRowItem) {
				TransactionRowItem n = (TransactionRowItem) node;
				return n.getBillItemHolder().equals(holder);
			} else {
				return false;
			}
		});
	}

	/**
	 * Splash method for adding items to the list. This handler decides if the item
	 * is already in the table and will only increase the quantity, if so.
	 *
	 * @param p product to add
	 */
	public void addItem(ProductDto p) {
		// Check setting for the 'same items in one row'
		if (ModuleSettingsSession.getInstance().getSettingsPos().getSumQty() != null) { // if the setting is set somewhere

			// Rows are merged only when the sumQty setting is true. When it is null or false,
			// every add makes a new row.
			if (ModuleSettingsSession.getInstance().getSettingsPos().getSumQty()) {
				// Sum the rows
				if (!checkTableForSame(p)) {
					// If the same item is not found
					addItem(p, null, null, null);
				}
			} else {
				// Always new rows
				addItem(p, null, null, null);
			}
		} else {
			// Always new rows
			addItem(p, null, null, null);
		}
	}

	/**
	 * Splash method for adding items to the list. This handler creates the brand new row.
	 *
	 * @param p product to add
	 */
	public void addItem(ProductDto p, SubscriptionDto subscription, MembershipDto membership, SubscriptionContractDto
			subscriptionContract) {
		// Holder is needed only as reference, for possible price change checking
		BillItemHolder holder = addHolder(p, null);

		// Subscriptions
		holder.getTransactionItem().setSubscription(subscription);
		// Memberships
		holder.getTransactionItem().setMembership(membership);
		// Subscription contracts
		holder.getTransactionItem().setSubscriptionContract(subscriptionContract);
		// Add the TransactionItemDto to the quotation
		quotation.getTransactionItems().add(holder.getTransactionItem());

		refresh();
	}

	/**
	 * Getter for transaction items.
	 *
	 * @return the list of elements on receipt
	 */
	@Deprecated
	public List<TransactionItemDto> getTransactionItems() {
		return quotation.getTransactionItems();
	}

	/**
	 * Creates a TransactionItem object, and copies the default data to it. The information is either
	 * from the product, or default values.
	 *
	 * @param holder for which to create the item
	 */
	private void createAndCopyToTransItem(BillItemHolder holder, BigDecimal netPrice) {
		TransactionItemDto item = new TransactionItemDto();

		item.setProduct(holder.getProduct());
		if (item.getProduct() != null) {
			item.setItemName(item.getProduct().getName());
			item.setProductFinancialType(item.getProduct().getProductFinancialType());
			item.setUnitOfMeasure(item.getProduct().getEnotaMere());
			item.setVat(item.getProduct().getVat());
			item.setPriceInputMode(item.getProduct().getPriceInputMode());
		} else {
			item.setItemName("");
			item.setProductFinancialType(ProductFinancialType.SERVICE);
			item.setUnitOfMeasure("");
			item.setVat(BigDecimal.ZERO);
			item.setPriceInputMode(null);
		}
		item.setPriceChanged(false);
		item.setNetPrice(netPrice);
		item.setDiscount(BigDecimal.ZERO);
		item.setQuantity(BigDecimal.ONE);
		holder.setTransactionItem(item);

		if (holder.getTransactionItem() != null && holder.getTransactionItem().getFullPriceOrigin() != null) {
			item.setFullPriceOrigin(holder.getTransactionItem().getFullPriceOrigin());
		} else {
			item.setFullPriceOrigin(PriceTypeInfo.REGULAR);
		}

		// Prices are computed at creation so the row shows values before the next refresh.
		PriceCalculator.calculatePrices(item);

	}

	/**
	 * Sets company to displayed value.
	 *
	 * @param company the companysimple to set
	 */
	public void setCompany(CompanySimpleDto company) {
		if (company != null) {
			companyInfo.setText(StringUtils.getPersonName(company));
		} else {
			companyInfo.setText(Lbl.forKey("companyUC"));
		}
	}

	/**
	 * Sets customer to displayed value.
	 *
	 * @param customer the selected customer
	 */
	public void setCustomer(CustomerDto customer) {
		SettingsPosDto settingsPos = ModuleSettingsSession.getInstance().getSettingsPos();
		// -1.0 is the JavaFX computed size. The minimum height is raised to 100 only when at least
		// one subscription is shown.
		scrollPaneSubs.setMinHeight(-1.0);
		scrollPaneSubContracts.setMinHeight(-1.0);
		if (customer != null) {

			// The member suffix appears only when the setting is explicitly true. Null counts as
			// off.
			if (settingsPos.getShowIfCustomerIsMember() != null && settingsPos.getShowIfCustomerIsMember() && MembershipDtoUtil
					.isCustomerAMemberFastCheck(customer)) {
				customerInfo.setLabel(Lbl.forKey("customerUC") + " (" + Lbl.forKey("isMemberUC") + ")");
			} else {
				customerInfo.setLabel(Lbl.forKey("customerUC"));
			}
			customerInfo.setText(StringUtils.getPersonName(customer));

			activeSubscriptionsContainer.getChildren().clear();

			if (customer.getSubscriptions() != null) {
				for (SubscriptionSimpleDto m : customer.getSubscriptions()) {
					if (SubscriptionDtoUtil.isSubscriptionActive(m)) {
						if (BooleanUtils.isTrue(m.getShowOnQuickview())) {
							SubscriptionHolderPresenter presenter = new SubscriptionHolderPresenter();
							presenter.setSubscription(DtoDozer.mapIt(m, SubscriptionSimpleDto.class));
							scrollPaneSubs.setMinHeight(100.0);
							presenter.attachToView(activeSubscriptionsContainer, false);
						}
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

	private void updateSubscriptionContracts(CustomerDto customer) {

		if (customer != null) {

			activeSubscriptionContractsContainer.getChildren().clear();
			if (customer.getSubscriptionContracts() != null) {

				for (SubscriptionContractDto sc : customer.getSubscriptionContracts()) {
					if (SubscriptionContractDtoUtil.isSubscriptionContractActive(sc)) {
						if (BooleanUtils.isTrue(sc.getShowOnQuickview())) {
							SubscriptionContractHolderPresenter presenter = new SubscriptionContractHolderPresenter();
							presenter.setSubscriptionContract(sc);
							presenter.setFieldsContainerSize(60.0, 200.0);
							scrollPaneSubContracts.setMinHeight(60.0);
							presenter.attachToView(activeSubscriptionContractsContainer, false);

						}
					}
				}
			}

		} else {
			activeSubscriptionContractsContainer.getChildren().clear();
		}

	}

	/**
	 * Checks the currently present items in the table if it already has an instance of product p.
	 *
	 * @param product to check for
	 * @return true if the item is already present, false if not present
	 */
	private boolean checkTableForSame(ProductDto product) {
		// Look for same element
		List<BillItemHolder> billItemHolders = getBillItemHolders();
		for (int i = 0; i != billItemHolders.size(); i++) {
			if (billItemHolders.get(i).getTransactionItem() != null) {
				if (ObjectUtils.sameGuids(billItemHolders.get(i).getProduct(), product)) {
					// If there is a product with the same guid found

					// Increase quantity
					billItemHolders.get(i).getTransactionItem().setQuantity(
							billItemHolders.get(i).getTransactionItem().getQuantity().add(BigDecimal.ONE));
					// set receipts quantity
					for (TransactionItemDto ti : quotation.getTransactionItems()) {
						if (ti == billItemHolders.get(i).getTransactionItem()) {
							ti.setQuantity(billItemHolders.get(i).getTransactionItem().getQuantity());
							break;
						}
					}
					// TODO: quantity setup would be better if you check if you get three same products one after the other

					// call refresh
					refresh();
					// Returns after the first matching row, so only one row's quantity grows.
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Removes current company from receipt.
	 */
	private void companyRemove() {
		companyInfo.setText(Lbl.forKey("companyUC"));
		quotation.setCompany(null);
	}

	/**
	 * Removes current customer from receipt.
	 */
	private void customerRemove() {
		customerInfo.setText(Lbl.forKey("customerUC"));
		quotation.setCustomer(null);
		setCustomer(null);
	}

	/**
	 * Clears the order. This deletes all the items.
	 *
	 * @param actionEvent the ActionEvent instance fired by the button
	 */
	public void pobrisiRacun(ActionEvent actionEvent) {
		itemsContainer.getChildren().clear();
		// A fresh list replaces the old one, so later adds work even if the old list was shared.
		quotation.setTransactionItems(new ArrayList<TransactionItemDto>());
		refresh();
	}

	/**
	 * Removes all subscriptions from order that match the given subscription type.
	 *
	 * @param type the subscription type to match
	 */
	public void removeSubscriptionsForType(String type) {
		// Removes from both the quotation list and the container, then refreshes once at the end
		// rather than per item.
		List<BillItemHolder> holders = new ArrayList<BillItemHolder>(getBillItemHolders());

		for (BillItemHolder holder : holders) {
			if (holder.getTransactionItem() != null && holder.getTransactionItem()
					.getSubscription() != null) {
				if (holder.getTransactionItem().getSubscription().getType().equals(type)) {
					quotation.getTransactionItems().remove(holder.getTransactionItem());
					removeItemFromContainer(holder);
				}

			}
		}
		refresh();
	}

	/**
	 * Checks subscriptioncontract items in the order and adds them to list.
	 *
	 * @return list of subscriptionContracts present on the quotation
	 */
	public List<SubscriptionContractDto> getSubscriptionContractsOnQuotation() {
		List<SubscriptionContractDto> contracts = new ArrayList<SubscriptionContractDto>();
		for (BillItemHolder holder : getBillItemHolders()) {
			if (holder.getTransactionItem().getSubscriptionContract() != null) {
				contracts.add(holder.getTransactionItem().getSubscriptionContract());
			}
		}
		return contracts;
	}

	/**
	 * Checks subscription items in the order and adds them to list.
	 *
	 * @return list of subscriptions present on the quotation
	 */
	public List<SubscriptionDto> getSubscriptionsOnQuotation() {
		List<SubscriptionDto> subscriptions = new ArrayList<SubscriptionDto>();
		for (BillItemHolder holder : getBillItemHolders()) {
			if (holder.getTransactionItem().getSubscription() != null) {
				subscriptions.add(holder.getTransactionItem().getSubscription());
			}
		}
		return subscriptions;
	}

	public String getComment() {
		return this.comment.getText();
	}
}
