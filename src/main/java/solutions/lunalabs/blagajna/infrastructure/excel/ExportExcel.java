/*
 * Builds .xlsx spreadsheets with Apache POI's streaming workbook from a list of bills, a list of
 * POS sessions, or the columns and rows of any JavaFX TableView, then saves each one to a
 * timestamped file and opens it. The constructor prepares the workbook, the header font, the
 * alignment styles and two date formats, and the export methods share these through fields. Each
 * export creates a sheet, writes the header at row 0 and data from row 1, auto-sizes the columns,
 * writes the file and disposes the workbook in a finally block. Use a new instance for every
 * export.
 */
package solutions.lunalabs.blagajna.infrastructure.excel;

import com.jfoenix.controls.JFXCheckBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import lombok.extern.slf4j.Slf4j;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import solutions.lunalabs.blagajna.infrastructure.util.StringConvert;
import solutions.lunalabs.hermes.common.Lbl;
import solutions.lunalabs.hermes.common.gui.util.FoldersUtil;
import solutions.lunalabs.hermes.model.pos.PosSessionDto;
import solutions.lunalabs.hermes.model.pos.TransactionPreview;
import solutions.lunalabs.hermes.utils.DateTimeUtil;
import solutions.lunalabs.hermes.utils.DecimalUtil;
import solutions.lunalabs.hermes.utils.StringUtils;

@Slf4j
public class ExportExcel {

    /**
     * A streaming workbook keeps only a window of recent rows in memory and moves older rows to
     * temporary files, which dispose deletes.
     */
    private SXSSFWorkbook workbook;
    private SXSSFSheet sheet;
    /**
     * A cursor reused for each row being filled. It is overwritten on every createRow call.
     */
    private SXSSFRow row;
    private Font fontHeader;
    private CellStyle cellStyleHeader;
    private CellStyle cellStyleCenter;
    private CellStyle cellStyleLeft;
    private CellStyle cellStyleRight;

    /**
     * These are indexes into the workbook's data-format table, not the patterns themselves, and
     * they are passed to setDataFormat.
     */
    private short dateTimeFormat;
    private short dateFormat;

    /**
     * Creates a new style on every call, with no caching, so each call adds one style to the
     * workbook. Null arguments leave that attribute at its default. In this class only dataFormat
     * is ever non-null.
     */
    private CellStyle getCellStyle(Font font, HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment, Short dataFormat) {
        CellStyle cellStyle = workbook.createCellStyle();
        if (font != null) cellStyle.setFont(font);
        if (horizontalAlignment != null) cellStyle.setAlignment(horizontalAlignment);
        if (verticalAlignment != null) cellStyle.setVerticalAlignment(verticalAlignment);
        if (dataFormat != null) cellStyle.setDataFormat(dataFormat);
        return cellStyle;
    }

    public ExportExcel() {
        this.workbook = new SXSSFWorkbook();
        CreationHelper creationHelper = workbook.getCreationHelper();
        // getFormat registers the pattern in the workbook if it is absent and returns its index,
        // which is kept for later date-time columns.
        dateTimeFormat = creationHelper.createDataFormat().getFormat("dd. MM. yyyy - HH:mm");
        dateFormat = creationHelper.createDataFormat().getFormat("dd. MM. yyyy");

        fontHeader = workbook.createFont();
        fontHeader.setBold(true);
        fontHeader.setFontHeightInPoints((short) 10);

        cellStyleHeader = workbook.createCellStyle();
        cellStyleHeader.setFont(fontHeader);
        cellStyleHeader.setAlignment(HorizontalAlignment.CENTER);

        cellStyleCenter = workbook.createCellStyle();
        cellStyleCenter.setAlignment(HorizontalAlignment.CENTER);
        cellStyleCenter.setAlignment(HorizontalAlignment.CENTER);

        cellStyleRight = workbook.createCellStyle();
        cellStyleRight.setAlignment(HorizontalAlignment.RIGHT);

        cellStyleLeft = workbook.createCellStyle();
        cellStyleLeft.setAlignment(HorizontalAlignment.LEFT);
    }

    /**
     * Throws IllegalArgumentException for a null list. An empty list still produces a file that
     * holds only the header row.
     */
    public void exportBillsToExcel(List<TransactionPreview> transactions) throws IOException {
        if (transactions == null)
            throw new IllegalArgumentException("Transaction is null but should be set before creating Excel.");

        // Must equal the number of header columns written below, because only columns 0 to
        // columns-1 are auto-sized.
        int columns = 9;

        sheet = workbook.createSheet(Lbl.forKey("transactions"));
        // SXSSF can only auto-size columns it tracked while their rows were still in memory, so
        // tracking is turned on before any row exists.
        sheet.trackAllColumnsForAutoSizing();

        //for header of columns
        row = sheet.createRow(0);
        row.setRowStyle(cellStyleHeader);
        ExcelUtil.setCellValue(row, 0, Lbl.forKey("serviceStart"));
        ExcelUtil.setCellValue(row, 1, Lbl.forKey("serviceEnd"));
        ExcelUtil.setCellValue(row, 2, Lbl.forKey("status"));
        ExcelUtil.setCellValue(row, 3, Lbl.forKey("billNumber"));
        ExcelUtil.setCellValue(row, 4, Lbl.forKey("amount"));
        ExcelUtil.setCellValue(row, 5, Lbl.forKey("openedBy"));
        ExcelUtil.setCellValue(row, 6, Lbl.forKey("issuer"));
        ExcelUtil.setCellValue(row, 7, Lbl.forKey("company"));
        ExcelUtil.setCellValue(row, 8, Lbl.forKey("customer"));

        sheet.setDefaultColumnStyle(0, cellStyleCenter);
        sheet.setDefaultColumnStyle(1, cellStyleCenter);
        sheet.setDefaultColumnStyle(2, cellStyleCenter);
        sheet.setDefaultColumnStyle(3, cellStyleCenter);
        // Only the amount column is right-aligned. All other columns default to centered.
        sheet.setDefaultColumnStyle(4, cellStyleRight);
        sheet.setDefaultColumnStyle(5, cellStyleCenter);
        sheet.setDefaultColumnStyle(6, cellStyleCenter);
        sheet.setDefaultColumnStyle(7, cellStyleCenter);
        sheet.setDefaultColumnStyle(8, cellStyleCenter);

        Integer count = 0;
        for (TransactionPreview t : transactions) {
            // Pre-increment places the first transaction in row 1, directly under the header in
            // row 0.
            row = sheet.createRow(++count);

            ExcelUtil.setCellValue(row, 0, DateTimeUtil.formatTimestamp(t.getStime()));
            ExcelUtil.setCellValue(row, 1, DateTimeUtil.formatTimestamp(t.getEtime()));
            ExcelUtil.setCellValue(row, 2, StringConvert.fromStatus(t.getStatus()));
            ExcelUtil.setCellValue(row, 3, t.getTNumber());
            // The amount goes through DecimalUtil.formatBigDecimal with 2 as the scale argument
            // before it is written.
            ExcelUtil.setCellValue(row, 4, DecimalUtil.formatBigDecimal(t.getAmount(), 2));
            ExcelUtil.setCellValue(row, 5, t.getUcName());
            ExcelUtil.setCellValue(row, 6, t.getUfName());
            ExcelUtil.setCellValue(row, 7, t.getCompanyIme());
            ExcelUtil.setCellValue(row, 8, t.getCuName());

        }

        //auto size of column
        for (int i = 0; i < columns; i++) {
            // Runs after all rows are written, so the widths cover every row, including rows
            // already flushed to disk thanks to the tracking above.
            sheet.autoSizeColumn(i);
        }

        Path savedPath = FoldersUtil.makeDir(File.separator + "Excel_export");
        // Second-resolution timestamp with no colons, which Windows file names cannot contain. Two
        // exports in the same second get the same name, and FileOutputStream replaces the earlier
        // file.
        DateFormat writeFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String datum = writeFormat.format(new Date(System.currentTimeMillis()));

        File file = new File(savedPath.toString() + File.separator + "Transakcije_" + datum + ".xlsx");
        // The stream is closed by try-with-resources, and finally disposes the workbook's
        // temporary files even when the write fails. If writing throws, the exception propagates
        // and openFile is not reached.
        try (FileOutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        } finally {
            workbook.dispose();
        }
        FoldersUtil.openFile(file);
    }

    /**
     * No null check is made here, so a null list fails at the loop with a NullPointerException.
     */
    public void exportPosStatusesToExcel(List<PosSessionDto> posSessions) throws IOException {

        int columns = 7;

        sheet = workbook.createSheet(Lbl.forKey("posSessions"));
        sheet.trackAllColumnsForAutoSizing();

        //for header of columns
        row = sheet.createRow(0);
        row.setRowStyle(cellStyleHeader);
        ExcelUtil.setCellValue(row, 0, Lbl.forKey("user"));
        ExcelUtil.setCellValue(row, 1, Lbl.forKey("Pos"));
        ExcelUtil.setCellValue(row, 2, Lbl.forKey("start"));
        ExcelUtil.setCellValue(row, 3, Lbl.forKey("finish"));
        ExcelUtil.setCellValue(row, 4, Lbl.forKey("cashTraffic"));
        ExcelUtil.setCellValue(row, 5, Lbl.forKey("electronicTraffic"));
        ExcelUtil.setCellValue(row, 6, Lbl.forKey("allTraffic"));

        sheet.setDefaultColumnStyle(0, cellStyleCenter);
        sheet.setDefaultColumnStyle(1, cellStyleCenter);
        sheet.setDefaultColumnStyle(2, cellStyleCenter);
        sheet.setDefaultColumnStyle(3, cellStyleCenter);
        sheet.setDefaultColumnStyle(4, cellStyleRight);
        sheet.setDefaultColumnStyle(5, cellStyleRight);
        sheet.setDefaultColumnStyle(6, cellStyleRight);

        Integer count = 0;
        for (PosSessionDto t : posSessions) {
            row = sheet.createRow(++count);

            ExcelUtil.setCellValue(row, 0, StringUtils.getUserName(t.getUser()));
            // A session with no cashier gets an empty cell instead of failing.
            ExcelUtil.setCellValue(row, 1, t.getCashier() != null ? t.getCashier().getName() : "");
            ExcelUtil.setCellValue(row, 2, DateTimeUtil.formatTimestamp(t.getStart()));
            ExcelUtil.setCellValue(row, 3, DateTimeUtil.formatTimestamp(t.getFinish()));
            ExcelUtil.setCellValue(row, 4, DecimalUtil.formatBigDecimal(t.getCashSummary(), 2));
            ExcelUtil.setCellValue(row, 5, DecimalUtil.formatBigDecimal(t.getElectronicSummary(), 2));
            // The total treats a missing summary as zero: cash 12.50 with a null electronic
            // summary gives 12.50. Columns 4 and 5 receive the raw values, nulls included.
            ExcelUtil.setCellValue(row, 6, DecimalUtil.formatBigDecimal((t.getCashSummary() != null ? t.getCashSummary() : BigDecimal.ZERO).add(t.getElectronicSummary() != null ? t.getElectronicSummary() : BigDecimal.ZERO), 2));

        }

        //auto size of column
        for (int i = 0; i < columns; i++) {
            sheet.autoSizeColumn(i);
        }

        Path savedPath = FoldersUtil.makeDir(File.separator + "Excel_export");
        DateFormat writeFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String datum = writeFormat.format(new Date(System.currentTimeMillis()));

        // Saved in the same Excel_export folder as the bills export, with the same timestamp
        // pattern.
        File file = new File(savedPath.toString() + File.separator + "Pos_seje_" + datum + ".xlsx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        } finally {
            workbook.dispose();
        }
        FoldersUtil.openFile(file);
    }

    /**
     * Exports the columns and items of the given TableView to Excel
     * @param table The table whose columns and items are exported
     * @param nameTag The name tag that's written in beginning of file name
     * @throws IOException
     */
    public void exportGenericTable(TableView table, String nameTag) throws IOException {
        // Any TableView works. Column headers come from the column texts and values from each
        // column's cell data.
        if (table == null)
            throw new IllegalArgumentException("Table is null but should be set before creating Excel.");


        // The sheet name is fixed, unlike the labelled names used by the other exports.
        sheet = workbook.createSheet("Table 1");
        sheet.trackAllColumnsForAutoSizing();

        //for header of columns
        row = sheet.createRow(0);
        row.setRowStyle(cellStyleHeader);
        // Only top-level columns are read. Both counts are taken once, before the loops.
        int columns = table.getColumns().size();
        int rows = table.getItems().size();

        for (int i = 0; i < columns; i++) {

            TableColumn tableColumn = (TableColumn) table.getColumns().get(i);
            ExcelUtil.setCellValue(row, i, tableColumn.getText()); //headers value
            // A column's default style depends only on the type of its first row's value. An empty
            // table leaves every column without a default style.
            if (rows > 0) {
                Object cellData = tableColumn.getCellData(0); //value of column's first item
                // Only Double, Float and Integer are right-aligned. Long, BigDecimal and other
                // numbers fall through to the final else and are left-aligned, and so does a null
                // first value.
                if (cellData instanceof Double || cellData instanceof Float || cellData instanceof Integer) {
                    sheet.setDefaultColumnStyle(i, cellStyleRight);
                } else if (cellData instanceof Date) {
                    // Date and LocalDate get the date-only format, while LocalDateTime and
                    // Calendar get date and time. Each of these columns adds a new style to the
                    // workbook through getCellStyle.
                    sheet.setDefaultColumnStyle(i, getCellStyle(null, null, null, dateFormat));
                } else if (cellData instanceof LocalDateTime) {
                    sheet.setDefaultColumnStyle(i, getCellStyle(null, null, null, dateTimeFormat));
                } else if (cellData instanceof LocalDate) {
                    sheet.setDefaultColumnStyle(i, getCellStyle(null, null, null, dateFormat));
                } else if (cellData instanceof Calendar) {
                    sheet.setDefaultColumnStyle(i, getCellStyle(null, null, null, dateTimeFormat));
                } else if (cellData instanceof Boolean) {
                    // This branch and the remaining ones all produce left alignment.
                    sheet.setDefaultColumnStyle(i, cellStyleLeft);
                } else if (cellData instanceof RichTextString) {
                    sheet.setDefaultColumnStyle(i, cellStyleLeft);
                } else if (cellData instanceof JFXCheckBox) {
                    sheet.setDefaultColumnStyle(i, cellStyleLeft);
                } else {
                    sheet.setDefaultColumnStyle(i, cellStyleLeft);
                }
            }
        }

        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            // Data row k goes to sheet row k+1 because row 0 holds the headers.
            row = sheet.createRow(rowIndex + 1);
            for (int col = 0; col < columns; col++){
                TableColumn tableColumn = (TableColumn) table.getColumns().get(col);
                // getCellData returns the value from the column's cell value factory, not the text
                // shown in the table's cells.
                Object cellData = tableColumn.getCellData(rowIndex);
                // The cell type is decided per value by ExcelUtil.setUnknownCellValue, separately
                // from the column style chosen above.
                ExcelUtil.setUnknownCellValue(row, col, cellData);
            }
        }

        //auto size of column
        for (int i = 0; i < columns; i++) {
            sheet.autoSizeColumn(i);
        }

        Path savedPath = FoldersUtil.makeDir(File.separator + "GenericExport");
        DateFormat writeFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String datum = writeFormat.format(new Date(System.currentTimeMillis()));

        // nameTag is used verbatim as the file-name prefix. A null tag yields "null_" followed by
        // the timestamp.
        File file = new File(savedPath.toString() + File.separator + nameTag + "_" + datum + ".xlsx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        } finally {
            // Disposal happens whether or not the write succeeded, so this instance cannot run
            // another export.
            workbook.dispose();
        }
        FoldersUtil.openFile(file);
    }
}
