/*
 * Static helpers for building Apache POI cell styles and fonts. The two create methods start from
 * a new style made by the workbook and chain the alignment, border and fill setters, each of which
 * changes and returns the same style object. applyFontStyle sets only the font properties given as
 * positive numbers or accepted names, leaving the rest as they were.
 */
package excel;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;

import text.StringUtils;

public class CellStyles {


    /**
     * 表格单元格内容居中样式
     */
    public static CellStyle createCenteredStyle(Workbook workbook) {
        // Centered both ways, with a thin black border on all four sides and no fill.
        CellStyle mCenterStyle = CellStyles.newCellStyle(workbook);
        CellStyles.setCenterAlignment(mCenterStyle, HorizontalAlignment.CENTER, VerticalAlignment.CENTER);
        CellStyles.setThinBlackBorder(mCenterStyle, BorderStyle.THIN, IndexedColors.BLACK);
        return mCenterStyle;
    }

    /**
     * 表格单元格内容居中样式
     */
    public static CellStyle createCenteredGreyStyle(Workbook workbook) {
        CellStyle mCenterStyle = CellStyles.newCellStyle(workbook);
        CellStyles.setCenterAlignment(mCenterStyle, HorizontalAlignment.CENTER, VerticalAlignment.CENTER);
        CellStyles.setThinBlackBorder(mCenterStyle, BorderStyle.THIN, IndexedColors.BLACK);
        // Same as the centered style plus a light grey fill; SOLID_FOREGROUND is the pattern that
        // makes the foreground color show.
        CellStyles.setFillColorPattern(mCenterStyle, IndexedColors.GREY_25_PERCENT, FillPatternType.SOLID_FOREGROUND);
        return mCenterStyle;
    }

    public static CellStyle newCellStyle(Workbook workbook) {
        // Returns null when no workbook is given, so callers that chain setters must pass a
        // workbook.
        return workbook == null ? null : workbook.createCellStyle();
    }

    public static CellStyle cloneStyle(Workbook workbook, CellStyle oldStyle) {
        final CellStyle newStyle = newCellStyle(workbook);
        // Copies every attribute of oldStyle into a new style created in the given workbook.
        newStyle.cloneStyleFrom(oldStyle);
        return newStyle;
    }

    public static Font createFont(Workbook workbook, short color, short fontHeightInPoints, String fontName) {
        // Creates a new font in the workbook on each call; the font is not attached to any style
        // here.
        return applyFontStyle(workbook.createFont(), color, fontHeightInPoints, fontName);
    }

    public static CellStyle setCenterAlignment(CellStyle cellStyle,
                                               HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment) {
        cellStyle.setAlignment(horizontalAlignment);
        cellStyle.setVerticalAlignment(verticalAlignment);
        return cellStyle;
    }

    /**
     * Applies the given border style and color to all four sides; the thin black look comes only
     * from what callers pass.
     */
    public static CellStyle setThinBlackBorder(CellStyle style, BorderStyle borderStyle, IndexedColors color) {
        style.setBorderBottom(borderStyle);
        style.setBottomBorderColor(color.index);
        style.setBorderLeft(borderStyle);
        style.setLeftBorderColor(color.index);
        style.setBorderRight(borderStyle);
        style.setRightBorderColor(color.index);
        style.setBorderTop(borderStyle);
        style.setTopBorderColor(color.index);
        return style;
    }

    public static CellStyle setFillColorPattern(CellStyle style, IndexedColors color, FillPatternType fillPattern) {
        // Converts the enum to its palette index and delegates.
        return setFillColorAndPattern(style, color.index, fillPattern);
    }

    public static CellStyle setFillColorAndPattern(CellStyle style, short color, FillPatternType fillPattern) {
        style.setFillForegroundColor(color);
        style.setFillPattern(fillPattern);
        return style;
    }

    /**
     * 初始化字体尺寸、颜色等通用样式信息
     */
    public static Font applyFontStyle(Font font, short color, short fontHeightInPoints, String fontName) {
        // Zero or negative values are skipped, so the font keeps its current color or size; e.g.
        // color 0 with height 12 sets only the size.
        if (color > 0) {
            font.setColor(color);
        }
        if (fontHeightInPoints > 0) {
            // 字体尺寸
            font.setFontHeightInPoints(fontHeightInPoints);
        }

        // The name is changed only when StringUtils.isNotEmpty accepts it; otherwise the current
        // font name stays.
        if (StringUtils.isNotEmpty(fontName)) {
            font.setFontName(fontName);
        }
        return font;
    }
}
