/*
 * Sends one GET request to a remote translate endpoint built from a text and two language codes,
 * reads the whole reply and takes the first translated piece out of a nested JSON array. Callers
 * get the shared object from getInstance, set its three fields with configure, and then call
 * translate. translate blocks on network I/O, so it has to run off the UI thread. configure writes
 * shared fields, so calls from two threads can mix one call's text with another call's languages.
 */
package ir.allario.keyboard.tr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;

public class GoogleTranslate {
    /**
     * Created lazily by getInstance; configure returns this field, not the object it was called
     * on.
     */
    private static GoogleTranslate instance;
    private String sourceLang;
    private String targetLang;
    private String text;
    public GoogleTranslate()
    {

    }
    public GoogleTranslate configure(String text,String sourceLang,String targetLang)
    {
        this.text=text;
        this.sourceLang=sourceLang;
        this.targetLang=targetLang;
        return instance;
    }
    public static synchronized GoogleTranslate getInstance()
    {
        if(instance==null)
            instance=new GoogleTranslate();
        return instance;
    }
    public  String translate()
    {
        String result = null;
        try {
            // All three values are URL-encoded as UTF-8 so spaces and non-ASCII text survive in
            // the query; a null text or language makes encode throw NullPointerException out of
            // translate.
            String url = "https://translate.googleapis.com/translate_"+
                    "a/single?client=gtx&"+
                    "sl=" + URLEncoder.encode(sourceLang, "UTF-8") +
                    "&tl=" + URLEncoder.encode(targetLang, "UTF-8") + "&dt=t&q=" + URLEncoder.encode(text, "UTF-8");

            URLConnection con = new URL(url).openConnection();

            con.addRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)");
            con.addRequestProperty("Accept-Charset", "UTF-8");
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuilder response = new StringBuilder();

            while ((inputLine = in .readLine()) != null) {
                response.append(inputLine);
            }
            in .close();

            // Only element [0][0][0] of the parsed array is read, and any further elements of the
            // reply are ignored.
            result = new JSONArray(response.toString()).getJSONArray(0).getJSONArray(0).getString(0);

        } catch (MalformedURLException ex) {
            ex.printStackTrace();

        } catch (IOException ex) {
            ex.printStackTrace();

        } catch (JSONException ex) {
            ex.printStackTrace();

        }
        // Null after any caught failure (a malformed URL, an I/O error or a JSON shape that does
        // not match); the stack trace is printed and nothing is rethrown.
        return result;
    }
}
