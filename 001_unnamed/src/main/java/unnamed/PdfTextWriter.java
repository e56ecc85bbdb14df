/*
 * Places text on a PDF page through a caller-owned PDFBox content stream, with positions measured
 * from the page top. Every method ends in drawTextWithSize, which reads the shared font and
 * pageHeight fields, so both must be set before the first call. The date helpers put each digit
 * into a fixed box on one of two preset rows.
 */
package unnamed;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType0Font;

public final class PdfTextWriter {

    public PDDocument document;
    public PDPage page;
    public float pageHeight;
    public PDType0Font font;

    /**
     * Draws each character as its own text object at size 9. The start of each character is
     * measured from startX rather than from the previous character.
     */
    public void drawCharsSpaced(PDPageContentStream contentStream, char[] c, int startX, float charWidth, int y) {
        for (int i = 0; i < c.length; i++) {
            // The offset is rounded per character from the start, so rounding error does not build
            // up: with charWidth 12.5, the characters land at startX, startX + 13 and startX + 25.
            int xShift = Math.round(charWidth * i);
            drawText(contentStream, Character.toString(c[i]), startX + xShift, y);
        }
    }

    /**
     * Same spacing rule as drawCharsSpaced, but with a caller-chosen font size.
     */
    public void drawCharsSpacedWithSize(PDPageContentStream contentStream, int size, char[] c, int startX, float charWidth, int y) {
        for (int i = 0; i < c.length; i++) {
            int xShift = Math.round(charWidth * i);
            drawTextWithSize(contentStream, size, Character.toString(c[i]), startX + xShift, y);
        }
    }

    /**
     * Drops the dots, then needs at least eight characters left, or it throws. The first four
     * characters are drawn one per box on row 175, and characters 4 to 7 are drawn as one string:
     * "12.34.5678" becomes "12345678", with "5678" drawn at startX + 76.
     */
    public void drawShortDate(PDPageContentStream contentStream, String stDate, int startX) {
        stDate = stDate.replace(".", "");
        char[] date = stDate.toCharArray();
        drawText(contentStream, Character.toString(date[0]), startX, 175);
        drawText(contentStream, Character.toString(date[1]), startX + 13, 175);
        drawText(contentStream, Character.toString(date[2]), startX + 29, 175);
        drawText(contentStream, Character.toString(date[3]), startX + 42, 175);
        drawText(contentStream, stDate.substring(4, 8), startX + 76, 175);
    }

    /**
     * Same input rule as drawShortDate, but each of the eight characters gets its own box on row
     * 202.
     */
    public void drawLongDate(PDPageContentStream contentStream, String stDate, int startX) {
        stDate = stDate.replace(".", "");
        char[] date = stDate.toCharArray();
        drawText(contentStream, Character.toString(date[0]), startX, 202);
        drawText(contentStream, Character.toString(date[1]), startX + 13, 202);
        drawText(contentStream, Character.toString(date[2]), startX + 32, 202);
        drawText(contentStream, Character.toString(date[3]), startX + 45, 202);
        drawText(contentStream, Character.toString(date[4]), startX + 65, 202);
        drawText(contentStream, Character.toString(date[5]), startX + 78, 202);
        drawText(contentStream, Character.toString(date[6]), startX + 91, 202);
        drawText(contentStream, Character.toString(date[7]), startX + 103, 202);
    }

    public void drawText(PDPageContentStream contentStream, String text, int startX, int startY) {
        drawTextWithSize(contentStream, 9, text, startX, startY);
    }

    /**
     * Each call opens and closes its own text object, so calls can follow each other in any order
     * on one stream.
     */
    private void drawTextWithSize(PDPageContentStream contentStream, int size, String text, int startX, int startY) {
        try {
            contentStream.beginText();
            contentStream.setFont(font, size);
            // PDF y grows upward from the bottom, so the top-based startY is flipped: with
            // pageHeight 842 and startY 175, the baseline sits at y 667.
            contentStream.newLineAtOffset(startX, pageHeight - startY);
            contentStream.showText(text);
            contentStream.endText();
        } catch (IOException ex) {
            // A failed write is logged and swallowed, so the spaced and date loops go on with the
            // next character.
            Logger.getLogger(RecipeResources.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
