/*
 * Renders one membership as a coloured card. The tab title is the identification, and the body
 * shows the product name and date range. The colour depends on whether the membership is active,
 * how soon it ends, or whether it is merely not expired. A right-click menu handler is created in
 * initialize. setMembership and setShowDetailsEvent add items to that menu, so initialize must run
 * first. A disable item opens a confirmation, and when confirmed, the handler set through
 * setMembershipUpdateEvent is notified.
 */
package solutions.lunalabs.blagajna.base.customers.overview360.membershipholder;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import solutions.lunalabs.blagajna.JFXBlagajna;
import solutions.lunalabs.blagajna.base.customers.overview360.membershipholder.confirmdeletemembership.ConfirmDeleteMembershipPresenter;
import solutions.lunalabs.blagajna.infrastructure.common.MembershipEvent;
import solutions.lunalabs.blagajna.infrastructure.gui.RightClickMenuHandler;
import solutions.lunalabs.blagajna.infrastructure.util.GroupSettingsHelper;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.BasicPresenter;
import solutions.lunalabs.hermes.model.customer.MembershipDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.MembershipDtoUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

public class MembershipTabCloudPresenter extends BasicPresenter {

    @FXML
    private Label tabLbl;

    @FXML
    private VBox contentContainer;

    @FXML
    private Label contentLbl;

    private MembershipDto membership;
    private EventHandler<MembershipEvent> membershipEventEventHandler;
    /**
     * Created in initialize and filled later by setMembership and setShowDetailsEvent.
     */
    private RightClickMenuHandler rcmh;

    private Pane parentContainer;

    public void initialize(URL location, ResourceBundle resources) {
        // Clearing first drops any style classes from the FXML, so only cloudTab remains.
        tabLbl.getStyleClass().clear();
        tabLbl.getStyleClass().add("cloudTab");
        rcmh = new RightClickMenuHandler(contentContainer);
    }

    public void setMembership(MembershipDto membership) {
        this.membership = membership;
        tabLbl.setText(membership.getIdentification());

        StringBuilder stringBuilder = new StringBuilder();
        // The body text is built in up to two lines. With a product and a start date it reads the
        // product name, a newline, then "start - finish". Without a product only the date line
        // appears, and without a start only the name appears.
        if(StringUtils.notEmpty(this.membership.getProductName())) {
            stringBuilder.append(this.membership.getProductName());
        }

        if(this.membership.getStart() != null) {
            if (StringUtils.notEmpty(stringBuilder.toString())) stringBuilder.append("\n");
            stringBuilder.append(DateTimeUtil.formatDate(this.membership.getStart())).append(" - ").append(DateTimeUtil.formatDate(this.membership.getFinish()));
        }

        contentLbl.setText(stringBuilder.toString());

        if (MembershipDtoUtil.isMembershipActive(this.membership)) {
            // 60 × 60 × 24 × 4 × 1000 = 345,600,000 ms, which is four days. An active membership
            // ending at least four days from now is green; one ending sooner or with no finish
            // date is yellow. Both are marked clickable.
            if(this.membership.getFinish() != null && this.membership.getFinish() >= (System.currentTimeMillis() + (60L * 60L * 24L * 4L * 1000L))) {
                contentContainer.getStyleClass().clear();
                contentContainer.getStyleClass().add("tabCloudGreen");
                contentContainer.getStyleClass().add("clickable");
            } else {
                contentContainer.getStyleClass().clear();
                contentContainer.getStyleClass().add("tabCloudYellow");
                contentContainer.getStyleClass().add("clickable");
            }

        } else if (MembershipDtoUtil.membershipNotExpired(this.membership)) {
            // Not active but not expired according to MembershipDtoUtil, shown blue without the
            // clickable style.
            contentContainer.getStyleClass().clear();
            contentContainer.getStyleClass().add("tabCloudBlue");

        } else {
            // Every other membership gets the plain cloudTab style.
            contentContainer.getStyleClass().clear();
            contentContainer.getStyleClass().add("tabCloud");
        }

        if (this.membership.getFinish() == null || this.membership.getFinish() > System.currentTimeMillis()) {     // ne želimo deaktivirat člane ki so neaktivni
            GroupSettingsHelper groupHelper = new GroupSettingsHelper();
            // The disable item is offered only when the group settings allow editing memberships.
            if (groupHelper.getAvtEditMemberships()) {
                rcmh.addItem(Lbl.forKey("disableUC"), event -> {
                    ConfirmDeleteMembershipPresenter presenter = new ConfirmDeleteMembershipPresenter();
                    presenter.setContent(Lbl.forKey("askIfDeleteMembership"));
                    presenter.setMembership(membership);
                    // The update handler receives a null event, so it must not read anything from
                    // it.
                    presenter.setOkClicked(okEvent -> {
                        if (membershipEventEventHandler != null) {
                            membershipEventEventHandler.handle(null);
                        }
                    });

                    // Without a parent pane, the confirmation opens on the application's root
                    // stack pane.
                    if(parentContainer != null) {
                        presenter.attachToView(parentContainer);
                    } else {
                        presenter.attachToView(JFXBlagajna.getRootStackPane());
                    }
                });
            }
        }
    }

    public void setParentContainer(Pane parentContainer) {
        this.parentContainer = parentContainer;
    }

    public void setMembershipUpdateEvent(EventHandler<MembershipEvent> membershipUpdateEventHandler) {
        this.membershipEventEventHandler = membershipUpdateEventHandler;
    }

    /**
     * A null handler adds no details item, so the menu then shows only the disable entry, if that
     * applies.
     */
    public void setShowDetailsEvent(EventHandler showDetailsEvent) {
        if(showDetailsEvent != null) {
            rcmh.addItem(Lbl.forKey("detailsUC"), showDetailsEvent);
        }
    }
}
