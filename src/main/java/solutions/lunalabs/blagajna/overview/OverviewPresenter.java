package solutions.lunalabs.blagajna.overview;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import javafx.fxml.FXML;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import lombok.Getter;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.enums.Submodule;
import solutions.lunalabs.hermes.model.company.CompanyDto;
import solutions.lunalabs.hermes.model.customer.CustomerDto;
import solutions.lunalabs.hermes.model.pos.TransactionDto;

/**
 * The main window: a menu of the program's pages, named by their Submodule, and the pane the
 * chosen page opens in.
 */
public class OverviewPresenter extends BasicPresenter {

    /**
     * Opens the POS for a transaction, customer or company from outside the POS.
     */
    @FunctionalInterface
    public interface OpenPosListener {
        void open(TransactionDto transaction, CustomerDto customer, CompanyDto company);
    }

    private static Runnable updatePossibleParent;
    @Getter
    private static OpenPosListener openPosFromOutsideListener = (transaction, customer, company) -> { };

    @FXML private BorderPane container;
    @FXML private VBox menu;
    @FXML private StackPane content;

    /**
     * What to refresh when the POS closes: the page that opened it.
     */
    public static void setUpdatePossibleParent(Runnable parent) {
        updatePossibleParent = parent;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        for (Map.Entry<Submodule, Supplier<CloseablePresenter>> page : pages().entrySet()) {
            JFXButton button = new JFXButton(Lbl.forKey(page.getKey().name()));
            button.setId(page.getKey().name());
            button.getStyleClass().add("menu-button");
            button.setMaxWidth(Double.MAX_VALUE);
            button.setOnAction(event -> open(page.getValue().get()));
            menu.getChildren().add(button);
        }
    }

    /**
     * The pages of the menu, in menu order.
     */
    private static Map<Submodule, Supplier<CloseablePresenter>> pages() {
        Map<Submodule, Supplier<CloseablePresenter>> pages = new LinkedHashMap<>();
        return pages;
    }

    /**
     * Shows the page in the content pane in place of the one shown before.
     */
    public void open(CloseablePresenter page) {
        content.getChildren().clear();
        page.attachToView(content);
    }

    @Override
    public Pane getContainer() {
        return container;
    }
}
