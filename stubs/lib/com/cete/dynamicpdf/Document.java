// Stand-in for the outside PDF library's Document (no registry serves it); only the members the
// app calls. draw(path) writes a PDF 1.4 file: one page per Page, its labels as text in the
// standard Helvetica fonts.
package com.cete.dynamicpdf;

import com.cete.dynamicpdf.pageelements.Label;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Document {
    private String creator = "";
    private String author = "";
    private String title = "";
    private final List<Page> pages = new ArrayList<Page>();

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Page> getPages() {
        return pages;
    }

    public void draw(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<Integer>();
        write(out, "%PDF-1.4\n");
        // Objects: 1 catalog, 2 page tree, 3 and 4 fonts, 5 info, then a page and its content per page.
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++)
            kids.append(6 + 2 * i).append(" 0 R ");
        object(out, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        object(out, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        object(out, offsets, font(Font.getHelvetica()));
        object(out, offsets, font(Font.getHelveticaBold()));
        object(out, offsets, "<< /Creator " + string(creator) + " /Author " + string(author)
                + " /Title " + string(title) + " /Producer (PDF stand-in) >>");
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            object(out, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + num(page.size.width) + " "
                    + num(page.size.height) + "] /Resources << /Font << /F1 3 0 R /F2 4 0 R >> >> /Contents "
                    + (7 + 2 * i) + " 0 R >>");
            String content = content(page);
            object(out, offsets, "<< /Length " + content.getBytes(StandardCharsets.ISO_8859_1).length
                    + " >>\nstream\n" + content + "\nendstream");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets)
            table.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R /Info 5 0 R >>\n")
                .append("startxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        FileOutputStream file = new FileOutputStream(path);
        try {
            out.writeTo(file);
        } finally {
            file.close();
        }
    }

    private static String content(Page page) {
        StringBuilder s = new StringBuilder();
        for (Label label : page.getElements()) {
            String text = label.text == null ? "" : label.text;
            float x = page.margin + label.x;
            if (label.align == TextAlign.CENTER)
                x += (label.width - label.font.width(text, label.fontSize)) / 2;
            float y = page.size.height - page.margin - label.y - label.fontSize;
            s.append("BT ").append(num(label.color.red)).append(' ').append(num(label.color.green)).append(' ')
                    .append(num(label.color.blue)).append(" rg /")
                    .append(label.font == Font.getHelveticaBold() ? "F2 " : "F1 ").append(num(label.fontSize))
                    .append(" Tf ").append(num(x)).append(' ').append(num(y)).append(" Td ")
                    .append(string(text)).append(" Tj ET\n");
        }
        return s.toString();
    }

    private static String font(Font font) {
        return "<< /Type /Font /Subtype /Type1 /BaseFont /" + font.name + " /Encoding /WinAnsiEncoding >>";
    }

    // A PDF literal string: Latin-1 characters, ( ) and \ escaped, anything else as '?'.
    private static String string(String text) {
        StringBuilder s = new StringBuilder("(");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '(' || c == ')' || c == '\\')
                s.append('\\').append(c);
            else if (c == '\n' || c == '\r' || c == '\t')
                s.append(' ');
            else
                s.append(c < 256 ? c : '?');
        }
        return s.append(')').toString();
    }

    private static String num(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static void object(ByteArrayOutputStream out, List<Integer> offsets, String body) {
        offsets.add(out.size());
        write(out, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
