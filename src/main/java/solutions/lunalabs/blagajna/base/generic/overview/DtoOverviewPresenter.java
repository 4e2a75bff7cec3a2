package solutions.lunalabs.blagajna.base.generic.overview;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.infrastructure.sync.async.AbstractSyncer;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.LPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.OverviewContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ViewTitle;
import solutions.lunalabs.hermes.model.BaseDtoModel;

/**
 * Shows one entity of type T, loaded (load) by its guid; R is the server's reply to the get call. Its
 * editor opens over it: an edit reloads it, a delete closes it. The view has the fx:ids container and
 * title; the subclass names its fields, syncer, editor and label key.
 */
public abstract class DtoOverviewPresenter<T, R> extends LPresenter {

    @FXML
    private OverviewContainer<T> container;
    @FXML
    private ViewTitle title;

    private final String labelKey;

    private UUID guid;

    protected DtoOverviewPresenter(String labelKey) {
        this.labelKey = labelKey;
    }

    protected abstract AbstractSyncer<?, R> getSyncer(UUID guid);

    protected abstract T fromResponse(R response);

    /**
     * Fills the fields; returns what the title shows after the label.
     */
    protected abstract String show(T dto);

    /**
     * The editor of the entity with the guid, not yet attached.
     */
    protected abstract CloseablePresenter createEditor(UUID guid);

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        container.setPresenter(this);
    }

    protected void load(UUID guid) {
        this.guid = guid;
        refresh();
    }

    private void refresh() {
        AbstractSyncer<?, R> get = getSyncer(guid);
        get.asyncWithHandler(event -> {
            String name = show(fromResponse(get.getValue()));
            title.setLabel(Lbl.forKey(labelKey) + ": " + name);
        });
    }

    /**
     * Opens the editor over the overview: an edit reloads it, a delete closes it.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        CloseablePresenter presenter = createEditor(guid);
        presenter.setActionListener(new ActionListener<BaseDtoModel>() {
            @Override
            public void edited() {
                refresh();
            }

            @Override
            public void deleted() {
                closeView();
            }
        });
        presenter.attachToView(container);
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey(labelKey);
    }
}
