/*
 * Opens an EPUB archive for reading. The constructor unpacks the archive into a directory named
 * after the file and parses it with epublib. The page-list methods then turn the book's spine or
 * table of contents into flat lists of Page records. getCompleteUrl joins the unpacked directory,
 * the folder holding the OPF package file and a page's href into a filesystem path. Those paths
 * only point to existing files until close deletes the directory.
 */
package com.cynerix.modules.epubreader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;

public class BookHelper {

    /**
     * Directory the archive is unpacked into; getCompleteUrl prefixes every path with it and close
     * deletes it.
     */
    private File extractDir;
    /**
     * Folder of the OPF file inside the archive, or null when the OPF sits at the archive root.
     */
    private String contentDir;
    private Book book;

    /**
     * Selects which entries getPages returns and whether a cover page comes first.
     */
    public static enum ListType{
        COVER_PLUS_TOC,
        TOC,
        SPINE,
        COVER_PLUS_SPINE;
    }

    /**
     * Unpacks before parsing, so the files a Page points to exist as soon as the helper is built.
     * The archive is read a second time through a new stream because unzip consumes and closes its
     * own. Throws FileNotFoundException when dir/fileName does not exist.
     */
    public BookHelper(String dir, String fileName, String extractDirectory) throws IOException {
        File assetFile = new File(dir, fileName);
        if(!assetFile.exists())
            throw new FileNotFoundException("Either file is not downloaded yet OR deleted");
        extractDir = new File(extractDirectory, fileName);
        unzip(assetFile, extractDir);
        FileInputStream is = new FileInputStream(assetFile);
        try {
            book = (new EpubReader()).readEpub(is);
        } finally {
            is.close();
        }
        // Keeps the part before the last separator, e.g. href OEBPS/content.opf gives contentDir
        // OEBPS; an href without a separator leaves contentDir null.
        String opfLocation = book.getOpfResource().getHref();
        int separatorIndex = opfLocation.lastIndexOf(File.separatorChar);
        if(separatorIndex != -1){
            contentDir = opfLocation.substring(0, separatorIndex);
        }
    }

    /**
     * Deletion failures are only printed, so the extracted files can remain on disk afterwards.
     */
    public void close() {
        try {
            FileUtils.deleteDirectory(extractDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void unzip(File archive, File destination) throws IOException {
        unzip(new FileInputStream(archive), destination);
    }

    /**
     * Every entry is checked against the canonical destination path before anything is written.
     * One escaping entry aborts with an IOException, and entries already extracted stay in place.
     */
    public static void unzip(FileInputStream archive, File destination) throws IOException {
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(archive));
        try {
            ZipEntry ze = null;
            byte[] buffer = new byte[8192];
            String destinationPath = destination.getCanonicalPath();
            while ((ze = zin.getNextEntry()) != null) {
                File path = new File(destination, ze.getName());

                // Reject entries that would be written outside the destination directory
                String entryPath = path.getCanonicalPath();
                if (!entryPath.equals(destinationPath)
                        && !entryPath.startsWith(destinationPath + File.separator))
                    throw new IOException("BookHelper : Entry outside target directory : " +
                            ze.getName());

                // A file entry gets its parent directory created and a directory entry gets itself
                // created, since archives need not list a directory before the files in it.
                File dir = !ze.isDirectory() ? path.getParentFile() : path;
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("BookHelper : Failed to ensure directory : " +
                            dir.getAbsolutePath());

                if (ze.isDirectory())
                    continue;

                FileOutputStream fout = new FileOutputStream(path);
                try {
                    // The buffer is reused across entries; read returns -1 at the end of the
                    // current entry, not of the whole archive.
                    for (int c = zin.read(buffer); c != -1; c = zin.read(buffer)) {
                        fout.write(buffer, 0, c);
                    }
                }
                finally {
                    // Synced to the storage device before closing, so the extracted page is on
                    // disk by the time the WebView loads it.
                    fout.flush();
                    fout.getFD().sync();
                    fout.close();
                }
            }
        }
        finally {
            zin.close();
        }
    }

    public Book getBook() {
        return book;
    }

    /**
     * Cover-prefixed types put the cover at index 0 and let the list method append to that same
     * list, so every TOC or spine position shifts by one.
     */
    public ArrayList<Page> getPages(ListType type) {
        ArrayList<Page> pageList = null;
        switch (type) {
            case COVER_PLUS_TOC:
                pageList = new ArrayList<Page>();
                pageList.add(getCoverPage());
                pageList = getTOCPageList(pageList);
                break;
            case TOC:
                pageList = getTOCPageList();
                break;
            case SPINE:
                pageList = getSpinePages();
                break;
            case COVER_PLUS_SPINE:
                pageList = new ArrayList<Page>();
                pageList.add(getCoverPage());
                pageList = getSpinePages(pageList);
                break;
        }
        return pageList;
    }

    /**
     * The cover is depth 0 and marked as a leaf, unlike spine pages.
     */
    public Page getCoverPage() {
        Resource cover = book.getCoverPage();
        return new Page(0, "Cover Page", cover.getHref(), true);
    }

    /**
     * This will return List of Pages based on the spine references built during book parsing( Reading order)
     * This can be directly used for looping in fragment pager adapter.
     *
     * @return - list of spine pages
     */
    public ArrayList<Page> getSpinePages() {
        return getSpinePages(null);
    }

    /**
     * Appends one page per spine item in reading order, each with depth 0, leaf false and the
     * resource's title; a null list starts a new one.
     */
    public ArrayList<Page> getSpinePages(ArrayList<Page> pages) {
        if (pages == null)
            pages = new ArrayList<Page>();
        List<SpineReference> spineReferenceList = book.getSpine().getSpineReferences();
        for (SpineReference spineReference : spineReferenceList) {
            Resource resource = spineReference.getResource();
            pages.add(new Page(0, resource.getTitle(), resource.getHref(), false));
        }

        return pages;
    }

    /**
     * This will return List of Pages for every node of the Table Of Content, depth first,
     * each marked with its depth and whether it is a leaf.
     * This can be directly used for looping in fragment pager adapter.
     *
     * @return - list of Table Of Content pages
     */
    public ArrayList<Page> getTOCPageList() {
        return getTOCPageList(null);
    }

    public ArrayList<Page> getTOCPageList(ArrayList<Page> pages) {
        if (pages == null)
            pages = new ArrayList<Page>();
        List<TOCReference> tocRefList = book.getTableOfContents().getTocReferences();
        getTOCPageList(tocRefList, pages, 0);
        return pages;
    }

    /**
     * Pre-order walk: a node is added before its children, which get depth + 1. A chapter with two
     * sections yields chapter (0, not leaf), section (1, leaf), section (1, leaf).
     */
    public void getTOCPageList(List<TOCReference> tocRefList, ArrayList<Page> pages, int depth) {
        if(tocRefList == null)
            return;
        for (TOCReference tocRef : tocRefList) {
            List<TOCReference> children = tocRef.getChildren();
            boolean isLeaf = children == null || children.isEmpty();
            pages.add(new Page(depth, tocRef.getTitle(), tocRef.getCompleteHref(), isLeaf));
            if (!isLeaf) {
                getTOCPageList(children, pages, depth + 1);
            }
        }
    }

    /**
     * E.g. extractDir /cache/book.epub, contentDir OEBPS and href ch1.html give
     * /cache/book.epub/OEBPS/ch1.html; without contentDir the href follows extractDir directly.
     */
    public String getCompleteUrl(Page page){
        return extractDir.getPath() + File.separatorChar +
                (contentDir == null ? "" : contentDir + File.separatorChar) +
                page.getHref();
    }

    /**
     * Immutable entry of a page list; its href is turned into a file path by getCompleteUrl, and
     * depth is the TOC nesting level.
     */
    public static class Page {

        private int depth;
        private String title;
        private String href;
        private boolean leaf; //To identify leaf in TOC Lists

        public Page(int depth, String title, String href, boolean leaf) {
            this.depth = depth;
            this.title = title;
            this.href = href;
            this.leaf = leaf;
        }

        public boolean isLeaf() {
            return leaf;
        }

        public int getDepth() {
            return depth;
        }

        public String getTitle() {
            return title;
        }

        public String getHref() {
            return href;
        }
    }
}
