/*
 * Lets the user choose and reorder the columns of a native list layout. setNativeType fetches the
 * current layout, then the type's available columns, and builds one line per column. The layout's
 * columns come first and checked, and the rest follow unchecked. The up and down buttons move a
 * line within lines and redraw the box. Saving sends the checked columns in line order; after the
 * server replies, it closes the popup and passes the reply to the update listener.
 */
package solutions.lunalabs.blagajna.base.nativelayouts.editview;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import lombok.Setter;

import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetNativeLayoutColumns;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.GetNativeListLayout;
import solutions.lunalabs.blagajna.infrastructure.sync.implementations.UpdateNativeLayoutView;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.Components;
import solutions.lunalabs.hermes.common.gui.infrastructure.listeners.UpdateListener;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.containers.PopupContainer;
import solutions.lunalabs.hermes.enums.NativeType;
import solutions.lunalabs.hermes.model.nativelayout.list.NativeColumn;
import solutions.lunalabs.hermes.transport.nativelayout.NativeLayoutViewDtoRequest;

/**
 * Edits which columns a native list shows and in what order: one line per column the type offers,
 * checked when shown, moved with the up and down buttons. The shown columns come first, in the
 * list's current order.
 */
public class EditNativeViewPresenter extends CloseablePresenter {

    @FXML
    private PopupContainer container;
    @FXML
    private VBox columnsBox;

    @Setter
    private UpdateListener<Object> updateEventListener;

    private NativeType nativeType;
    /**
     * Null until both fetches return; its order is both the display order and the saved column
     * order.
     */
    private List<ColumnLine> lines;

    public void setNativeType(NativeType nativeType) {
        this.nativeType = nativeType;
        GetNativeListLayout getLayout = new GetNativeListLayout(nativeType);
        // The columns request starts only after the layout reply, so showColumns runs once with
        // both values present.
        getLayout.asyncWithHandler(event -> {
            GetNativeLayoutColumns getColumns = new GetNativeLayoutColumns(nativeType);
            getColumns.asyncWithHandler(columnsEvent -> showColumns(getLayout.getValue().getColumns(), getColumns.getValue().getColumns()));
        });
    }

    private void showColumns(List<NativeColumn> shown, List<NativeColumn> available) {
        lines = new ArrayList<>();
        for (NativeColumn column : shown) {
            lines.add(new ColumnLine(column, true));
        }
        for (NativeColumn column : available) {
            // A column counts as shown when its native field matches. For example, shown B, A and
            // available A, B, C give lines B and A checked, then C unchecked.
            if (shown.stream().noneMatch(c -> c.getNativeField().equals(column.getNativeField()))) {
                lines.add(new ColumnLine(column, false));
            }
        }
        showLines();
    }

    private void showLines() {
        List<Node> nodes = new ArrayList<>();
        for (ColumnLine line : lines) {
            nodes.add(line.node);
        }
        // setAll replaces the children in one step, so the box matches the order of lines after
        // every move.
        columnsBox.getChildren().setAll(nodes);
    }

    private void move(ColumnLine line, int step) {
        int index = lines.indexOf(line);
        int target = index + step;
        // Moves past either end are ignored: up on the first line gives target -1, and down on the
        // last gives lines.size(). For index 2 and step -1, the line is taken out and put back at
        // 1, swapping it with the line above.
        if (target >= 0 && target < lines.size()) {
            lines.remove(index);
            lines.add(target, line);
            showLines();
        }
    }

    /**
     * Saves the checked columns in their order; at least one column must stay.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {
        // Before the columns have loaded there is nothing to save.
        if (lines == null) {
            return;
        }
        List<NativeColumn> columns = new ArrayList<>();
        for (ColumnLine line : lines) {
            if (line.checkBox.isSelected()) {
                columns.add(line.column);
            }
        }
        if (columns.isEmpty()) {
            Components.showSnackbarRed(Lbl.forKey("infoSelectAtLeastOneColumn"));
            return;
        }
        NativeLayoutViewDtoRequest request = new NativeLayoutViewDtoRequest();
        request.setNativeType(nativeType);
        request.setColumns(columns);
        UpdateNativeLayoutView update = new UpdateNativeLayoutView(request);
        update.asyncWithHandler(event -> {
            Components.showSnackbar(Lbl.forKey("infoSavingSuccessful"));
            closeView();
            // The popup is closed before the listener gets the server's reply.
            if (updateEventListener != null) {
                updateEventListener.updated(update.getValue());
            }
        });
    }

    @Override
    public Pane getContainer() {
        return container;
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("editorUC");
    }

    /**
     * An inner class, so its buttons can call move on this presenter with the line itself.
     */
    private class ColumnLine {
        private final NativeColumn column;
        private final JFXCheckBox checkBox;
        private final HBox node;

        ColumnLine(NativeColumn column, boolean shown) {
            this.column = column;
            // The checkbox label is looked up from the column's label key.
            checkBox = new JFXCheckBox(Lbl.forKey(column.getNameLbl()));
            checkBox.setSelected(shown);
            checkBox.setPrefWidth(260);
            JFXButton up = new JFXButton("\u25B2");
            up.setOnAction(event -> move(this, -1));
            JFXButton down = new JFXButton("\u25BC");
            down.setOnAction(event -> move(this, 1));
            node = new HBox(10, checkBox, up, down);
            node.setAlignment(Pos.CENTER_LEFT);
        }
    }
}
