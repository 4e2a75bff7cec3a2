package solutions.lunalabs.hermes.common.gui.structures;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

import solutions.lunalabs.hermes.common.gui.structures.general.LFXMLLoader;

/**
 * A presenter and its view. The constructor loads the view named after the class (see
 * LFXMLLoader.load), which injects the @FXML fields and then calls initialize.
 */
public abstract class BasicPresenter implements Initializable {

    private Pane parentContainer;
    private Pane view;

    protected BasicPresenter() {
        view = LFXMLLoader.load(this);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    /**
     * The root node of this presenter's view.
     */
    public Pane getContainer() {
        return view;
    }

    public Pane getParentContainer() {
        return parentContainer;
    }

    public void attachToView(Pane rootContainer) {
        attachToView(rootContainer, true);
    }

    public void attachToView(Pane rootContainer, boolean animation) {
        attachToView(rootContainer, animation, null);
    }

    public void attachToView(Pane rootContainer, boolean animation, Integer index) {
        attachToView(getContainer(), rootContainer, animation, index);
    }

    /**
     * Adds the container to the root (at index when given) and calls onAfterAttach.
     */
    protected void attachToView(Pane container, Pane rootContainer, boolean animation, Integer index) {
        parentContainer = rootContainer;
        if (index != null) {
            rootContainer.getChildren().add(index, container);
        } else {
            rootContainer.getChildren().add(container);
        }
        onAfterAttach();
    }

    protected void onAfterAttach() {
    }

    /**
     * Takes the view out of the container it was attached to.
     */
    public void testCloseView() {
        if (getContainer() != null && getContainer().getParent() instanceof Pane) {
            ((Pane) getContainer().getParent()).getChildren().remove(getContainer());
        }
    }

    public void setFocus(Node node) {
        Platform.runLater(node::requestFocus);
    }
}
