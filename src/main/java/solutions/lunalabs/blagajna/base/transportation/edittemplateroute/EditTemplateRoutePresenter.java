/*
 * Builds and runs the dialog that creates or edits a template route and its ordered list of stops.
 * create either starts an empty route, with the delete button removed, or loads one
 * asynchronously; setValues then builds the generic edit form, the alternative-names editor and
 * the stop rows, all bound to the shared dto. Reordering by drag and drop, by typing a position,
 * by adding and by removing each changes dto.getStops() in place and ends in refreshList, which
 * renumbers the stops 1..n and rebuilds the rows. Saving validates the form and the rows, sends
 * the whole dto and tells the action listener whether a route was added or edited.
 */
package solutions.lunalabs.blagajna.base.transportation.edittemplateroute;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Label;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.blagajna.base.generator.DefaultGenericTypeHandler;
import solutions.lunalabs.blagajna.base.transportation.edittemplateroute.addtemplateroutestop.AddTemplateRouteStopPresenter;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.DeleteTemplateRoute;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetTemplateRouteOverview;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateTemplateRoute;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ActionListener;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.LineRemoveListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.confirmationprompt.ConfirmationPromptPresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.Validator;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.general.generator.EditObject;
import solutions.lunalabs.hermes.common.gui.structures.general.input.list.StringListEditor;
import solutions.lunalabs.hermes.common.gui.structures.general.nodes.HermesScrollPane;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ListSplitter;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteDto;
import solutions.lunalabs.hermes.model.transportation.TemplateRouteStopSimpleDto;

@Slf4j
public class EditTemplateRoutePresenter extends CloseablePresenter {
    /**
     * Tags drag payloads as stops, so a row accepts a drop only when the dragboard carries this
     * format.
     */
    private static final DataFormat TEMPLATE_STOP_FORMAT = new DataFormat("TemplateRouteStopFormat");

    @FXML
    private PopupContainer container;
    @FXML
    private JFXButton edit, delete;

    private VBox itemsBox;
    private EditObject<TemplateRouteDto> editObject;
    private LineRemoveListener<TemplateRouteStopSimpleDto> removeListener;

    private TemplateRouteDto dto;

    /**
     * A null guid opens the dialog for a new route; any other guid loads that route before the
     * form is built.
     */
    public static EditTemplateRoutePresenter create(UUID guid) {
        var presenter = new EditTemplateRoutePresenter();
        presenter.setGuid(guid);
        return presenter;
    }

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setFocus(edit);
    }

    /**
     * For an existing route the form is built only in the async handler, so fields stay empty
     * until the load completes.
     */
    private void setGuid(UUID guid) {
        if (guid == null) {
            dto = new TemplateRouteDto();
            setValues();
            container.getActionButtons().remove(delete);
        } else {
            var get = new GetTemplateRouteOverview(guid);

            get.asyncWithHandler(event -> {
                dto = get.getValue().getRoute();
                setValues();
            });
        }
    }

    /**
     * The listener callback depends on dto.getGuid(): non-null reports edited(), null reports
     * added() with the route the server returned, and the dialog closes in both cases.
     */
    private void updateTemplateRoute() {
        var update = new UpdateTemplateRoute(dto);
        update.asyncWithHandler(updateEvent -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));

            if (dto.getGuid() != null) {
                if (getActionListener() != null) {
                    getActionListener().edited();
                }
            } else {
                if (getActionListener() != null) {
                    getActionListener().added(update.getValue().getRoute());
                }
            }

            closeView();
        });
    }

    private void setValues() {
        // A route without a guid is new, so EditObject is asked to fill in default values for it.
        boolean insertDefaults = dto.getGuid() == null;

        // The stops list must exist before the row handlers below add to it, remove from it or
        // sort it.
        if (dto.getStops() == null) {
            dto.setStops(new ArrayList<>());
        }

        // The editing fields from EditObject go on the left, and rightSideHolder is added next to
        // them further down.
        editObject = new EditObject<>(TemplateRouteDto.class, dto, insertDefaults, new DefaultGenericTypeHandler(getParentContainer(), null));
        container.getTitle().add(editObject.getTitle());
        container.getHorizontalEditingFields().add(editObject.getEditingFields());

        itemsBox = new VBox();
        itemsBox.setSpacing(3);
        itemsBox.setMinWidth(480);
        itemsBox.setMaxWidth(480);

        // Removing a stop renumbers the stops that remain, e.g. removing stop 2 of 1,2,3 leaves
        // 1,2.
        removeListener = (lineDto) -> {
            dto.getStops().remove(lineDto);
            refreshList(itemsBox);
        };

        if (dto.getStops() != null) {
            refreshList(itemsBox);
        }

        var addLineButton = Components.buttonPlus();
        addLineButton.setOnAction((event) -> askToAddRow(itemsBox));

        var rightSideHolder = new VBox(5);

        // Alternative names section
        rightSideHolder.getChildren().add(new ListSplitter(Lbl.forKey("alternativeNames")));
        var stringListEditor = new StringListEditor(container, dto.getAlternativeNames());
        stringListEditor.setMinHeight(240);
        stringListEditor.setMaxHeight(240);
        // Writes the editor's list back into the dto, so no separate copy step is needed on save.
        setupAutoSync(stringListEditor);
        rightSideHolder.getChildren().add(stringListEditor);

        rightSideHolder.getChildren().add(new ListSplitter(Lbl.forKey("deliveryLocations")));

        var headerLine = new HBox(8);

        headerLine.getChildren().add(label(Lbl.forKey("sequenceUC"), 60));
        headerLine.getChildren().add(label(Lbl.forKey("locationUC"), 350));
        headerLine.getChildren().add(addLineButton);

        headerLine.setAlignment(Pos.CENTER_LEFT);

        rightSideHolder.getChildren().add(headerLine);

        var scrollPane = new HermesScrollPane(itemsBox);
        scrollPane.setFitToHeight(true);
        scrollPane.setFitToWidth(true);
        rightSideHolder.getChildren().add(scrollPane);

        rightSideHolder.setMinHeight(600);
        rightSideHolder.setMinWidth(500);
        rightSideHolder.setMaxWidth(500);
        rightSideHolder.setPrefWidth(500);
        rightSideHolder.setAlignment(Pos.TOP_CENTER);

        container.getHorizontalEditingFields().add(rightSideHolder);

        edit.setText(Lbl.forKey("saveUC"));
    }

    /**
     * Every add, remove or edit in the editor replaces dto's alternative names with the editor's
     * current items.
     */
    private void setupAutoSync(StringListEditor stringListEditor) {
        stringListEditor.getObservableItems().addListener((ListChangeListener) change ->
            dto.setAlternativeNames(stringListEditor.getItems()));
    }

    /**
     * A null width keeps the label's natural size; any other value fixes min, max and preferred
     * width to it.
     */
    private Node label(String text, Integer width) {
        var lbl = new Label(text);

        if (width != null) {
            lbl.setMinWidth(width);
            lbl.setMaxWidth(width);
            lbl.setPrefWidth(width);
        }

        return lbl;
    }

    /**
     * Every reorder, add and remove path funnels through here, so the row views always match the
     * dto's list order and numbering.
     */
    private void refreshList(VBox itemsBox) {
        itemsBox.getChildren().clear();

        // Sort by sequence number
        dto.getStops().sort(Comparator.comparingInt(TemplateRouteStopSimpleDto::getSequence));

        // Renumber sequences to ensure they're sequential
        for (int i = 0; i < dto.getStops().size(); i++) {
            dto.getStops().get(i).setSequence(i + 1);
        }

        // Each refresh builds new rows, so handlers on the old rows are dropped with them.
        itemsBox.getChildren().addAll(dto.getStops().stream()
            .map(this::createRow)
            .collect(Collectors.toList()));
    }

    /**
     * The row itself is the drop target, but only its first row acts as the drag handle, so clicks
     * in the sequence field and the checkboxes don't start a drag.
     */
    private Node createRow(TemplateRouteStopSimpleDto line) {
        var row = new TemplateRouteStopRow(line, removeListener, this::moveStopToPosition);
        var handle = row.getFirstRow();

        // Only the drag handle (first row) responds to drag; sequence uses TextField for editing
        handle.setCursor(Cursor.OPEN_HAND);

        // Drag source (handle only)
        handle.setOnDragDetected(event -> {
            Dragboard db = handle.startDragAndDrop(TransferMode.MOVE);
            ClipboardContent content = new ClipboardContent();

            // The stop goes onto the dragboard under the custom format; the drop handler reads it
            // back from there.
            content.put(TEMPLATE_STOP_FORMAT, line);
            db.setContent(content);

            // Set a snapshot as drag view
            db.setDragView(handle.snapshot(new SnapshotParameters(), null));

            // The check stops the style class being added a second time when a drag starts again.
            if (!handle.getStyleClass().contains("blueBackgroundTransparent")) {
                handle.getStyleClass().add("blueBackgroundTransparent");
            }

            event.consume();
        });

        handle.setOnDragDone(event -> {
            handle.getStyleClass().remove("blueBackgroundTransparent");
            event.consume();
        });

        // Drop target (whole row)
        row.setOnDragOver(event -> {
            // A row ignores drags that began on its own handle, so a stop can't be dropped onto
            // itself.
            if (event.getGestureSource() != handle &&
                event.getDragboard().hasContent(TEMPLATE_STOP_FORMAT)) {
                event.acceptTransferModes(TransferMode.MOVE);
            }
            event.consume();
        });

        // Highlights the handle of the row under the pointer while a stop is dragged over it; the
        // exit handler removes the highlight.
        row.setOnDragEntered(event -> {
            if (event.getGestureSource() != handle &&
                event.getDragboard().hasContent(TEMPLATE_STOP_FORMAT)) {

                if (!handle.getStyleClass().contains("blueBackgroundTransparent")) {
                    handle.getStyleClass().add("blueBackgroundTransparent");
                }
            }
            event.consume();
        });

        row.setOnDragExited(event -> {
            if (event.getGestureSource() != handle &&
                event.getDragboard().hasContent(TEMPLATE_STOP_FORMAT)) {
                handle.getStyleClass().remove("blueBackgroundTransparent");
            }
            event.consume();
        });

        row.setOnDragDropped(event -> {
            Dragboard db = event.getDragboard();
            boolean success = false;

            if (db.hasContent(TEMPLATE_STOP_FORMAT)) {
                // The target is the stop this row was built for, captured when the row was
                // created.
                var dragged = (TemplateRouteStopSimpleDto) db.getContent(TEMPLATE_STOP_FORMAT);
                var target = line;

                changeStopOrder(dragged, target);
                success = true;
            }

            event.setDropCompleted(success);
            event.consume();
        });

        return row;
    }

    /**
     * The stop is found in the list by its sequence number, not by the dropped object, so the
     * list's own element is moved; if no sequence matches, nothing changes.
     */
    private void changeStopOrder(TemplateRouteStopSimpleDto dragged, TemplateRouteStopSimpleDto target) {
        var source = dto.getStops().stream()
            .filter(s -> s.getSequence() == dragged.getSequence())
            .findFirst()
            .orElse(null);

        if (source != null && source != target) {
            // The direction decides where the stop lands: when moving down it goes after the
            // target, otherwise before it.
            boolean movingDown = dragged.getSequence() < target.getSequence();

            dto.getStops().remove(source);

            int idx = dto.getStops().indexOf(target);

            if (idx >= 0) {
                // E.g. dragging 1 onto 3 in 1,2,3,4: after removal the list is 2,3,4 with 3 at
                // index 1, so the stop goes in at 2, giving 2,3,1,4. Dragging 4 onto 2 puts it at
                // index 1, giving 1,4,2,3.
                dto.getStops().add(movingDown ? idx + 1 : idx, source);
            } else {
                dto.getStops().add(source);
            }

            // Re-assign sequential numbers
            for (int i = 0; i < dto.getStops().size(); i++) {
                dto.getStops().get(i).setSequence(i + 1);
            }

            refreshList(itemsBox);
        }
    }

    /**
     * Called by a row when a new position is entered there, counted from 1.
     */
    private void moveStopToPosition(TemplateRouteStopSimpleDto stop, int newPosition) {
        int totalStops = dto.getStops().size();

        // Clamp to valid range
        int targetPos = Math.max(1, Math.min(newPosition, totalStops));

        // The clamp uses the size before removal, so the largest position still fits, e.g. 5 stops
        // with 9 entered clamps to 5, and after removal the stop is added at index 4, the end.
        dto.getStops().remove(stop);
        dto.getStops().add(targetPos - 1, stop);

        // Re-assign sequential numbers
        for (int i = 0; i < dto.getStops().size(); i++) {
            dto.getStops().get(i).setSequence(i + 1);
        }

        refreshList(itemsBox);
    }

    /**
     * The new stop is added only when the dialog reports added(); edited() does nothing here.
     */
    private void askToAddRow(VBox itemsBox) {
        var addStopDialog = new AddTemplateRouteStopPresenter();
        addStopDialog.setActionListener(new ActionListener<TemplateRouteStopSimpleDto>() {
            @Override
            public void edited() {
            }

            @Override
            public void added(TemplateRouteStopSimpleDto routeStopDto) {
                // If sequence is specified, we need to adjust other sequences
                if (routeStopDto.getSequence() > 0) {
                    // Shift existing sequences that are >= the new sequence
                    dto.getStops().forEach(s -> {
                        // Shifting makes room for the new stop, e.g. stops 1,2,3 with a new stop
                        // at 2 become 1,3,4 and the new one takes 2; a sequence past the end, such
                        // as 10, shifts nothing and is renumbered to 4 by refreshList.
                        if (s.getSequence() >= routeStopDto.getSequence()) {
                            s.setSequence(s.getSequence() + 1);
                        }
                    });
                } else {
                    // If no sequence specified, append at the end
                    routeStopDto.setSequence(dto.getStops().size() + 1);
                }

                // The stop is appended to the list, and refreshList's sort puts it into its
                // sequence slot.
                dto.getStops().add(routeStopDto);
                refreshList(itemsBox);
            }
        });
        addStopDialog.attachToView(getParentContainer());
    }

    /**
     * Only reachable for a loaded route, since the delete button is removed for a new one.
     */
    public void deleteClicked(ActionEvent actionEvent) {
        var p = new ConfirmationPromptPresenter();

        p.setTitle(Lbl.forKey("removeUC"));
        p.setContent(Lbl.forKey("removeRouteDesc"));

        // The dialog closes and the listener hears deleted() only after the delete call has
        // finished.
        p.setOkClicked((okClicked) -> {
            new DeleteTemplateRoute(dto.getGuid()).asyncWithHandler(event -> {
                closeView();

                if (getActionListener() != null) {
                    getActionListener().deleted();
                }
            });
        });

        p.attachToView(container);
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {
        // The form fields are checked first, and the stop rows only if they pass; a save starts
        // only when both pass.
        if (validateFields(this)) {
            // Only children that implement Validator are checked, and each one that fails counts
            // toward the total.
            var anyValidatorsFailed = itemsBox.getChildren().stream().filter((child) -> {
                if (child instanceof Validator) {
                    return !((Validator) child).validate();
                }
                return false;
            }).count() != 0;

            if (!anyValidatorsFailed) {
                updateTemplateRoute();
            }
        }
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editTemplateRouteUC");
    }
}
