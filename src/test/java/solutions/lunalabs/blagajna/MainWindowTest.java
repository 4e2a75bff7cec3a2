package solutions.lunalabs.blagajna;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;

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

        assertNotNull(Fx.lookup(".menu"));
    }

    /**
     * A button beside a page's filters keeps its preferred width inside the window; the filters'
     * labels give way.
     */
    @Test
    void filterButtonsKeepTheirWidth() {
        Fx.startAndLogin();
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
            Parent root = Fx.lookup(".content").getScene().getRoot();
            root.applyCss();
            root.layout();
            ButtonBase button = button(Lbl.forKey(key));
            assertTrue(button.getWidth() >= button.prefWidth(-1)
                    && button.localToScene(button.getLayoutBounds()).getMaxX() <= button.getScene().getWidth(), key);
        });
    }

    private static ButtonBase button(String text) {
        for (Node n : Fx.lookup(".content").lookupAll(".button")) {
            if (n instanceof ButtonBase && text.equals(((Labeled) n).getText())) {
                return (ButtonBase) n;
            }
        }
        return null;
    }
}
