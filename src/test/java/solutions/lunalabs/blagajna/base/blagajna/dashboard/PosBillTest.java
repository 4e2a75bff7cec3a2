/*
 * Drives the point-of-sale screen against the stub server. Products, units, VAT rates, payment
 * types and a pricing policy are put in the store, and the presenter is attached to the content
 * pane. Product buttons are then fired and bill-line fields filled on the JavaFX thread. The
 * checks cover the shown total against worked VAT sums, the stored FINISHED bill and its PDF, a
 * bill line laid out under its header, lines reordered by a real mouse drag driven through Robot,
 * and the total of a stored bill opened with its customer. issued finds the first finished bill
 * paid with a named payment type.
 */
package solutions.lunalabs.blagajna.base.blagajna.dashboard;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.robot.Robot;
import javafx.scene.text.Text;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalRadioButton;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.enums.TransactionStatus;
import solutions.lunalabs.hermes.enums.VatRateType;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.customer.SubscriptionDto;
import solutions.lunalabs.hermes.model.pos.MerskaEnotaDto;
import solutions.lunalabs.hermes.model.pos.PaymentTypeDto;
import solutions.lunalabs.hermes.model.pos.PricingPolicyDto;
import solutions.lunalabs.hermes.model.pos.ProductDto;
import solutions.lunalabs.hermes.model.pos.ProductVatDto;
import solutions.lunalabs.hermes.model.pos.TransactionDto;
import solutions.lunalabs.hermes.model.pos.TransactionItemDto;
import solutions.lunalabs.testing.Fx;
import solutions.lunalabs.testing.TestServer;

import stubserver.Store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static solutions.lunalabs.blagajna.base.customers.overview360.CustomerTestSupport.popupOf;

/**
 * A bill of two lines, one with a quantity and a discount, totals
 * correctly, is issued with a card payment and its PDF is downloaded; where the machine cannot open
 * it, the user is told where it was saved.
 */
class PosBillTest {

    @Test
    void billWithDiscountTotalsIssuesAndItsPdfDownloads() throws Exception {
        Store store = TestServer.start().store;
        String suffix = UUID.randomUUID().toString().substring(0, 6);
        // Puts a 22 % VAT rate into the store, using the first declared rate type.
        store.table(ProductVatDto.class).put(UUID.randomUUID(), new ProductVatDto(new BigDecimal("22"), VatRateType.values()[0], "22 %"));
        MerskaEnotaDto unit = new MerskaEnotaDto();
        unit.setMerskaEnota("kos");
        store.save(unit);
        paymentType(store, "Card " + suffix);
        store.save(product("Coffee " + suffix, "10.00"));
        store.save(product("Tea " + suffix, "5.00"));

        // The returned root pane is kept to read the snackbars shown later.
        StackPane root = Fx.startAndLogin();
        Fx.run(() -> new PosPresenter().attachToView((StackPane) Fx.lookup(".content")));
        Fx.waitUntil(() -> productButton("Coffee " + suffix) != null);
        Fx.run(() -> productButton("Coffee " + suffix).fire());
        Fx.run(() -> productButton("Tea " + suffix).fire());
        Fx.waitUntil(() -> Fx.lookup(".content").lookupAll(".bill-row").size() == 2);

        Fx.run(() -> {
            // The coffee line comes first in lookup order, as it was the first product fired.
            Node coffee = Fx.lookup(".content").lookupAll(".bill-row").iterator().next();
            enter((TextField) coffee.lookup(".item-quantity"), "2");
            enter((TextField) coffee.lookup(".item-discount"), "10");
        });
        // 2 × (10.00 − 10 %) = 18.00 net + 22 % = 21.96; 5.00 + 22 % = 6.10
        assertEquals("28,06", Fx.call(() -> ((HorizontalTextInput) Fx.lookup("#summary")).getText()));

        // One second of slack lets a PDF with a rounded modification time still count as written
        // by this issue.
        long finishing = System.currentTimeMillis() - 1000;
        Fx.run(() -> ((ButtonBase) Fx.lookup("#finishButton")).fire());
        Fx.waitUntil(() -> paymentButton("Card " + suffix) != null);
        Fx.run(() -> {
            paymentButton("Card " + suffix).fire();
            ((HorizontalRadioButton) Fx.lookup("#issuePdfInvoice")).setSelected(true);
            ((ButtonBase) Fx.lookup("#confirm")).fire();
        });
        Fx.waitUntil(() -> issued(store, "Card " + suffix) != null);

        TransactionDto bill = issued(store, "Card " + suffix);
        // compareTo ignores scale, so a stored 28.060 still matches 28.06.
        assertEquals(0, new BigDecimal("28.06").compareTo(bill.getAmount()));
        assertEquals(TransactionStatus.FINISHED, bill.getStatus());
        // Both lines are kept: the discounted coffee and the tea.
        assertEquals(2, bill.getTransactionItems().size());
        // The PDF's path is built from the user's home folder and the bill's number.
        Path pdf = Paths.get(System.getProperty("user.home"), "Hermes", "Racuni", bill.getTransactionNumber() + ".pdf");
        // the number restarts with each in-process server, so only a file written now counts
        Fx.waitUntil(() -> Files.exists(pdf) && pdf.toFile().lastModified() >= finishing && pdf.toFile().length() > 0);
        // ISO-8859-1 maps each byte to one character, so the binary PDF reads without decoding
        // errors.
        String content = Files.readString(pdf, StandardCharsets.ISO_8859_1);
        // "%PDF" is the header every PDF file begins with.
        assertTrue(content.startsWith("%PDF"));
        assertTrue(content.contains("TOTAL: 28.06 EUR"));
        // no PDF viewer on this machine: the user is told where the file was saved
        String saved = Lbl.forKey("fileSavedSuccessfully") + ": " + pdf.toAbsolutePath();
        Fx.waitUntil(() -> snackbars(root).contains(saved) && snackbars(root).contains(Lbl.forKey("printingNotAvailable")));
        // The saved-file message must be the last snackbar in lookup order.
        assertEquals(saved, Fx.call(() -> snackbars(root).get(snackbars(root).size() - 1)), "the message on top");
    }

    /**
     * At the window's 1280×800 a bill line shows its whole name with the note of the pricing
     * policy that applies to it under it, and the header's columns sit over the line's fields.
     */
    @Test
    void billLineShowsItsNameAndPolicyNoteUnderItsHeader() {
        Store store = TestServer.start().store;
        String name = "Hour " + UUID.randomUUID().toString().substring(0, 6);
        PricingPolicyDto policy = new PricingPolicyDto();
        policy.setName("Bulk");
        policy.setActive(true);
        // The product is saved first, and the copy the store returns goes into the policy's
        // product list. The policy gives that product a 10 % discount.
        policy.setProducts(List.of(store.save(product(name, "60.00"))));
        policy.setDiscountPercentage(BigDecimal.TEN);
        store.save(policy);
        Fx.startAndLogin();
        Fx.run(() -> new PosPresenter().attachToView((StackPane) Fx.lookup(".content")));
        Fx.waitUntil(() -> productButton(name) != null);
        Fx.run(() -> productButton(name).fire());
        // The note's width is positive only after layout, so the checks wait for it.
        Fx.waitUntil(() -> Fx.lookup(".item-pricing-info") != null && Fx.lookup(".item-pricing-info").getLayoutBounds().getWidth() > 0);

        Fx.run(() -> {
            TextField nameField = (TextField) Fx.lookup(".item-name");
            Text text = new Text(name);
            text.setFont(nameField.getFont());
            // The name field must be at least as wide as the whole name measured in its own font.
            assertTrue(nameField.getWidth() >= text.getLayoutBounds().getWidth(), "the whole name shows");
            Labeled note = (Labeled) Fx.lookup(".item-pricing-info");
            // The note is whole when its drawn Text equals the text set on it.
            assertEquals(note.getText(), ((Text) note.lookup(".text")).getText(), "the whole note shows");
            // Finds the header label that reads the quantity label. orElseThrow fails the test if
            // there is none.
            Node quantityColumn = ((Parent) Fx.lookup(".bill-header")).getChildrenUnmodifiable().stream()
                    .filter(n -> n instanceof Labeled && Lbl.forKey("quantity").equals(((Labeled) n).getText())).findFirst().orElseThrow();
            // The quantity header and the line's quantity field must start at the same scene x,
            // within 2 px.
            assertEquals(quantityColumn.localToScene(0, 0).getX(), Fx.lookup(".item-quantity").localToScene(0, 0).getX(), 2);
        });
    }

    /**
     * A net price with more than two decimals shows rounded; leaving the field unchanged keeps the
     * stored price.
     */
    @Test
    void unchangedNetPriceKeepsItsDecimals() {
        Store store = TestServer.start().store;
        String name = "Screw " + UUID.randomUUID().toString().substring(0, 6);
        store.table(ProductVatDto.class).put(UUID.randomUUID(), new ProductVatDto(new BigDecimal("22"), VatRateType.values()[0], "22 %"));
        // A net price with three decimals. Two-decimal display can only show it rounded.
        store.save(product(name, "1.005"));
        Fx.startAndLogin();
        Fx.run(() -> new PosPresenter().attachToView((StackPane) Fx.lookup(".content")));
        Fx.waitUntil(() -> productButton(name) != null);
        Fx.run(() -> productButton(name).fire());
        Fx.waitUntil(() -> Fx.lookup(".content").lookup(".item-net-price") != null);
        Fx.run(() -> {
            enter((TextField) Fx.lookup(".content").lookup(".item-quantity"), "100");
            TextField netPrice = (TextField) Fx.lookup(".content").lookup(".item-net-price");
            // Re-enters the field's own shown, rounded text unchanged. The stored 1.005 must
            // survive this.
            enter(netPrice, netPrice.getText());
        });
        // 100 × 1.005 = 100.50 net + 22 % = 122.61; the rounded price shown would give another total
        assertEquals("122,61", Fx.call(() -> ((HorizontalTextInput) Fx.lookup("#summary")).getText()));
    }

    /**
     * A stored bill with a dated subscription, opened for a customer whose contracts are not
     * sent, is priced and totalled.
     */
    @Test
    void storedSubscriptionOfACustomerWithoutContractsIsTotalled() {
        TestServer.start();
        TransactionDto bill = new TransactionDto();
        // The product is only built, not saved. The bill's one line carries its price and VAT
        // itself.
        bill.setTransactionItems(new ArrayList<>(List.of(subscriptionItem(product("Gym " + UUID.randomUUID().toString().substring(0, 6), "10.00")))));
        CustomerDto customer = new CustomerDto();
        customer.setFirstName("Nora");
        bill.setCustomer(customer);
        Fx.startAndLogin();
        // Opens the presenter through create, with the stored bill and its customer rather than an
        // empty bill.
        Fx.run(() -> PosPresenter.create(bill, customer, null).attachToView((StackPane) Fx.lookup(".content")));
        // 10.00 + 22 % = 12.20
        Fx.waitUntil(() -> "12,20".equals(((HorizontalTextInput) Fx.lookup("#summary")).getText()));
    }

    /**
     * A line of the product with a subscription that starts now, as a stored bill or quotation
     * holds it.
     */
    static TransactionItemDto subscriptionItem(ProductDto product) {
        // Copies the product's name, net price and VAT into a first-position line with quantity 1.
        // The subscription starts at the current time.
        TransactionItemDto item = new TransactionItemDto();
        item.setPosition(1);
        item.setProduct(product);
        item.setItemName(product.getName());
        item.setQuantity(BigDecimal.ONE);
        item.setNetPrice(product.getNetPrice());
        item.setVat(product.getVat());
        SubscriptionDto subscription = new SubscriptionDto();
        subscription.setStart(System.currentTimeMillis());
        item.setSubscription(subscription);
        return item;
    }

    /**
     * REORDER ITEMS: the third of three lines, dragged with the mouse onto the first, moves to the
     * top of the bill, and the issued bill keeps the new order.
     */
    @Test
    void draggingTheThirdItemToTheTopReordersTheBill() throws Exception {
        Store store = TestServer.start().store;
        String suffix = UUID.randomUUID().toString().substring(0, 6);
        for (String name : List.of("Milk ", "Bread ", "Jam ")) {
            store.save(product(name + suffix, "2.00"));
        }
        paymentType(store, "Transfer " + suffix);
        Fx.startAndLogin();
        Fx.run(() -> new PosPresenter().attachToView((StackPane) Fx.lookup(".content")));
        Fx.waitUntil(() -> productButton("Jam " + suffix) != null);
        for (String name : List.of("Milk ", "Bread ", "Jam ")) {
            // Fired in this order, the lines start as Milk, Bread, Jam, so Jam is the third.
            Fx.run(() -> productButton(name + suffix).fire());
        }
        Fx.waitUntil(() -> Fx.lookup(".content").lookupAll(".bill-row").size() == 3);
        Fx.run(() -> button(Fx.lookup(".content").lookupAll(".button"), Lbl.forKey("reorderItemsUC")).fire());
        // The reorder dialog shows one #fieldsContainer per bill line, three in all.
        Fx.waitUntil(() -> JFXBlagajna.getRootStackPane().lookupAll("#fieldsContainer").size() == 3);

        // Copied on the JavaFX thread. Index 2 holds the Jam line and index 0 holds the Milk line.
        List<Node> holders = Fx.call(() -> new ArrayList<>(JFXBlagajna.getRootStackPane().lookupAll("#fieldsContainer")));
        // The node popupOf returns is kept, to look up the dialog's own fields and to see the
        // dialog close.
        Node dialog = popupOf(holders.get(0));
        // A JavaFX Robot must be created on the JavaFX thread, so it is built through Fx.call.
        Robot robot = Fx.call(Robot::new);
        Point2D from = screenCentre(robot, holders.get(2));
        Point2D to = screenCentre(robot, holders.get(0));
        Fx.run(() -> {
            robot.mouseMove(from);
            robot.mousePress(MouseButton.PRIMARY);
        });
        // Moves in ten equal steps with a 50 ms pause between them, so the drag sees a series of
        // moves. For a start at y = 300 and a target at y = 200, the steps go 290, 280, … 200.
        for (int step = 1; step <= 10; step++) {
            double y = from.getY() + (to.getY() - from.getY()) * step / 10;
            Fx.run(() -> robot.mouseMove(from.getX(), y));
            Thread.sleep(50);
        }
        Fx.run(() -> robot.mouseRelease(MouseButton.PRIMARY));
        // After the drop, the first #nameLbl found in the dialog reads the Jam name.
        Fx.waitUntil(() -> ("Jam " + suffix).equals(((Labeled) dialog.lookup("#nameLbl")).getText()));
        Fx.run(() -> ((ButtonBase) dialog.lookup("#edit")).fire());

        // The dialog has closed once it no longer belongs to a scene.
        Fx.waitUntil(() -> dialog.getScene() == null);
        // The bill's lines now read Jam, Milk, Bread, top to bottom.
        assertEquals(List.of("Jam " + suffix, "Milk " + suffix, "Bread " + suffix), Fx.call(() -> Fx.lookup(".content").lookupAll(".bill-row").stream()
                .map(row -> ((TextField) row.lookup(".item-name")).getText()).collect(Collectors.toList())));

        Fx.run(() -> ((ButtonBase) Fx.lookup("#finishButton")).fire());
        Fx.waitUntil(() -> paymentButton("Transfer " + suffix) != null);
        Fx.run(() -> {
            paymentButton("Transfer " + suffix).fire();
            ((ButtonBase) Fx.lookup("#confirm")).fire();
        });
        Fx.waitUntil(() -> issued(store, "Transfer " + suffix) != null);
        // The stored bill keeps the same order as the screen.
        assertEquals(List.of("Jam " + suffix, "Milk " + suffix, "Bread " + suffix), issued(store, "Transfer " + suffix).getTransactionItems().stream()
                .map(TransactionItemDto::getItemName).collect(Collectors.toList()));
    }

    /**
     * The centre of the node on the screen, where the mouse reaches it. The offset of the scene is
     * read from a mouse move, because without a window manager JavaFX places the scene lower on
     * the screen than it is.
     */
    private static Point2D screenCentre(Robot robot, Node node) {
        // A one-element array lets the event filter's lambda hand the offset back.
        Point2D[] offset = new Point2D[1];
        // The offset is the mouse event's screen position minus its scene position.
        EventHandler<MouseEvent> probe = e -> offset[0] = new Point2D(e.getScreenX() - e.getSceneX(), e.getScreenY() - e.getSceneY());
        Fx.run(() -> node.getScene().addEventFilter(MouseEvent.MOUSE_MOVED, probe));
        int[] nudge = {0};
        Fx.waitUntil(() -> {
            // The x alternates between 10 and 11 (0 % 2 = 0, 1 % 2 = 1, 2 % 2 = 0 …), so each poll
            // moves to a different point and the filter gets a move event.
            robot.mouseMove(node.localToScreen(10 + nudge[0]++ % 2, 10));
            return offset[0] != null;
        });
        return Fx.call(() -> {
            // The probe is removed, so later moves by the drag are not recorded.
            node.getScene().removeEventFilter(MouseEvent.MOUSE_MOVED, probe);
            Bounds bounds = node.localToScene(node.getBoundsInLocal());
            // The node's centre in scene coordinates plus the measured offset gives the screen
            // point the robot moves to.
            return new Point2D(bounds.getCenterX(), bounds.getCenterY()).add(offset[0]);
        });
    }

    /**
     * Builds a product with 22 % VAT and the unit "kos". It is not saved; the caller decides
     * whether to store it.
     */
    private static ProductDto product(String name, String netPrice) {
        ProductDto product = new ProductDto();
        product.setName(name);
        product.setNetPrice(new BigDecimal(netPrice));
        product.setVat(new BigDecimal("22"));
        product.setEnotaMere("kos");
        return product;
    }

    private static void paymentType(Store store, String name) {
        PaymentTypeDto type = new PaymentTypeDto();
        type.setName(name);
        type.setActive(true);
        type.setCashPayment(false);
        store.save(type);
    }

    /**
     * Returns the texts of all snackbars in lookup order.
     */
    private static List<String> snackbars(StackPane root) {
        return root.lookupAll(".snackbar").stream().map(n -> ((Labeled) n).getText()).collect(Collectors.toList());
    }

    private static void enter(TextField field, String text) {
        field.setText(text);
        // Setting the text and firing an ActionEvent acts like typing the value and pressing
        // Enter.
        field.fireEvent(new ActionEvent());
    }

    private static ButtonBase productButton(String name) {
        return button(Fx.lookup(".content").lookupAll(".product-button"), name);
    }

    private static ButtonBase paymentButton(String name) {
        // While no .payment-types pane exists, an empty set is searched, so the result is null
        // instead of a failed lookup.
        return button(Fx.lookup(".payment-types") == null ? Set.of() : Fx.lookup(".payment-types").lookupAll(".toggle-button"), name);
    }

    private static ButtonBase button(Set<Node> nodes, String text) {
        // Returns the first button among the nodes whose text equals the given text, or null.
        return nodes.stream().filter(n -> n instanceof ButtonBase && text.equals(((Labeled) n).getText()))
                .map(n -> (ButtonBase) n).findFirst().orElse(null);
    }

    private static TransactionDto issued(Store store, String paymentType) {
        List<TransactionDto> all = store.all(TransactionDto.class);
        // Returns the first FINISHED bill with a payment of the named type, or null. Bills with no
        // payments and payments with no type are skipped.
        return all.stream().filter(t -> t.getStatus() == TransactionStatus.FINISHED && t.getPayments() != null
                && t.getPayments().stream().anyMatch(p -> p.getPaymenttype() != null && paymentType.equals(p.getPaymenttype().getName())))
                .findFirst().orElse(null);
    }
}
