/*
 * Collects the fields of a new membership and turns them into a MembershipDto. The finish date
 * follows the start date and the chosen product through the inherited finishFor, both when the
 * view opens and whenever setProduct is called. getMembership then reads the inputs back, using
 * the product and customerGuid held by the base presenter.
 */
package solutions.lunalabs.blagajna.base.blagajna.blagajna.selectmembership;

import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.fxml.FXML;

import solutions.lunalabs.blagajna.base.blagajna.blagajna.CustomerProductPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalDateInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.customer.MembershipDto;
import solutions.lunalabs.hermes.model.pos.ProductDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;

/**
 * Sets up a new membership of a customer: its card identification and the period it runs.
 */
public class SelectMembershipPresenter extends CustomerProductPresenter {

    @FXML
    private HorizontalTextInput identification;
    @FXML
    private HorizontalDateInput start;
    @FXML
    private HorizontalDateInput finish;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        // Start and finish both begin from today; finish is derived with no product yet, because
        // none has been set when the view opens.
        start.setValue(LocalDate.now());
        finish.setValue(finishFor(LocalDate.now(), null));
    }

    public void setProduct(ProductDto product) {
        this.product = product;
        // Falls back to today when the start input is empty, so finishFor always gets a date; any
        // finish the user already typed is overwritten by the product's.
        finish.setValue(finishFor(start.getValue() != null ? start.getValue() : LocalDate.now(), product));
    }

    public MembershipDto getMembership() {
        MembershipDto membership = new MembershipDto();
        membership.setIdentification(identification.getText());
        // Without a product the membership carries no product name rather than failing.
        membership.setProductName(product != null ? product.getName() : null);
        membership.setStart(start.getValueInMillis());
        // The finish is moved to the end of its day so the membership covers the whole last day.
        membership.setFinish(DateTimeUtil.getEndOfDay(finish.getValueInMillis()));
        membership.setCustomerGuid(customerGuid);
        return membership;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("membershipUC");
    }
}
