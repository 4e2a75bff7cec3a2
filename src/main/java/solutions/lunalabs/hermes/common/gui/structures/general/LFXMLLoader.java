package solutions.lunalabs.hermes.common.gui.structures.general;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import javafx.fxml.FXMLLoader;

import solutions.lunalabs.hermes.common.Lbl;

/**
 * Loads views with the program's labels.
 */
public class LFXMLLoader {

    private LFXMLLoader() {
    }

    /**
     * Loads the view of a presenter: "&lt;lower-case class name without Presenter&gt;.fxml" from the
     * presenter's package, with the presenter as its controller, and returns its root node.
     */
    public static <T> T load(Object controller) {
        String name = controller.getClass().getSimpleName().replaceFirst("Presenter$", "").toLowerCase() + ".fxml";
        FXMLLoader loader = loader(controller.getClass(), name);
        loader.setController(controller);
        load(loader, name);
        return loader.getRoot();
    }

    /**
     * Loads an fx:root view that lies beside the class of its root, which is also its controller.
     */
    public static void loadRoot(String name, Object root) {
        FXMLLoader loader = loader(root.getClass(), name);
        loader.setRoot(root);
        loader.setController(root);
        load(loader, name);
    }

    private static FXMLLoader loader(Class<?> owner, String name) {
        URL url = owner.getResource(name);
        if (url == null) {
            throw new IllegalStateException("View not found: " + owner.getPackageName() + "/" + name);
        }
        return new FXMLLoader(url, Lbl.forView(name));
    }

    private static void load(FXMLLoader loader, String name) {
        try {
            loader.load();
        } catch (IOException e) {
            throw new UncheckedIOException("Could not load view " + name, e);
        }
    }
}
