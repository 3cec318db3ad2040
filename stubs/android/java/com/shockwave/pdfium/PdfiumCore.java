/*
 * Stand-in for the pdfium renderer of the PDF viewer (com.github.mhiew:pdfium-android), whose native
 * libraries do not load on this JVM. It reads the PDF's page tree itself (page count and each page's
 * MediaBox) so the viewer lays out and pages through a document as it would; a page is drawn blank
 * (white): there is no rasteriser here. Links, outline and metadata are empty.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {

    private static final Pattern OBJECT = Pattern.compile("\\d+\\s+\\d+\\s+obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");
    private static final Pattern COUNT = Pattern.compile("/Type\\s*/Pages.*?/Count\\s+(\\d+)|/Count\\s+(\\d+).*?/Type\\s*/Pages", Pattern.DOTALL);

    private final int dpi;

    public PdfiumCore(Context context) {
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try (InputStream in = new FileInputStream(fd.getFileDescriptor())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            PdfDocument document = newDocument(out.toByteArray(), password);
            document.parcelFileDescriptor = fd;
            return document;
        }
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("File not in PDF format or corrupted");
        }
        PdfDocument document = new PdfDocument();
        float[] inherited = {0, 0, 612, 792};
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            String body = object.group(1);
            Matcher box = MEDIA_BOX.matcher(body);
            float[] size = box.find() ? new float[]{Float.parseFloat(box.group(1)), Float.parseFloat(box.group(2)),
                    Float.parseFloat(box.group(3)), Float.parseFloat(box.group(4))} : null;
            if (PAGE.matcher(body).find()) {
                document.pageBoxes.add(size);
            } else if (size != null && body.contains("/Pages")) {
                inherited = size;
            }
        }
        if (document.pageBoxes.isEmpty()) {
            // a compressed page tree: only the page count can be read
            Matcher count = COUNT.matcher(text);
            int pages = count.find() ? Integer.parseInt(count.group(1) != null ? count.group(1) : count.group(2)) : 0;
            for (int i = 0; i < pages; i++) {
                document.pageBoxes.add(null);
            }
        }
        if (document.pageBoxes.isEmpty()) {
            throw new IOException("File not in PDF format or corrupted");
        }
        for (int i = 0; i < document.pageBoxes.size(); i++) {
            if (document.pageBoxes.get(i) == null) {
                document.pageBoxes.set(i, inherited);
            }
        }
        return document;
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pageBoxes.size();
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    /** The page's size in pixels at the display's density, as pdfium gives it. */
    public Size getPageSize(PdfDocument doc, int index) {
        float[] box = doc.pageBoxes.get(index);
        return new Size(Math.round((box[2] - box[0]) * dpi / 72f), Math.round((box[3] - box[1]) * dpi / 72f));
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        bitmap.eraseColor(Color.WHITE);
    }

    public void closeDocument(PdfDocument doc) {
        if (doc.parcelFileDescriptor != null) {
            try {
                doc.parcelFileDescriptor.close();
            } catch (IOException ignored) {
            }
            doc.parcelFileDescriptor = null;
        }
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return Collections.emptyList();
    }

    /** Maps a rectangle in page points onto the drawn page (origin top left, y down). */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        float[] box = doc.pageBoxes.get(pageIndex);
        float sx = sizeX / (box[2] - box[0]);
        float sy = sizeY / (box[3] - box[1]);
        return new RectF(startX + (coords.left - box[0]) * sx, startY + (box[3] - coords.top) * sy,
                startX + (coords.right - box[0]) * sx, startY + (box[3] - coords.bottom) * sy);
    }
}
