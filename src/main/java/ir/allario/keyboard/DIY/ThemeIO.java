/*
 * Downloads remote files to app storage with percentage callbacks, and saves and loads Theme2
 * objects as small XML files. Both download methods block the calling thread and report through
 * ProgressListener. They send 0 to 100 while bytes arrive and the length is known, 101 with the
 * local path on success, and -1 with a null path on failure. Cached downloads and saved themes
 * live in the app's external files directory under the given name plus .jpg. getCachedPath and
 * getImageFile build that name the same way, so either can find the other's file.
 */
package ir.allario.keyboard.DIY;

import android.util.Xml;

import ir.allario.keyboard.latin.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ThemeIO {

    /**
     * Called on the downloading thread, so listeners that touch views must post to the UI thread
     * themselves.
     */
    public interface ProgressListener {
        void onProgress(int progress, String path);
    }


    public static void downloadFile(String link, String storagePath, ProgressListener listener)
    {
        Response response = null;
        BufferedSink sink = null;
        try {
            if(!new File(storagePath).getParentFile().exists())
                new File(storagePath).getParentFile().mkdirs();
            File file = new File(storagePath);

            // An existing file is reported as finished at once, with no network call.
            if(file.exists())
            {
                listener.onProgress(101, file.getPath());
            } else {
                Request request = new Request.Builder()
                        .url(link.startsWith("http") ? link : "http://" + link)
                        .addHeader("Accept-Encoding", "identity")
                        .build();
                OkHttpClient client = new OkHttpClient.Builder()
                        .retryOnConnectionFailure(false)
                        .build();

                response = client.newCall(request).execute();

                // contentLength is -1 when the server sends no length; then no percentages are
                // reported, only the final 101.
                long length = response.body().contentLength();
                BufferedSource source = response.body().source();

                sink = Okio.buffer(Okio.sink(file));

                long totalRead = 0;
                long read;

                // Reads at most 2048 bytes per pass into the sink's buffer; emitCompleteSegments
                // pushes full segments on to the file so memory stays bounded.
                while((read = source.read(sink.buffer(), 2048)) != -1) {
                    totalRead += read;
                    sink.emitCompleteSegments();
                    // The multiplication is done in long before dividing, so large files do not
                    // overflow: 1,048,576 of 4,194,304 bytes gives 104,857,600 / 4,194,304 = 25.
                    if (length > 0) listener.onProgress((int) (totalRead * 100 / length), file.getPath());
                }
                sink.writeAll(source);
                sink.flush();
                sink.close();
                listener.onProgress(101, file.getPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A partial file would pass for the whole one on the next call, so it is removed
            Util.closeQuietly(response);
            Util.closeQuietly(sink);
            // A non-null sink means the file was opened, so only then is it deleted.
            if (sink != null) new File(storagePath).delete();
            listener.onProgress(-1, null);
        }
    }

    public static void downloadCached(String link, String name, ProgressListener listener)
    {
        Response response = null;
        BufferedSink sink = null;
        try {
            Request request = new Request.Builder()
                    .url(link)
                    .addHeader("Accept-Encoding", "identity")
                    .build();
            OkHttpClient client = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(false)
                    .build();

            // The cache is looked up only after the response has arrived; on a hit the response is
            // closed unread and the stored path is reported.
            response = client.newCall(request).execute();

            long length = response.body().contentLength();
            BufferedSource source = response.body().source();

            String path = getCachedPath(name);
            if(path.startsWith("\u2588"))
            {
                // substring(1) strips the marker that getCachedPath adds to signal an existing
                // file.
                listener.onProgress(101, path.substring(1));
                response.close();
                return;
            }
            File file = new File(path);

            sink = Okio.buffer(Okio.sink(file));

            long totalRead = 0;
            long read;

            while((read = source.read(sink.buffer(), 2048)) != -1) {
                totalRead += read;
                sink.emitCompleteSegments();
                if (length > 0) listener.onProgress((int) (totalRead * 100 / length), file.getPath());
            }
            sink.writeAll(source);
            sink.flush();
            sink.close();
            listener.onProgress(101, file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            // A partial file would pass for a cached one on the next call, so it is removed
            Util.closeQuietly(response);
            Util.closeQuietly(sink);
            // getImageFile(name) names the same file getCachedPath returned, so this removes the
            // partial download.
            if (sink != null) getImageFile(name).delete();
            listener.onProgress(-1, null);
        }
    }

    // A leading marker character means the file already exists
    private static String getCachedPath(String name)
    {
        // Example: the name click.mp3 gives click.mp3.jpg inside the external files directory,
        // returned with the marker in front if that file is already there.
        File dir = Global.ctx.getExternalFilesDir(null);

        if(!dir.exists())
            dir.mkdirs();


        File f = new File(dir, name + ".jpg");
        if(f.exists())
            return "\u2588" + f.getPath();
        return f.getPath();

    }

    /**
     * Maps a bare name to name.jpg in the external files directory, creating the directory if
     * needed; writeFile and the download cleanup both rely on this mapping.
     */
    public static File getImageFile(String path)
    {
        File dir = Global.ctx.getExternalFilesDir(null);
        if(!dir.exists())
            dir.mkdirs();
        return new File(dir, path + ".jpg");
    }

    public static ArrayList<File> listThemeFiles() {
        File[] files = Global.ctx.getExternalFilesDir(null).listFiles();
        ArrayList<File> ctFiles = new ArrayList<>();
        for(int i = 0; i < files.length; i++) {
            // Only entries whose names begin with this fixed prefix count as saved themes;
            // everything else in the directory is skipped.
            if(files[i].getName().startsWith("\u2248ct")) {
                ctFiles.add(files[i]);
            }
        }
        return ctFiles;
    }

    private static void writeFile(String path, String text)
    {
        // IOExceptions are printed and swallowed, so callers get no signal that the write failed.
        try (FileWriter writer = new FileWriter(getImageFile(path))) {
            writer.write(text);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The document is built in memory first and written to disk only after endDocument succeeds.
     * Its element names must match the cases in loadTheme. Any serializer failure is rethrown as
     * an unchecked RuntimeException.
     */
    public static void saveTheme(Theme2 theme2, String path) {

        XmlSerializer xml = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {

            xml.setOutput(writer);
            // The second argument marks the document standalone in the XML declaration.
            xml.startDocument("UTF-8", true);
            xml.startTag("", "theme");

            // Name Data
            xml.startTag("", "name");
            xml.text(theme2.getName());
            xml.endTag("", "name");

            // Preview
            xml.startTag("", "preview");
            xml.text(theme2.getPreview());
            xml.endTag("", "preview");

            // Background
            xml.startTag("", "background");
            xml.text(theme2.getBackground());
            xml.endTag("", "background");

            // Key background
            xml.startTag("", "keybackground");
            xml.text(theme2.getKeyBackground());
            xml.endTag("", "keybackground");

            // Font
            xml.startTag("", "font");
            xml.text(theme2.getFont());
            xml.endTag("", "font");

            // Sound
            xml.startTag("", "sound");
            xml.text(theme2.getSound());
            xml.endTag("", "sound");

            // Opacity
            xml.startTag("", "opacity");
            xml.text(theme2.getOpacity());
            xml.endTag("", "opacity");

            // Color
            xml.startTag("", "color");
            xml.text(theme2.getColor());
            xml.endTag("", "color");

            xml.endTag("", "theme");
            xml.endDocument();


            writeFile(path, writer.toString());

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Theme2 loadTheme(File file)
    {
        Theme2 theme = new Theme2();
        try (FileInputStream inputStream = new FileInputStream(file)) {
            XmlPullParser xml = Xml.newPullParser();


            xml.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xml.setInput(inputStream, null);

            int eventType = xml.getEventType();

            // Walks events until the end of the document. Only start tags with a known name are
            // used, so the root theme tag and unknown tags are skipped.
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        switch (xml.getName()) {
                            case "name":
                                // nextText returns the element's text and leaves the parser on its
                                // end tag, so the next() below moves past it.
                                theme.setName(xml.nextText());
                                break;
                            case "preview":
                                theme.setPreview(xml.nextText());
                                break;
                            case "background":
                                theme.setBackground(xml.nextText());
                                break;
                            case "keybackground":
                                theme.setKeyBackground(xml.nextText());
                                break;
                            case "font":
                                theme.setFont(xml.nextText());
                                break;
                            case "sound":
                                theme.setSound(xml.nextText());
                                break;
                            case "opacity":
                                theme.setOpacity(xml.nextText());
                                break;
                            case "color":
                                theme.setColor(xml.nextText());
                                break;
                        }
                        break;
                }
                eventType = xml.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse and read errors are only printed; the theme is returned with whatever fields
            // were read so far, and the others stay null.
            e.printStackTrace();
        }
        return theme;
    }

}
