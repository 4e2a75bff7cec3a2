/*
 * Shows one customer comment read-only: setCommentObject stores the comment and copies its text,
 * timestamp, author name and importance flag into the form. On initialization every input is made
 * non-editable, so the view only displays the comment and has no edit action.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.commentsholder.fullcomentview;

import com.jfoenix.controls.JFXButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.CloseablePresenter;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalCheckboxDtoInput;
import solutions.lunalabs.hermes.common.gui.structures.general.input.HorizontalTextInput;
import solutions.lunalabs.hermes.model.customer.CommentDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

public class FullCommentViewPresenter extends CloseablePresenter {


    @FXML
    StackPane container;
    @FXML
    private HorizontalTextInput entryDate;

    @FXML
    private HorizontalCheckboxDtoInput important;

    @FXML
    private HorizontalTextInput userCreathor;

    @FXML
    private HorizontalTextInput comment;

    @FXML
    private JFXButton close;

    private CommentDto commentObject;

    @Override
    public void initializePresenter(URL location, ResourceBundle resources) {
        setWrappedElements();
        // Focus goes to the author field, since no field in this view accepts input.
        setFocus(userCreathor);
    }

    @Override
    public String getComponentReadableName() {
        return Lbl.forKey("commentUC");
    }

    private void setWrappedElements() {
        setFieldsEditable(false);
    }

    /**
     * The flag applies to the three text inputs, but the importance checkbox is disabled in every
     * case, whatever value is passed.
     */
    private void setFieldsEditable(boolean enable) {
        entryDate.setEditable(enable);
        comment.setEditable(enable);
        important.getCheckbox().setDisable(true);
        userCreathor.setEditable(enable);
    }

    /**
     * Left empty, so an edit action does nothing in this view.
     */
    @Override
    public void editClicked(ActionEvent actionEvent) {

    }

    @Override
    public Pane getContainer() {
        return container;
    }

    /**
     * Writes into the FXML-injected inputs, so it needs the view loaded first; with a null comment
     * the fields keep their current values.
     */
    private void updateFields(){
        if (commentObject !=null ){
            this.comment.setText(commentObject.getComment());
            this.entryDate.setText(DateTimeUtil.formatTimestamp(commentObject.getTime()));
            this.userCreathor.setText(StringUtils.getPersonName(commentObject.getUserCreator()));
            // A null importance flag is shown as unchecked, and only Boolean.TRUE checks the box.
            this.important.setSelected(commentObject.getIsImportant() != null && commentObject.getIsImportant());
        }
    }

    /**
     * The form shows only what was passed in the last call, because each call overwrites the
     * stored comment and refreshes the fields.
     */
    public void setCommentObject(CommentDto commentObject) {
        this.commentObject = commentObject;
        updateFields();
    }

    @Override
    public String getDocumentationKeyGuid() {
        return "c757965e-2054-42a5-8ae5-02e3cf2e7b99";
    }
}
