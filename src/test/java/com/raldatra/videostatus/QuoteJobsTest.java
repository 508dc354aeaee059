/*
 * Drives the quote screens under Robolectric: the recent and category quote tabs of MainActivity,
 * the QuotesCollection screen that a category opens, and FullscreenImageActivity. Each test first
 * installs a data tree with useTree and then builds the activity. It waits with idleUntil until
 * pictures are bound, taps a row, and checks the extras of the intent that tap returns. The
 * pictures are real PNG files in temporary storage, so the image loader decodes actual bytes
 * rather than failing on missing paths.
 */
package com.raldatra.videostatus;

import static com.raldatra.videostatus.AppTestSupport.assertSavesThenShares;
import static com.raldatra.videostatus.AppTestSupport.idleUntil;
import static com.raldatra.videostatus.AppTestSupport.rowTexts;
import static com.raldatra.videostatus.AppTestSupport.showTab;
import static com.raldatra.videostatus.AppTestSupport.tap;
import static com.raldatra.videostatus.AppTestSupport.useTree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QuoteJobsTest {

    /** A picture file that Glide can load, named after the quote. */
    private static String picture(String name) throws Exception {
        // createTempFile adds random characters after the prefix, so every call gets a unique path
        // that still begins with the quote name. A prefix shorter than three characters would
        // throw IllegalArgumentException; every name used here (dawn, dusk, Life, Love, heart,
        // rose) is long enough.
        File file = File.createTempFile(name, ".png");
        // The file is removed only when the JVM exits, so pictures from earlier tests stay on disk
        // for the rest of the run.
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        return file.getPath();
    }

    private static byte[] png() {
        // A small solid blue bitmap gives valid PNG bytes; the checks only ask that a drawable
        // appears, never what colour it is.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes produced.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String quote(String key, String name) throws Exception {
        // Builds one child entry in the single-quoted JSON form that useTree takes. For example,
        // quote("1", "Life") gives key '1' holding n = Life and i = the new temp file path.
        // Callers join entries with commas inside braces.
        return "'" + key + "': {'n': '" + name + "', 'i': '" + picture(name) + "'}";
    }

    /** Waits until each shown cell's picture view holds a loaded picture. */
    private static void assertPicturesLoad(final RecyclerView grid, final int imageId, int cells) throws Exception {
        // Returns false as soon as one shown cell has no drawable, and otherwise succeeds only
        // once the child count equals cells. With cells of zero, an empty grid passes at once.
        idleUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(imageId)).getDrawable() == null) {
                    return false;
                }
            }
            return grid.getChildCount() == cells;
        });
        // The condition is asserted again after waiting, so a failure reports the wrong count or
        // the cell whose picture never loaded.
        assertEquals(cells, grid.getChildCount());
        for (int i = 0; i < cells; i++) {
            assertTrue(((ImageView) grid.getChildAt(i).findViewById(imageId)).getDrawable() != null);
        }
    }

    @Test
    public void recentQuoteTapOpensFullScreenWithTheListsInKeyOrder() throws Exception {
        String first = picture("dawn");
        String second = picture("dusk");
        // Key '2' (dusk) is written before key '1' (dawn), so the expected lists dawn, dusk prove
        // that order comes from the keys and not from the text.
        useTree("{'quotes': {'recent': {'2': {'n': 'dusk', 'i': '" + second + "'}, '1': {'n': 'dawn', 'i': '" + first + "'}}}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 2 of the main pager holds the recent quotes list, which is expected to show two
        // rows.
        RecyclerView recent = showTab(main, 2, R.id.recylerView_quotes_recent, 2);
        assertPicturesLoad(recent, R.id.cr_imageView_quotesrecent, 2);

        // Tapping the second row (dusk) must send position 1 and dusk's own path, while both lists
        // keep the key order dawn, dusk.
        Intent intent = tap(recent.getChildAt(1));
        assertEquals(FullscreenImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("image_position", -1));
        assertEquals(second, intent.getStringExtra("imageUrl"));
        assertEquals(Arrays.asList("dawn", "dusk"), intent.getStringArrayListExtra("file_name_list"));
        assertEquals(Arrays.asList(first, second), intent.getStringArrayListExtra("full_url_list"));
    }

    @Test
    public void quoteCategoryOpensItsCollectionWhosePicturesLoadAndOpen() throws Exception {
        // Category rows come from quotes/category, but the test expects Love's collection to come
        // from the separate Quotes/Love branch, which holds heart and rose.
        useTree("{'quotes': {'category': {" + quote("1", "Life") + ", " + quote("2", "Love") + "}},"
                + " 'Quotes': {'Love': {" + quote("1", "heart") + ", " + quote("2", "rose") + "}}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = showTab(main, 3, R.id.recylerView_quotes_category, 2);
        assertEquals(Arrays.asList("Life", "Love"), rowTexts(categories, R.id.cr_textView_quotes_category));
        assertPicturesLoad(categories, R.id.cr_imageView_quotes_category, 2);

        // Tapping Love at index 1 starts QuotesCollection. The same intent then builds that
        // screen, whose toolbar must show the category name.
        Intent intent = tap(categories.getChildAt(1));
        assertEquals(QuotesCollection.class.getName(), intent.getComponent().getClassName());
        QuotesCollection collection = Robolectric.buildActivity(QuotesCollection.class, intent).setup().get();
        assertEquals("Love", ((Toolbar) collection.findViewById(R.id.toolbar_quotes_collection)).getTitle());
        RecyclerView grid = collection.findViewById(R.id.recylerView_quotes_collection);
        assertPicturesLoad(grid, R.id.cr_imageView_quotescollection, 2);

        Intent full = tap(grid.getChildAt(0));
        assertEquals(FullscreenImageActivity.class.getName(), full.getComponent().getClassName());
        // Reads the name at the sent position from the sent list, so this holds as long as the two
        // extras agree: position 0 must index heart.
        assertEquals("heart", full.getStringArrayListExtra("file_name_list").get(full.getIntExtra("image_position", -1)));
    }

    @Test
    public void collectionClosesByUpArrowAndBackAndStaysEmptyForAMissingCategory() throws Exception {
        useTree("{'Quotes': {}}");
        // The foldername Nowhere has no child under the empty Quotes branch, so the collection
        // must end with no rows.
        Intent intent = new Intent().putExtra("foldername", "Nowhere");
        QuotesCollection byArrow = Robolectric.buildActivity(QuotesCollection.class, intent).setup().get();
        idleUntil(() -> true);
        assertEquals(0, ((RecyclerView) byArrow.findViewById(R.id.recylerView_quotes_collection)).getChildCount());
        Toolbar toolbar = byArrow.findViewById(R.id.toolbar_quotes_collection);
        // The toolbar's up button is an ImageButton child without an id of its own, so it is found
        // by type; every ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(byArrow.isFinishing());

        // A fresh instance built from the same intent tests the back path, because the first
        // instance is already finishing.
        QuotesCollection byBack = Robolectric.buildActivity(QuotesCollection.class, intent).setup().get();
        byBack.onBackPressed();
        assertTrue(byBack.isFinishing());
    }

    @Test
    public void fullScreenQuoteShowsDownloadsToSavedPicturesAndSharesTheCopy() throws Exception {
        // DownloadManager takes only HTTP URLs: the picture is served on this machine.
        final byte[] png = png();
        // Port 0 lets the system choose a free port, which is read back through getAddress; a
        // backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/heart.png", exchange -> {
            // The declared length equals the byte count, so the client receives exactly the PNG
            // bytes and the exchange then closes.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/heart.png";
        // Position 1 in the list rose, heart selects heart; the saved file is expected as
        // VideoStatus/heart.jpg.
        Intent intent = new Intent().putExtra("imageUrl", url).putExtra("image_position", 1)
                .putStringArrayListExtra("file_name_list", new ArrayList<>(Arrays.asList("rose", "heart")));
        final FullscreenImageActivity full = Robolectric.buildActivity(FullscreenImageActivity.class, intent).setup().get();
        final ImageView shown = full.findViewById(R.id.imageView_fullscreen_quote);
        idleUntil(() -> shown.getDrawable() != null);
        // The server is stopped only after the picture has shown, because loading the picture
        // needs it; stop(0) does not wait for open exchanges.
        server.stop(0);
        assertTrue(shown.getDrawable() != null);

        // queueId is passed as a supplier, so the helper reads the value set after its own
        // download click, not the value at this call.
        assertSavesThenShares(full, () -> full.queueId, url,
                new File(Environment.getExternalStorageDirectory(), "VideoStatus/heart.jpg"));
    }
}
