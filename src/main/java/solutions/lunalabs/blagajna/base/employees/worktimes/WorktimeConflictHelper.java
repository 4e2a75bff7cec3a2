/*
 * Builds a scrollable panel that lists work-time conflicts. generateComponent walks the conflicts
 * in list order and, for each one, adds a heading with the employee's name (made by split), then
 * label/value rows (made by value) for the comment, the date and the time range. An empty list
 * yields a scroll pane around an empty box.
 */
package solutions.lunalabs.blagajna.base.employees.worktimes;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.VBox;

import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.structures.general.nodes.HermesScrollPane;
import solutions.lunalabs.hermes.common.gui.structures.general.overview.LabelDisplay;
import solutions.lunalabs.hermes.common.gui.structures.general.ui.ListSplitter;
import solutions.lunalabs.hermes.model.employee.WorkTimeConflictDto;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

public class WorktimeConflictHelper {
  public static Node generateComponent(List<WorkTimeConflictDto> conflicts) {
    var mainVbox = new VBox();
    var scrollPane = new HermesScrollPane(mainVbox);

    for (var c : conflicts) {
      mainVbox.getChildren().add(split(StringUtils.getPersonName(c.getEmployee())));
      // Comment and date rows are added only when those values are present, but the duration row
      // below is always added, even when it is empty.
      if (StringUtils.notEmpty(c.getComment())) {
        mainVbox.getChildren().add(value(Lbl.forKey("comment"), c.getComment()));
      }
      if (c.getDate() != null) {
        mainVbox.getChildren().add(value(Lbl.forKey("date"), DateTimeUtil.formatDate(c.getDate())));
      }
      // With both times set the text reads "start - end". With only a start it reads "start - ",
      // with only an end it reads "end", and with neither it stays the empty string.
      var duration = "";
      if (c.getStartTime() != null) {
        duration = DateTimeUtil.formatTime(c.getStartTime());
      }
      if (!duration.isEmpty()) {
        duration = duration + " - ";
      }
      if (c.getEndTime() != null) {
        duration += DateTimeUtil.formatTime(c.getEndTime());
      }
      mainVbox.getChildren().add(value(Lbl.forKey("durationLC"), duration));
    }

    return scrollPane;
  }

  public static Node value(String label, String value) {
    var d = new LabelDisplay();
    d.setLabel(label);
    d.setText(value);
    return d;
  }

  public static Node split(String text) {
    var ls = new ListSplitter();
    ls.setLabel(text);
    return ls;
  }
}
