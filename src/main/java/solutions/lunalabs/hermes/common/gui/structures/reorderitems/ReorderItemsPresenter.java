/*
 * Lets the user reorder a list of IReorder items by drag and drop in a popup, working on deep
 * copies so the caller's items change only when the edit action confirms. setItems gives each
 * original a reorder GUID, clones the list into the working list and numbers positions from 1;
 * refreshItems rebuilds one row per working item and wires its drag handlers, and a drop moves the
 * dragged item into the target's slot, renumbers and rebuilds. Hovering over the up or down
 * button, with the mouse or during a drag, starts a background thread that steps the scroll pane
 * until its flag is cleared or an end is reached. editClicked copies the working positions onto
 * the originals by GUID, sorts them and hands them to the result listener, so setResulListener
 * must be called before it.
 */
package solutions.lunalabs.hermes.common.gui.structures.reorderitems;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import lombok.extern.slf4j.Slf4j;

import solutions.lunalabs.hermes.abstraction.IReorder;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.ResultListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.common.gui.structures.reorderitems.reorderitemholder.ReorderItemHolderPresenter;
import solutions.lunalabs.hermes.utils.DtoCopyUtil;

@Slf4j
public class ReorderItemsPresenter<CLASS extends IReorder> extends CloseablePresenter {

    @FXML
    private PopupContainer container;

    @FXML
    private VBox itemsContainer;

    @FXML
    private JFXButton upBtn;

    @FXML
    private JFXButton downBtn;

    @FXML
    private JFXButton edit;

    /**
     * The caller's list, which is sorted in place and returned to the listener by editClicked.
     */
    private List<CLASS> originalItems;
    /**
     * Working clones shown in the rows; they are linked to the originals only through their shared
     * reorder GUID.
     */
    private List<CLASS> items;

    /**
     * Written by FX exit handlers and read in the scrolling threads' loops, so volatile makes a
     * cleared flag visible to the running loop.
     */
    private volatile Boolean scrollUp = false;
    private volatile Boolean scrollDown = false;

    private ResultListener<CLASS> resultListener;

    /**
     * Custom dragboard format carrying an item's reorder GUID; rows accept only drags that carry
     * it.
     */
    static final DataFormat ITEM_FORMAT = new DataFormat("ItemFormat");

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {

        originalItems = new ArrayList<>();
        items = new ArrayList<>();

        ImageView upImg = new ImageView(Components.up);
        upImg.setFitHeight(45);
        upImg.setFitWidth(65);

        upBtn.setMaxHeight(30);
        upBtn.setMinWidth(500);
        upBtn.setMaxWidth(500);
        upBtn.setBorder(null);
        upBtn.setAlignment(Pos.CENTER);
        upBtn.setGraphic(upImg);

        ImageView downImg = new ImageView(Components.down);
        downImg.setFitHeight(45);
        downImg.setFitWidth(65);

        downBtn.setMaxHeight(30);
        downBtn.setMinWidth(500);
        downBtn.setMaxWidth(500);
        downBtn.setBorder(null);
        downBtn.setAlignment(Pos.CENTER);
        downBtn.setGraphic(downImg);

        container.getMainScrollPane().setVbarPolicy(javafx.scene.control.ScrollPane.ScrollBarPolicy.ALWAYS);

        // During a drag-and-drop gesture the buttons receive drag events instead of mouse events,
        // so both kinds start and stop scrolling.
        upBtn.setOnMouseEntered(e -> {
            startScrollUp();
        });

        upBtn.setOnMouseExited(e -> {
            scrollUp = false;
        });

        upBtn.setOnDragEntered(e -> {
            startScrollUp();
        });

        upBtn.setOnDragExited(e -> {
            scrollUp = false;
        });

        downBtn.setOnMouseEntered(e -> {
            startScrollDown();
        });

        downBtn.setOnMouseExited(e -> {
            scrollDown = false;
        });

        downBtn.setOnDragEntered(e -> {
            startScrollDown();
        });

        downBtn.setOnDragExited(e -> {
            scrollDown = false;
        });

        setFocus(itemsContainer);
    }

    private void startScrollUp() {
        scrollUp = true;
        // Each entry starts a new thread; every 20 ms it moves the scroll value by 0.02, so
        // scrolling from bottom to top takes about 50 steps, roughly one second. Scroll pane
        // changes are posted with runLater so they run on the FX thread.
        Thread thread = new Thread(() -> {
            while (scrollUp && container.getMainScrollPane().getVvalue() > 0) {
                Platform.runLater(() -> container.getMainScrollPane().setVvalue(container.getMainScrollPane().getVvalue() - 0.02));
                Platform.runLater(() -> container.getMainScrollPane().snapshot(new SnapshotParameters(), new WritableImage(1, 1)));
                try {
                    Thread.sleep(20);
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    private void startScrollDown() {
        scrollDown = true;
        Thread thread = new Thread(() -> {
            while (scrollDown && container.getMainScrollPane().getVvalue() < 1) {
                Platform.runLater(() -> container.getMainScrollPane().setVvalue(container.getMainScrollPane().getVvalue() + 0.02));
                Platform.runLater(() -> container.getMainScrollPane().snapshot(new SnapshotParameters(), new WritableImage(1, 1)));
                try {
                    Thread.sleep(20);
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    /**
     * An original without a GUID gets a random one before cloning, since drops and editClicked
     * find items by this GUID.
     */
    public void setItems(List<CLASS> newItems) {

        originalItems = newItems;

        for (CLASS originalItem : originalItems) {
            if (originalItem.getReorderGuid() == null) {
                originalItem.setReorderGuid(UUID.randomUUID());
            }
        }

        items.clear();
        DtoCopyUtil.deepCloneList(originalItems, items);

        // Positions are 1-based, for example three items get 1, 2 and 3; changeOrder turns a
        // target's position back into a list index.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setPosition(i + 1);
        }

        refreshItems();
    }

    private void refreshItems() {

        // Rows are always rebuilt from scratch, so each rebuild wires fresh handlers to fresh
        // holders.
        itemsContainer.getChildren().clear();

        for (CLASS item : items) {

            ReorderItemHolderPresenter holder = new ReorderItemHolderPresenter();
            holder.setItem(item);

            //removes unneeded logic
            holder.getRemoveButton().setOnAction(null);

            // Drag start puts the row's GUID on the dragboard, highlights the row and uses a
            // snapshot of the row as the drag image.
            holder.getFieldsContainer().setOnDragDetected(event -> {

                Dragboard dragboard = holder.getFieldsContainer().startDragAndDrop(TransferMode.ANY);
                ClipboardContent content = new ClipboardContent();
                content.put(ITEM_FORMAT, holder.getItem().getReorderGuid());

                if(!holder.getFieldsContainer().getStyleClass().contains("blueBackgroundTransparent")){
                    holder.getFieldsContainer().getStyleClass().add("blueBackgroundTransparent");
                }

                dragboard.setContent(content);
                dragboard.setDragView(holder.getView().snapshot(new SnapshotParameters(), null));
                event.consume();
            });

            holder.getFieldsContainer().setOnDragOver(event -> {

                Dragboard dragboard = event.getDragboard();
                // A row accepts only drags from another row that carry the item format, so
                // dropping a row onto itself is never accepted.
                if (event.getGestureSource() != holder.getFieldsContainer() && dragboard.hasContent(ITEM_FORMAT)) {
                    event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
                }
                event.consume();
            });

            holder.getFieldsContainer().setOnDragEntered(event -> {

                Dragboard dragboard = event.getDragboard();
                if (event.getGestureSource() != holder.getFieldsContainer() && dragboard.hasContent(ITEM_FORMAT)) {

                    if(!holder.getFieldsContainer().getStyleClass().contains("blueBackgroundTransparent")){
                        holder.getFieldsContainer().getStyleClass().add("blueBackgroundTransparent");
                    }
                }
                event.consume();
            });

            holder.getFieldsContainer().setOnDragExited(event -> {

                Dragboard dragboard = event.getDragboard();
                if (event.getGestureSource() != holder.getFieldsContainer() && dragboard.hasContent(ITEM_FORMAT)) {

                    holder.getFieldsContainer().getStyleClass().remove("blueBackgroundTransparent");
                }
                event.consume();
            });

            holder.getFieldsContainer().setOnDragDropped(event -> {

                Dragboard dragboard = event.getDragboard();
                boolean dragCompleted = false;

                if (event.getGestureSource() != holder.getFieldsContainer() && dragboard.hasContent(ITEM_FORMAT)) {

                    // The dragboard holds only the dragged item's reorder GUID (it takes
                    // serializable data alone); the item is found by it in the list.
                    UUID sourceGuid = (UUID) dragboard.getContent(ITEM_FORMAT);
                    // The dragged item is looked up in the current working list by its GUID.
                    CLASS sourceItem = items.stream().filter(n -> n.getReorderGuid().equals(sourceGuid)).findFirst().get();

                    log.info("Source item " + sourceItem.getItemName());
                    log.info("Target item " + holder.getItem().getItemName());

                    changeOrder(sourceItem, holder.getItem());
                    dragCompleted = true;
                }

                event.setDropCompleted(dragCompleted);
                event.consume();
            });

            holder.getFieldsContainer().setOnDragDone(event -> {

                // Clears the highlight that drag start added to the source row once the gesture
                // ends, whether or not it was dropped.
                if (event.getGestureSource() instanceof HBox) {
                    HBox source = (HBox) event.getGestureSource();
                    source.getStyleClass().remove("blueBackgroundTransparent");
                }
                event.consume();
            });

            // Removal affects only the working list; the removed item's original stays in
            // originalItems with its previous position when editClicked runs.
            holder.getRemoveButton().setOnMouseReleased(event -> {
                items.remove(holder.getItem());
                refreshOrder();
            });

            holder.attachToView(itemsContainer);
        }
    }

    /**
     * Example: A1 B2 C3 D4 with A dropped on C: removing A leaves B C D, inserting at C's old
     * position minus one (2) gives B C A D, renumbered B1 C2 A3 D4. With D dropped on B the result
     * is A D B C, so moving down lands after the target and moving up lands before it.
     */
    private void changeOrder(CLASS sourceItem, CLASS targetItem) {

        items.stream().filter(n -> n.getReorderGuid().equals(sourceItem.getReorderGuid())).findFirst().ifPresent(found -> {
            items.remove(found);
        });

        // The target's position is read before renumbering, so it still refers to the order shown
        // when the drop began.
        items.add(targetItem.getPosition().intValue() - 1, sourceItem);

        for (int i = 0; i < items.size(); i++) {
            items.get(i).setPosition(i + 1);
        }

        refreshItems();
    }

    private void refreshOrder() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setPosition(i + 1);
        }

        refreshItems();
    }

    @Override
    public void editClicked(ActionEvent actionEvent) {

        for (CLASS item : items) {

            // Each working item's position is copied to the original with the same GUID; originals
            // without a matching working item keep their old position.
            originalItems.stream().filter(n -> item.getReorderGuid().equals(n.getReorderGuid())).findFirst().ifPresent(foundOriginal -> {
                foundOriginal.setPosition(item.getPosition());
            });
        }

        // Sorting by the copied positions puts the caller's list into the order the user chose
        // before it is handed to the listener.
        originalItems.sort(Comparator.comparing(IReorder::getPosition));

        resultListener.handle(originalItems);

        closeView();
    }

    public void setResulListener(ResultListener<CLASS> itemsResultListener) {
        this.resultListener = itemsResultListener;
    }

    @Override
    public Pane getContainer() {
        return this.container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("reorderUC");
    }
}
