package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tcast.localmedia.AudioPlayActivity;
import com.ralsadex.tcast.localmedia.PicturePlayActivity;
import com.ralsadex.tcast.localmedia.VideoPlayerActivity;
import com.ralsadex.tvremote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.AudioPlayerManager;
import unnamed.DocInfo;
import unnamed.MediaFolder;
import unnamed.PlayList;

import android.os.Environment;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Issue "Local media": the phone's pictures, videos, music and documents, played and cast.
 */
public class LocalMediaTest extends AppTest {
    /**
     * Kept so a test can delete the video before casting it.
     */
    private File video;

    /** The phone's media folder, handed to the host by its setting. */
    @Before
    public void phoneMedia() throws Exception {
        File media = new File(Environment.getExternalStorageDirectory(), "media");
        for (String name : new String[]{"Camera/beach.jpg", "Camera/harbour.jpg", "Movies/holiday.mp4",
                "Music/Blue Song.mp3", "Music/Another Song.mp3", "Documents/report.pdf"}) {
            File file = new File(media, name);
            file.getParentFile().mkdirs();
            // Pictures are real 64x48 solid-green JPEGs, so thumbnails decode and their colour can
            // be checked; the other files are 2048 zero bytes that exist and can be listed and
            // served.
            if (name.startsWith("Camera/")) {
                BufferedImage green = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
                Graphics2D paint = green.createGraphics();
                // 0x00C000 is green 192 with no red or blue; JPEG compression may shift it, hence
                // the ranges checked later.
                paint.setColor(new java.awt.Color(0x00C000));
                paint.fillRect(0, 0, 64, 48);
                ImageIO.write(green, "jpg", file);
                continue;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[2048]);
            }
        }
        video = new File(media, "Movies/holiday.mp4");
        // The app reads its media folder from this property; @After clears it, so other tests see
        // none.
        System.setProperty("phone.media", media.getPath());
    }

    @After
    public void noMedia() {
        System.clearProperty("phone.media");
    }

    /**
     * Tiles are found by their localized label text on screen.
     */
    private void openTile(int title) throws Exception {
        click("\"" + app.getString(title) + "\"");
        waitFor("the media screen", () -> top().getClass().getSimpleName().equals("LocalMediaActivity"));
    }

    /** From the tile, the album's grid. */
    private void openAlbum(int tile, String album) throws Exception {
        openTile(tile);
        waitFor("the album", () -> driver.screenText().contains(album));
        click("\"" + album + "\"");
        waitFor("the grid", () -> top().getClass().getSimpleName().equals("LocalMediaListActivity"));
    }

    @Test
    public void albumsAndGridShowThePhonesPictures() throws Exception {
        connected();
        openAlbum(R.string.cast_photo, "Camera");
        GridView grid = (GridView) top().findViewById(R.id.gv_images);
        // Exactly two cells, one for each camera picture in the album.
        assertEquals("cells drawn", 2, grid.getChildCount());
        ImageView cell = (ImageView) grid.getChildAt(0).findViewById(R.id.iv);
        // Pixel (10, 10) must be mostly green (green above 150, red below 80), showing the cell
        // holds the decoded file; waiting allows the thumbnail to load late.
        waitFor("the picture's own green in its cell", () -> cell.getDrawable() instanceof BitmapDrawable
                && Color.green(((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(10, 10)) > 150
                && Color.red(((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(10, 10)) < 80);
    }

    @Test
    public void pictureIsCastFetchedAndRotatedOnTheTv() throws Exception {
        connected();
        openAlbum(R.string.cast_photo, "Camera");
        click("gv_images #0");
        waitFor("the picture screen", () -> top() instanceof PicturePlayActivity);
        click("btn_cast");
        String play = tvReceived("229>>");
        // The 229 line has 0, then 0 or 1, then a URL on the phone's file server at port 7983 that
        // ends in .jpg.
        assertTrue(play, play.matches("229>>0>>[01]>>http://127\\.0\\.0\\.1:7983/.*\\.jpg"));
        assertTrue(tvReceived("FETCH>>").matches("FETCH>>20[06]>>.*\\.jpg"));
        click("picture_rotate");
        // Rotating on the phone must send 180>>1 to the TV.
        tvReceived("180>>1");
    }

    @Test
    public void aPictureScreenWithNothingToShowCloses() throws Exception {
        startToMain();
        // The picture screen opened with no picture must close at once, leaving the main screen on
        // top.
        driver.execute("open localmedia.PicturePlayActivity");
        assertEquals("MainActivity", top().getClass().getSimpleName());
    }

    @Test
    public void videoIsCastAndVolumeKeysGoToTheTv() throws Exception {
        connected();
        openAlbum(R.string.cast_video, "Movies");
        click("gv_images #0");
        waitFor("the video screen", () -> top() instanceof VideoPlayerActivity);
        click("btn_cast");
        // The 134 line ends with the video's file name.
        assertTrue(tvReceived("134>>").endsWith("holiday.mp4"));
        assertTrue(tvReceived("FETCH>>").matches("FETCH>>20[06]>>.*\\.mp4"));
        // A volume-up key on the video screen must send 149>>22 to the TV.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        tvReceived("149>>22");
    }

    @Test
    public void musicPlaysOnThePhoneThenOnTheTv() throws Exception {
        connected();
        openTile(R.string.cast_music);
        waitFor("the songs", () -> driver.screenText().contains("Another Song"));
        click("\"Blue Song\"");
        waitFor("the music screen", () -> top() instanceof AudioPlayActivity);
        // Labelled playing on the phone: waits until the phone's player reports state 3 before
        // casting.
        waitFor("playing on the phone", () -> AudioPlayerManager.getInstance(app).getState() == 3);
        click("btn_cast");
        String play = tvReceived("132>>");
        // The 132 line starts with 132>>1>> and contains the song's title.
        assertTrue(play, play.startsWith("132>>1>>") && play.contains("Blue Song"));
        // The server URL carries the file name encoded, with the space as '+'.
        assertTrue(tvReceived("FETCH>>").matches("FETCH>>20[06]>>.*Blue\\+Song\\.mp3"));
        TextView time = (TextView) top().findViewById(R.id.tv_position_time);
        // The position label leaving 00:00 shows the screen follows the TV's progress after
        // casting.
        waitFor("the TV's position", () -> !"00:00".equals(time.getText().toString()));
        assertEquals("Blue Song", ((TextView) top().findViewById(R.id.tv_media_title)).getText().toString());
    }

    @Test
    public void documentIsSentToTheTv() throws Exception {
        connected();
        openTile(R.string.cast_wps);
        waitFor("the documents", () -> driver.screenText().contains("report.pdf"));
        click("\"report.pdf\"");
        String sent = tvReceived("224>>");
        // The 224 line names a fixed viewer package for the TV and carries the file's name; its
        // fourth field is the literal text null.
        assertTrue(sent, sent.startsWith("224>>1>>WPS>>null>>cn.wps.moffice_i18n_TV>>") && sent.contains("report.pdf"));
    }

    @Test
    public void foldersEqualByIdAndNameHashAlike() {
        MediaFolder a = new MediaFolder();
        MediaFolder b = new MediaFolder();
        for (MediaFolder folder : Arrays.asList(a, b)) {
            folder.setId(7);
            folder.setName("Camera");
        }
        assertEquals(1, new java.util.HashSet<>(Arrays.asList(a, b)).size());
    }

    @Test
    public void playlistStopsAtItsEnds() {
        DocInfo a = new DocInfo();
        DocInfo b = new DocInfo();
        PlayList list = new PlayList();
        // The list [a, b] starts at index 1 (b). With false flags, next from the end is null,
        // previous gives a, then null at the start; with the first argument true, previous from
        // the start gives b from the other end.
        list.setList(new ArrayList<>(Arrays.asList(a, b)), 1);
        assertNull(list.getNextMedia(false, false));
        assertEquals(a, list.getPreMedia(false, false));
        assertNull(list.getPreMedia(false, false));
        assertEquals(b, list.getPreMedia(true, false));
    }

    @Test
    public void aVideoTheTvCannotFetchClosesThePlayer() throws Exception {
        connected();
        openAlbum(R.string.cast_video, "Movies");
        click("gv_images #0");
        waitFor("the video screen", () -> top() instanceof VideoPlayerActivity);
        // Deleting the file before casting makes the file server answer the TV's fetch with 404,
        // after which the player screen must close.
        video.delete();
        click("btn_cast");
        assertTrue(tvReceived("FETCH>>").startsWith("FETCH>>404"));
        waitFor("the player closed", () -> !(top() instanceof VideoPlayerActivity));
    }
}
