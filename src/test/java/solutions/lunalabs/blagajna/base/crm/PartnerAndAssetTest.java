/*
 * Covers the partner card and the asset overview through presenters opened by
 * TransportTestSupport. In each test a record is created in its editor, found in the test server's
 * store by name, and opened by guid in its overview. The partner test records two interactions on
 * the card. It checks the stored note, the date and note labels shown, and that the EDIT button
 * text is not cut beside a long note. The asset test edits the asset number through the overview's
 * edit form and waits for the stored value to change.
 */
package solutions.lunalabs.blagajna.base.crm;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.base.assets.assets.assetOverview.AssetOverviewPresenter;
import solutions.lunalabs.blagajna.base.assets.assets.editasset.EditAssetPresenter;
import solutions.lunalabs.blagajna.base.crm.partners.editpartner.EditPartnerPresenter;
import solutions.lunalabs.blagajna.base.crm.partners.partneroverview.PartnerOverviewPresenter;
import solutions.lunalabs.blagajna.base.transportation.TransportTestSupport;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextAreaDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.model.assets.AssetDto;
import solutions.lunalabs.hermes.model.crm.InteractionDto;
import solutions.lunalabs.hermes.model.crm.PartnerSimpleDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.confirm;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.node;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.open;
import static solutions.lunalabs.blagajna.base.transportation.TransportTestSupport.store;

class PartnerAndAssetTest {

    /**
     * A partner entered in its editor shows on its card, where an interaction is recorded and
     * shown with its date and note.
     */
    @Test
    void recordsAnInteractionOnThePartnerCard() {
        Fx.startAndLogin();
        EditPartnerPresenter editor = open(EditPartnerPresenter::new);
        // setPartner(null) readies the editor for a new partner before the name field is looked
        // up.
        Fx.run(() -> editor.setPartner(null));
        HorizontalTextDtoInput partnerName = (HorizontalTextDtoInput) node(editor.getContainer(), "name");
        Fx.run(() -> partnerName.setText("Partner Orchard"));
        confirm(editor.getContainer());
        Fx.waitUntil(() -> store().all(PartnerSimpleDto.class).stream().anyMatch(p -> "Partner Orchard".equals(p.getName())));
        // The saved partner is found by name, since its guid exists only after saving.
        PartnerSimpleDto saved = store().all(PartnerSimpleDto.class).stream().filter(p -> "Partner Orchard".equals(p.getName())).findFirst().get();

        PartnerOverviewPresenter card = open(PartnerOverviewPresenter::new);
        Fx.run(() -> card.setPartner(saved.getGuid()));
        Parent root = card.getContainer();
        LabelDisplay name = (LabelDisplay) node(root, "name");
        // The card loads asynchronously, so its name label is awaited before an interaction is
        // added.
        Fx.waitUntil(() -> "Partner Orchard".equals(name.getText()));
        // addInteraction opens a note form inside the card, and confirm(root) saves it.
        Fx.run(card::addInteraction);
        HorizontalTextAreaDtoInput note = (HorizontalTextAreaDtoInput) node(root, "note");
        Fx.run(() -> note.setText("Called about the spring order"));
        confirm(root);
        // Each recorded interaction adds one child to interactionsBox.
        VBox interactions = (VBox) node(root, "interactionsBox");
        Fx.waitUntil(() -> interactions.getChildren().size() == 1);
        assertEquals(1, store().all(InteractionDto.class).stream().filter(i -> "Called about the spring order".equals(i.getNote())).count());
        // The interaction's labels must read exactly the current date, formatted by DateTimeUtil,
        // and then the note, in that order.
        assertEquals(List.of(DateTimeUtil.formatDate(System.currentTimeMillis()), "Called about the spring order"), Fx.call(() -> interactions
                .lookupAll(".label").stream().map(label -> ((Label) label).getText()).collect(Collectors.toList())));

        // beside a note long enough to wrap, the EDIT button shows whole
        Fx.run(card::addInteraction);
        // The note node is looked up again, because each addInteraction opens a fresh form.
        HorizontalTextAreaDtoInput longNote = (HorizontalTextAreaDtoInput) node(root, "note");
        Fx.run(() -> longNote.setText("Visited the warehouse in Kranj with the logistics manager; agreed to move the Friday pickups to 7:00 "
                + "and to deliver the cold goods in the insulated van from January onwards."));
        confirm(root);
        Fx.waitUntil(() -> interactions.getChildren().size() == 2);
        assertEquals(List.of("EDIT", "EDIT"), Fx.call(() -> {
            // applyCss and layout run a layout pass so each button's Text node holds its laid-out
            // string. JavaFX shortens clipped label text with an ellipsis, so reading "EDIT" in
            // full means the text was not cut.
            root.applyCss();
            root.layout();
            // Reads the inner Text of every button in the box; both interaction rows must show
            // EDIT.
            return interactions.lookupAll(".button").stream().map(button -> ((Text) button.lookup(".text")).getText()).collect(Collectors.toList());
        }));
    }

    /**
     * An asset entered in its editor shows in its overview, and an edit there is saved.
     */
    @Test
    void createsShowsAndEditsAnAsset() {
        Fx.startAndLogin();
        // create(null) opens the asset editor for a new asset.
        EditAssetPresenter editor = open(() -> EditAssetPresenter.create(null));
        HorizontalTextDtoInput assetName = (HorizontalTextDtoInput) node(editor.getContainer(), "name");
        Fx.run(() -> assetName.setText("Van 7"));
        confirm(editor.getContainer());
        Fx.waitUntil(() -> store().all(AssetDto.class).stream().anyMatch(a -> "Van 7".equals(a.getName())));
        AssetDto van = store().all(AssetDto.class).stream().filter(a -> "Van 7".equals(a.getName())).findFirst().get();

        AssetOverviewPresenter page = open(AssetOverviewPresenter::new);
        Fx.run(() -> page.setAsset(van.getGuid()));
        Parent root = page.getContainer();
        LabelDisplay shownName = (LabelDisplay) node(root, "name");
        Fx.waitUntil(() -> "Van 7".equals(shownName.getText()));
        // The overview root is cast to OverviewContainer so its edit button can be fired to open
        // the edit form.
        Fx.run(() -> ((solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer<?>) root).getEditBtn().fire());
        // The wait ends once top(root) returns a node other than root; the lookups below search
        // that node for the edit form's fields.
        Fx.waitUntil(() -> TransportTestSupport.top(root) != root);
        HorizontalTextDtoInput number = (HorizontalTextDtoInput) node(TransportTestSupport.top(root), "assetNumber");
        HorizontalTextDtoInput editedName = (HorizontalTextDtoInput) node(TransportTestSupport.top(root), "name");
        // Waiting for the loaded name makes sure the form has been filled before the number is
        // typed, so loading does not overwrite it.
        Fx.waitUntil(() -> "Van 7".equals(editedName.getText()));
        Fx.run(() -> number.setText("A-007"));
        confirm(root);
        // The asset number typed into the edit form must reach the stored asset under the same
        // guid.
        Fx.waitUntil(() -> "A-007".equals(store().get(AssetDto.class, van.getGuid()).getAssetNumber()));
    }
}
