/*
 * Edits one pricing policy held in the policy field. create either fills the form at once with a
 * new active policy that has no products, or loads the stored one asynchronously and fills the
 * form when it arrives; until then policy is null and both actions return at once. Picking
 * products replaces the policy's product list straight away, while the text fields are written
 * back only in editClicked. After validation it sends the policy with UpdatePricingPolicy, closes
 * the view and tells the action listener.
 */
package solutions.lunalabs.blagajna.base.blagajna.pricingpolicies.editpricingpolicy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;

import solutions.lunalabs.blagajna.base.products.selectproduct.SelectProductPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetPricingPolicy;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdatePricingPolicy;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.common.gui.structures.general.template.DtoItemSelectedListener;
import solutions.lunalabs.hermes.model.pos.PricingPolicyDto;
import solutions.lunalabs.hermes.model.pos.ProductDto;
import solutions.lunalabs.hermes.model.pos.simpledto.ProductSimpleDto;
import solutions.lunalabs.hermes.utils.BooleanUtils;
import solutions.lunalabs.hermes.utils.DecimalUtil;

/**
 * Edits a pricing policy: its name, whether it is active, the products it applies to (none: all),
 * the minimal quantity, and either a fixed net price or a discount percent.
 */
public class EditPricingPolicyPresenter extends CloseablePresenter {

    @FXML
    private HorizontalTextInput name;
    @FXML
    private HorizontalCheckboxDtoInput active;
    @FXML
    private Label products;
    @FXML
    private HorizontalTextInput minimalQuantity;
    @FXML
    private HorizontalTextInput netPrice;
    @FXML
    private HorizontalTextInput discountPercentage;

    private PricingPolicyDto policy;

    /**
     * The editor of a stored policy, or of a new one when guid is null.
     */
    public static CloseablePresenter create(UUID guid) {
        EditPricingPolicyPresenter presenter = new EditPricingPolicyPresenter();
        if (guid == null) {
            PricingPolicyDto policy = new PricingPolicyDto();
            // A new policy starts active with an empty product list, which shows as all products.
            policy.setActive(true);
            policy.setProducts(new ArrayList<>());
            presenter.show(policy);
        } else {
            GetPricingPolicy get = new GetPricingPolicy(guid.toString());
            get.asyncWithHandler(event -> presenter.show(get.getValue()));
        }
        return presenter;
    }

    private void show(PricingPolicyDto policy) {
        this.policy = policy;
        // A stored policy without products gets an empty list, which showProducts and the product
        // picker depend on.
        if (policy.getProducts() == null) {
            policy.setProducts(new ArrayList<>());
        }
        name.setText(policy.getName());
        active.setSelected(BooleanUtils.isTrue(policy.getActive()));
        minimalQuantity.setText(DecimalUtil.formatBigDecimal(policy.getMinimalQuantityToApply()));
        // The net price is shown with 2 decimals; quantity and discount use the default
        // formatting.
        netPrice.setText(DecimalUtil.formatBigDecimal(policy.getNetPrice(), 2));
        discountPercentage.setText(DecimalUtil.formatBigDecimal(policy.getDiscountPercentage()));
        showProducts();
    }

    private void showProducts() {
        // An empty list shows the "allProducts" label; otherwise the product names are joined with
        // ", ".
        products.setText(policy.getProducts().isEmpty() ? Lbl.forKey("allProducts")
                : String.join(", ", policy.getProducts().stream().map(ProductDto::getName).toList()));
    }

    @FXML
    private void selectProductsClicked(ActionEvent event) {
        // Nothing happens until a policy has been shown, such as while a stored one is still
        // loading.
        if (policy == null) {
            return;
        }
        SelectProductPresenter select = new SelectProductPresenter();
        select.enableMultiselect();
        select.setItemSelectedListener(new DtoItemSelectedListener<>() {
            @Override
            public void selectedItems(List<ProductSimpleDto> selected) {
                // The selection replaces the list rather than adding to it, and each product keeps
                // only its guid and name. It is wrapped in an ArrayList because Stream.toList
                // gives an unmodifiable list.
                policy.setProducts(new ArrayList<>(selected.stream().map(simple -> {
                    ProductDto product = new ProductDto();
                    product.setGuid(simple.getGuid());
                    product.setName(simple.getName());
                    return product;
                }).toList()));
                showProducts();
            }
        });
        select.attachToView(getParentContainer());
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Returns without saving while no policy is loaded or when the form's field validation
        // fails.
        if (policy == null || !validateFields(this)) {
            return;
        }
        BigDecimal price = optionalNumber(netPrice);
        BigDecimal discount = optionalNumber(discountPercentage);
        BigDecimal quantity = optionalNumber(minimalQuantity);
        // A filled field that does not parse blocks saving, while a blank one clears its value to
        // null; for example "abc" as the net price gives null from optionalNumber with non-blank
        // text, so the red snackbar appears and nothing is stored.
        if ((price == null && !netPrice.getText().isBlank()) || (discount == null && !discountPercentage.getText().isBlank())
                || (quantity == null && !minimalQuantity.getText().isBlank())) {
            Components.showSnackbarRed(Lbl.forKey("infoEnterValidNumber"));
            return;
        }
        policy.setName(name.getText());
        policy.setActive(active.isSelected());
        policy.setNetPrice(price);
        policy.setDiscountPercentage(discount);
        policy.setMinimalQuantityToApply(quantity);
        UpdatePricingPolicy update = new UpdatePricingPolicy(policy);
        // The view closes only after the server call has finished, and the listener is told only
        // if one was set.
        update.asyncWithHandler(event -> {
            closeView();
            if (getActionListener() != null) {
                getActionListener().edited();
            }
        });
    }

    private static BigDecimal optionalNumber(HorizontalTextInput input) {
        // Null or blank text gives null; otherwise the text is parsed, and a null result on
        // non-blank text is what editClicked treats as an invalid number.
        return input.getText() == null || input.getText().isBlank() ? null : DecimalUtil.getBigDecimalNoThrow(input.getText());
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("pricingPolicyUC");
    }
}
