/*
 * Provides the debounced search box of list views. SearchHelper creates a SearchPresenter, hands
 * it the listener, then sets the field's widths. The presenter restarts a 400 ms pause on every
 * text change and calls the listener when the pause ends, or at once on Enter. The text sent is
 * always trimmed, and setText changes the field without starting a new pause.
 */
package solutions.lunalabs.hermes.common.gui.infrastructure.gui;

import com.jfoenix.controls.JFXTextField;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.PauseTransition;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.SearchListener;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;

/**
 * The search field of list views.
 */
public class Search {

    private Search() {
    }

    public static class SearchHelper {

        private static final double DEFAULT_MIN_WIDTH = 200;
        private static final double DEFAULT_PREF_WIDTH = 300;
        private static final double DEFAULT_MAX_WIDTH = 400;

        private SearchHelper() {
        }

        /**
         * Widths default to 200, 300 and 400 pixels.
         */
        public static SearchPresenter createSearchField(SearchListener searchListener, boolean searchOnServer) {
            return createSearchField(searchListener, DEFAULT_MIN_WIDTH, DEFAULT_PREF_WIDTH, DEFAULT_MAX_WIDTH, searchOnServer);
        }

        /**
         * A search field of the given widths that tells the listener its text shortly after the
         * user stops typing, and at once on Enter. searchOnServer is passed on to the listener.
         */
        public static SearchPresenter createSearchField(SearchListener searchListener, double minWidth, double prefWidth,
                                                        double maxWidth, boolean searchOnServer) {
            SearchPresenter presenter = new SearchPresenter();
            // Until setUp runs, a finished pause has no handler, so typing before then reaches no
            // listener.
            presenter.setUp(searchListener, searchOnServer);
            presenter.getIskanjeField().setMinWidth(minWidth);
            presenter.getIskanjeField().setPrefWidth(prefWidth);
            presenter.getIskanjeField().setMaxWidth(maxWidth);
            return presenter;
        }
    }

    /**
     * The field itself (view search.fxml). Changes made with setText do not reach the listener.
     */
    public static class SearchPresenter extends BasicPresenter {

        /**
         * Debounce time: typing abc quickly starts the pause three times, and only the last one,
         * 400 ms after the c, fires a single search.
         */
        private static final Duration TYPING_DELAY = Duration.millis(400);

        @FXML
        private StackPane container;

        @FXML
        private JFXTextField iskanjeField;

        private final PauseTransition typingPause = new PauseTransition(TYPING_DELAY);
        private SearchListener searchListener;
        private boolean searchOnServer;
        /**
         * True only inside setText, while the field's text listener runs synchronously.
         */
        private boolean silent;

        @Override
        public void initialize(URL location, ResourceBundle resources) {
            iskanjeField.textProperty().addListener((observable, oldValue, newValue) -> {
                if (!silent) {
                    // playFromStart restarts a pause that is already running, which delays the
                    // search until typing stops.
                    typingPause.playFromStart();
                }
            });
            iskanjeField.setOnAction(event -> {
                // Stopped first so that the pause started by the last keystroke does not fire a
                // second, identical search.
                typingPause.stop();
                fireSearch();
            });
        }

        private void setUp(SearchListener searchListener, boolean searchOnServer) {
            this.searchListener = searchListener;
            this.searchOnServer = searchOnServer;
            // The handler is set here rather than in initialize, since the listener is only known
            // now.
            typingPause.setOnFinished(event -> fireSearch());
        }

        private void fireSearch() {
            // With no listener, searches are dropped quietly.
            if (searchListener != null) {
                searchListener.search(getSearchString(), searchOnServer);
            }
        }

        @Override
        public Pane getContainer() {
            return container;
        }

        public JFXTextField getIskanjeField() {
            return iskanjeField;
        }

        /**
         * The trimmed text; empty when nothing is typed.
         */
        public String getSearchString() {
            // Null text counts as empty; '  milk ' is sent as 'milk'.
            return iskanjeField.getText() == null ? "" : iskanjeField.getText().trim();
        }

        public void setText(String text) {
            // Suppresses a new pause for this change only; a pause already running from earlier
            // typing is not stopped and still reports the new text.
            silent = true;
            iskanjeField.setText(text);
            silent = false;
        }

        public void enableEditing() {
            iskanjeField.setDisable(false);
        }

        public void disableEditing() {
            iskanjeField.setDisable(true);
        }
    }
}
