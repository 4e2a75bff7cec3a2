/*
 * Opens the native list of pricing policies, creates a policy through its popup form, then reopens
 * the same policy from its list row and edits it. After each save the test reads what the test
 * server's store holds. Form fields are found by id, and the popup is found by climbing from its
 * discount field to the enclosing PopupContainer. Save buttons are looked up only inside that
 * popup, so a visible button with the same label elsewhere on screen is not fired. A random suffix
 * keeps the policy name unique, so policy() and row() find only this run's policy.
 */
package solutions.lunalabs.blagajna.base.blagajna.pricingpolicies;

import java.math.BigDecimal;
import java.util.UUID;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.nativelayouts.list.NativeListPresenter;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.common.ActionableDtoRowHolder;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.MainListContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeListRow;
import solutions.lunalabs.hermes.model.pos.PricingPolicyDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.Store;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A pricing policy is created from the pricing-policies list, then edited from its row.
 */
class PricingPolicyTest {

    @Test
    void policyIsCreatedAndEditedFromTheList() {
        Store store = TestServer.start().store;
        String name = "Bulk " + UUID.randomUUID().toString().substring(0, 6);
        Fx.startAndLogin();
        Fx.run(() -> NativeListPresenter.create(NativeType.PRICING_POLICIES).attachToView((StackPane) Fx.lookup(".content")));
        Fx.waitUntil(() -> button(Lbl.forKey("newUC")) != null);

        Fx.run(() -> button(Lbl.forKey("newUC")).fire());
        // The discount field appears only once the create popup is open.
        Fx.waitUntil(() -> Fx.lookup("#discountPercentage") != null);
        Fx.run(() -> {
            ((HorizontalTextInput) Fx.lookup("#name")).setText(name);
            ((HorizontalTextInput) Fx.lookup("#minimalQuantity")).setText("10");
            ((HorizontalTextInput) Fx.lookup("#discountPercentage")).setText("5");
            // The popup's save button is resolved and fired in the same Fx.run that filled the
            // fields, so it saves the values just entered.
            dialogButton(Lbl.forKey("saveUC")).fire();
        });
        Fx.waitUntil(() -> policy(store, name) != null);
        // compareTo ignores scale, so a stored 5.00 still equals 5.
        assertEquals(0, new BigDecimal("5").compareTo(policy(store, name).getDiscountPercentage()));

        // Both conditions must hold before the row's button is used: the popup has closed, shown
        // by its discount field being gone, and the new row is listed.
        Fx.waitUntil(() -> Fx.lookup("#discountPercentage") == null && row(name) != null);
        Fx.run(() -> row(name).getButton().fire());
        // The edit form opens filled from the stored policy. Waiting for "5" makes sure loading
        // has finished before the value is overwritten.
        Fx.waitUntil(() -> Fx.lookup("#discountPercentage") != null
                && "5".equals(((HorizontalTextInput) Fx.lookup("#discountPercentage")).getText()));
        Fx.run(() -> {
            ((HorizontalTextInput) Fx.lookup("#discountPercentage")).setText("7,5");
            dialogButton(Lbl.forKey("saveUC")).fire();
        });
        Fx.waitUntil(() -> new BigDecimal("7.5").compareTo(policy(store, name).getDiscountPercentage()) == 0);
        // The minimal quantity of 10 entered on creation must be unchanged after an edit that
        // touched only the discount.
        assertEquals(0, BigDecimal.TEN.compareTo(policy(store, name).getMinimalQuantityToApply()));
    }

    private static PricingPolicyDto policy(Store store, String name) {
        return store.all(PricingPolicyDto.class).stream().filter(p -> name.equals(p.getName())).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    private static ActionableDtoRowHolder<NativeListRow> row(String name) {
        // Takes the first MainListContainer found under the root, or null while the list is not
        // yet built.
        MainListContainer<ActionableDtoRowHolder<NativeListRow>> list = (MainListContainer<ActionableDtoRowHolder<NativeListRow>>)
                JFXBlagajna.getRootStackPane().lookupAll("*").stream().filter(n -> n instanceof MainListContainer).findFirst().orElse(null);
        // Rows are matched on the "name" entry of the row entity's cell map.
        return list == null ? null : list.getTable().getItems().stream()
                .filter(h -> name.equals(h.getEntity().getCells().get("name"))).findFirst().orElse(null);
    }

    private static ButtonBase dialogButton(String text) {
        Node dialog = Fx.lookup("#discountPercentage");
        // Precondition: the discount field must be inside a PopupContainer, because the loop
        // climbs parents until it reaches one.
        while (!(dialog instanceof PopupContainer)) {
            dialog = dialog.getParent();
        }
        return button(text, dialog);
    }

    private static ButtonBase button(String text) {
        return button(text, JFXBlagajna.getRootStackPane());
    }

    private static ButtonBase button(String text, Node under) {
        for (Node n : under.lookupAll("*")) {
            // Only visible buttons match, so a hidden button with the same label is skipped.
            if (n instanceof ButtonBase && text.equals(((Labeled) n).getText()) && n.isVisible()) {
                return (ButtonBase) n;
            }
        }
        return null;
    }
}
