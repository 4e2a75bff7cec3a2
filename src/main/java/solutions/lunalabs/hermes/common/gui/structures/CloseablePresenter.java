package solutions.lunalabs.hermes.common.gui.structures;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;

import lombok.Getter;
import lombok.Setter;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.SelectListener;
import solutions.lunalabs.hermes.common.gui.structures.general.Validator;

/**
 * A presenter whose view can be closed: a dialog or a page. Enter in the view calls editClicked
 * until removeEnterKeyEvent is called.
 */
public abstract class CloseablePresenter extends BasicPresenter {

    @Getter
    @Setter
    private ActionListener actionListener;
    @Setter
    private EventHandler<ActionEvent> afterCloseListener;
    /**
     * Told the value a choosing dialog's user picked.
     */
    @Getter
    @Setter
    private SelectListener<Object> selectListener;
    /**
     * Told when a dialog is left without its usual result, e.g. a choice made elsewhere.
     */
    @Getter
    @Setter
    private EventHandler<ActionEvent> onCancelListener;

    private EventHandler<KeyEvent> enterKeyEvent;
    private boolean enterKeyActive;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Assigned here, not in field initializers: this runs inside the super constructor.
        enterKeyActive = true;
        initializePresenter(location, resources);
        enterKeyEvent = event -> {
            if (enterKeyActive && event.getCode() == KeyCode.ENTER && !(event.getTarget() instanceof TextArea)) {
                editClicked(new ActionEvent());
            }
        };
    }

    @Override
    protected void attachToView(Pane container, Pane rootContainer, boolean animation, Integer index) {
        container.removeEventHandler(KeyEvent.KEY_PRESSED, enterKeyEvent);
        container.addEventHandler(KeyEvent.KEY_PRESSED, enterKeyEvent);
        super.attachToView(container, rootContainer, animation, index);
    }

    public void initializePresenter(URL location, ResourceBundle resources) {
    }

    public String getComponentReadableName() {
        return "";
    }

    public String getDocumentationKeyGuid() {
        return null;
    }

    public void removeEnterKeyEvent() {
        enterKeyActive = false;
    }

    @FXML
    public void editClicked(ActionEvent actionEvent) {
    }

    @FXML
    public void cancelClicked(ActionEvent actionEvent) {
        closeView();
    }

    public void closeView(ActionEvent actionEvent) {
        closeView();
    }

    /**
     * Takes the view away and tells the after-close listener.
     */
    public void closeView() {
        testCloseView();
        if (afterCloseListener != null) {
            afterCloseListener.handle(new ActionEvent());
        }
    }

    public boolean validateFields(Object presenter) {
        return validateFields(presenter, List.of());
    }

    /**
     * Validates every Validator field of the presenter (its own and inherited) and the extra
     * validators; shows which are wrong when any is.
     */
    public boolean validateFields(Object presenter, List<? extends Validator> extra) {
        List<Validator> validators = new ArrayList<>(extra);
        for (Class<?> c = presenter.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Validator.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        if (field.get(presenter) != null) {
                            validators.add((Validator) field.get(presenter));
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        List<String> invalid = new ArrayList<>();
        for (Validator validator : validators) {
            if (!validator.validate()) {
                invalid.add(validator.getReadableLabel());
            }
        }
        if (!invalid.isEmpty()) {
            Components.showSnackbarRed(Lbl.forKey("infoEnterAllRequiredData") + ": " + String.join(", ", invalid));
        }
        return invalid.isEmpty();
    }
}
