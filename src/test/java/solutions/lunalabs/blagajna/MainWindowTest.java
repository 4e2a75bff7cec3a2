/*
 * Drives the logged-in main window through each entry of its menu and checks each page's content.
 * No text may end in the marker of an unset label, and no input label, button or chosen value may
 * be drawn shorter than its set text. Date fields must fit a sample date, and chosen filter
 * buttons must keep their preferred width inside the window. onEveryMenuPage fires each entry in
 * turn, waits until every table on the page has columns, and runs one check on the page content.
 * tables, unsetTexts and shown walk the scene graph recursively.
 */
package solutions.lunalabs.blagajna;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;

import org.junit.jupiter.api.Test;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.enums.Submodule;
import solutions.lunalabs.testing.Fx;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainWindowTest {

    @Test
    void loginFormOpensTheMainWindow() {
        Fx.startAndLogin();

        // The .menu pane marks that the main window has replaced the login form.
        assertNotNull(Fx.lookup(".menu"));
    }

    @Test
    void everyMenuPageNamesItsFieldsAndColumnsByLabel() {
        List<String> unset = new ArrayList<>();
        // Unset texts from all pages are gathered into one list, so a single failure reports every
        // one of them.
        onEveryMenuPage(content -> unsetTexts(content, unset));
        assertTrue(unset.isEmpty(), unset.toString());
    }

    /**
     * At the window's own size, no input label, button or chosen value of a menu page ends in "…",
     * and every date field has room for a date.
     */
    @Test
    void everyMenuPageShowsItsLabelsValuesAndButtonsWhole() {
        List<String> cut = new ArrayList<>();
        onEveryMenuPage(content -> {
            // CSS and layout are applied first, so that each labeled control has built its inner
            // Text and clipped it to the space it was given.
            content.getScene().getRoot().applyCss();
            content.getScene().getRoot().layout();
            for (String selector : new String[]{".input-label", ".button", ".combo-box-base .list-cell"}) {
                for (Node n : content.lookupAll(selector)) {
                    // The cast relies on every match of these three selectors being a Labeled.
                    Labeled labeled = (Labeled) n;
                    Text text = (Text) labeled.lookup(".text");
                    // When a label is clipped, its drawn Text differs from the text set on it; for
                    // example, "Save changes" may be drawn as "Save ch…". A null Text or a null
                    // label text is skipped.
                    if (shown(n) && text != null && labeled.getText() != null && !labeled.getText().equals(text.getText())) {
                        cut.add(text.getText());
                    }
                }
            }
            for (Node n : content.lookupAll(".date-picker .text-field")) {
                // The sample date is measured in the field's own font. If the string is wider than
                // the whole field, a real date would not fit either.
                Text date = new Text("00.00.0000");
                date.setFont(((TextInputControl) n).getFont());
                if (shown(n) && date.getLayoutBounds().getWidth() > ((TextInputControl) n).getWidth()) {
                    cut.add("date field of " + ((TextInputControl) n).getWidth() + " px");
                }
            }
        });
        assertTrue(cut.isEmpty(), cut.toString());
    }

    private static boolean shown(Node node) {
        // A node counts as shown only if it and all its ancestors are visible. The null parent
        // above the root ends the recursion with true.
        return node == null || node.isVisible() && shown(node.getParent());
    }

    /**
     * Opens every menu page in turn and runs the check on its content, on the JavaFX thread.
     */
    private static void onEveryMenuPage(Consumer<Node> check) {
        Fx.startAndLogin();
        // The entries are copied into a list first, so the loop does not walk the live child list
        // while pages change.
        List<Node> entries = Fx.call(() -> new ArrayList<>(((Pane) Fx.lookup(".menu")).getChildren()));
        for (Node entry : entries) {
            Fx.run(((ButtonBase) entry)::fire);
            // A native list builds its filters and columns once the server's layout arrives.
            Fx.waitUntil(() -> tables(Fx.lookup(".content"), new ArrayList<>()).stream().noneMatch(t -> t.getColumns().isEmpty()));
            // The content is looked up again after the entry fires, because the page has changed.
            Fx.run(() -> check.accept(Fx.lookup(".content")));
        }
    }

    /**
     * Adds every TableView under the node to found, depth first, and returns found so it can be
     * used inline.
     */
    private static List<TableView<?>> tables(Node node, List<TableView<?>> found) {
        if (node instanceof TableView) {
            found.add((TableView<?>) node);
        }
        if (node instanceof Parent) {
            ((Parent) node).getChildrenUnmodifiable().forEach(child -> tables(child, found));
        }
        return found;
    }

    /**
     * Adds the texts of the node's labels, buttons, prompts and table columns that show a key with
     * no label.
     */
    private static void unsetTexts(Node node, List<String> unset) {
        // A node may add several texts: a Labeled adds its text, a text input its prompt, and a
        // table each column header. Null texts are dropped by the filter below.
        List<String> texts = new ArrayList<>();
        if (node instanceof Labeled) {
            texts.add(((Labeled) node).getText());
        }
        if (node instanceof TextInputControl) {
            texts.add(((TextInputControl) node).getPromptText());
        }
        if (node instanceof TableView) {
            ((TableView<?>) node).getColumns().stream().map(TableColumnBase::getText).forEach(texts::add);
        }
        // Keeps only the texts that end with "(Lbl not set)", the marker for a key that has no
        // label.
        texts.stream().filter(text -> text != null && text.endsWith("(Lbl not set)")).forEach(unset::add);
        if (node instanceof Parent) {
            ((Parent) node).getChildrenUnmodifiable().forEach(child -> unsetTexts(child, unset));
        }
    }

    /**
     * A button beside a page's filters keeps its preferred width inside the window; the filter line
     * wraps instead.
     */
    @Test
    void filterButtonsKeepTheirWidth() {
        Fx.startAndLogin();
        // Each call names a page and the label key of the button beside its filters.
        assertWhole(Submodule.DELIVERY_DOCUMENT_LIST, "exportBulkDeliveryDocsUC");
        assertWhole(Submodule.WORK_TIMES_LIST, "monthlyReportUC");
        assertWhole(Submodule.ROUTE_MAP, "searchUC");
        assertWhole(Submodule.TRANSPORT_ANALYTICS, "refreshUC");
    }

    private static void assertWhole(Submodule page, String key) {
        Fx.openMenu(page);
        // the filters (a list's come from the server) are in place
        Fx.waitUntil(() -> button(Lbl.forKey(key)) != null && Fx.lookup(".content .horizontal-input") != null);
        Fx.run(() -> {
            // CSS and layout run before measuring, so that the widths read are the ones of the
            // current window size.
            Parent root = Fx.lookup(".content").getScene().getRoot();
            root.applyCss();
            root.layout();
            ButtonBase button = button(Lbl.forKey(key));
            // prefWidth(-1) asks for the preferred width with no height limit. The button passes
            // only if it got at least that width and its right edge in scene coordinates stays
            // within the scene's width.
            assertTrue(button.getWidth() >= button.prefWidth(-1)
                    && button.localToScene(button.getLayoutBounds()).getMaxX() <= button.getScene().getWidth(), key);
        });
    }

    private static ButtonBase button(String text) {
        // Returns the first button in the content whose text equals the given text, or null while
        // the page shows none. Callers poll on that null.
        for (Node n : Fx.lookup(".content").lookupAll(".button")) {
            if (n instanceof ButtonBase && text.equals(((Labeled) n).getText())) {
                return (ButtonBase) n;
            }
        }
        return null;
    }
}
