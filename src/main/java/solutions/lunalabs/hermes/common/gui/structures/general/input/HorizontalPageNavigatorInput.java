package solutions.lunalabs.hermes.common.gui.structures.general.input;

import com.jfoenix.controls.JFXButton;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.model.base.PageInfo;

/**
 * Buttons for the previous and the next page of a list, with the current page number between
 * them. Pages are counted from 1; the list's owner reads getPageInfo for its request and is told
 * of every page change. The last page, by the server's total, has no next page.
 */
public class HorizontalPageNavigatorInput extends HBox {

    private static final int DEFAULT_ELEMENTS_PER_PAGE = 50;

    private final JFXButton previousButton = new JFXButton("<");
    private final JFXButton nextButton = new JFXButton(">");
    private final Label pageLabel = new Label();
    private int elementsPerPage = DEFAULT_ELEMENTS_PER_PAGE;
    private PageInfo pageInfo = PageInfo.firstPage(DEFAULT_ELEMENTS_PER_PAGE);
    private Runnable pageChangeListener;

    public HorizontalPageNavigatorInput() {
        setAlignment(Pos.CENTER);
        setSpacing(10);
        getStyleClass().add("page-navigator");
        previousButton.setOnAction(event -> changePage(-1));
        nextButton.setOnAction(event -> changePage(1));
        getChildren().addAll(previousButton, pageLabel, nextButton);
        updateView();
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * Shows the page the server answered with; null goes back to the first page.
     */
    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo != null ? pageInfo : PageInfo.firstPage(elementsPerPage);
        updateView();
    }

    public Integer getElementsPerPage() {
        return elementsPerPage;
    }

    public void setElementsPerPage(int elementsPerPage) {
        this.elementsPerPage = elementsPerPage;
        pageInfo.setElementsPerPage(elementsPerPage);
    }

    /**
     * Called after the user moved to another page.
     */
    public void setPageChangeListener(Runnable pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    private void changePage(int step) {
        int page = pageInfo.getPageNumber() + step;
        if (page < 1) {
            return;
        }
        pageInfo.setPageNumber(page);
        updateView();
        if (pageChangeListener != null) {
            pageChangeListener.run();
        }
    }

    private void updateView() {
        pageLabel.setText(Lbl.forKey("page") + " " + pageInfo.getPageNumber());
        previousButton.setDisable(pageInfo.getPageNumber() <= 1);
        Long total = pageInfo.getTotalElements();
        nextButton.setDisable(total != null && (long) pageInfo.getPageNumber() * pageInfo.getElementsPerPage() >= total);
    }
}
