package solutions.lunalabs.blagajna.infrastructure.excel;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Date;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Labeled;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.xssf.streaming.SXSSFRow;

import solutions.lunalabs.hermes.common.Lbl;

/**
 * Writes single cell values into a streamed Excel row.
 */
public class ExcelUtil {

    /**
     * Writes the text into the cell at the column; a null text leaves the cell blank.
     */
    public static void setCellValue(SXSSFRow row, int column, String value) {
        Cell cell = row.createCell(column);
        if (value != null) {
            cell.setCellValue(value);
        }
    }

    /**
     * Writes a value of any type, keeping numbers, dates and booleans as such so Excel can
     * calculate with them: numbers become numeric cells, Date, LocalDate, LocalDateTime and
     * Calendar become date cells (their format comes from the column style), a check box gives
     * "yes" or "no", a labeled control its text and anything else its toString. Null leaves the
     * cell blank.
     */
    public static void setUnknownCellValue(SXSSFRow row, int column, Object value) {
        Cell cell = row.createCell(column);
        if (value == null) {
            return;
        }
        if (value instanceof Number) {
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Date) {
            cell.setCellValue((Date) value);
        } else if (value instanceof LocalDateTime) {
            cell.setCellValue((LocalDateTime) value);
        } else if (value instanceof LocalDate) {
            cell.setCellValue((LocalDate) value);
        } else if (value instanceof Calendar) {
            cell.setCellValue((Calendar) value);
        } else if (value instanceof Boolean) {
            cell.setCellValue((Boolean) value);
        } else if (value instanceof RichTextString) {
            cell.setCellValue((RichTextString) value);
        } else if (value instanceof CheckBox) {
            cell.setCellValue(Lbl.forKey(((CheckBox) value).isSelected() ? "yes" : "no"));
        } else if (value instanceof Labeled) {
            cell.setCellValue(((Labeled) value).getText());
        } else {
            cell.setCellValue(value.toString());
        }
    }
}
