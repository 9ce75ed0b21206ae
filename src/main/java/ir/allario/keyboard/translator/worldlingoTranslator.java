/*
 * Translates text by posting a form of wl_ fields to a remote API endpoint on an AsyncTask.
 * translate stores the language ids and the text in shared fields and runs doTranslate on the
 * default executor. requestTranslation encodes newlines, posts the form and returns the raw body,
 * or an exception message on failure. onPostExecute removes a two-character prefix that starts
 * with "0", restores newlines, blanks a reply that starts with "28null" and passes the text and
 * the success flag to the listener. An empty result is not delivered.
 */
package ir.allario.keyboard.translator;

import android.os.AsyncTask;

import com.DRATENO.keyboard.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class worldlingoTranslator implements Translator {
    private long sourceLang;
    private long targetLang;
    private String text;
    TranslationListener listener;
    private boolean success;
    private String requestTranslation(long sourceLang,long targetLang,String q)
    {
        String _error = null;
        String _response;
        q=q.trim();
        // Here newlines become ".." with no spaces, so "a\nb" is sent as "a..b" and a line break
        // comes back exactly as it was.
        q=q.replace("\n","..");
        _response="";
        String sourceCode = langCode(sourceLang);
        String targetCode = langCode(targetLang);
        String link = "https://www.worldlingo.com/S000.1/api";
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            final HttpPost httppost = new HttpPost(link);
                     final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The codes come from langCode, wl_data carries the prepared text, and both encodings
            // are declared UTF-8 to match the form entity built below.
            nameValuePairs.add(new BasicNameValuePair("wl_srclang", sourceCode));
            nameValuePairs.add(new BasicNameValuePair("wl_trglang", targetCode));
            nameValuePairs.add(new BasicNameValuePair("wl_data", q));
            nameValuePairs.add(new BasicNameValuePair("wl_srcenc", "UTF-8"));
            nameValuePairs.add(new BasicNameValuePair("wl_trgenc", "UTF-8"));
            nameValuePairs.add(new BasicNameValuePair("wl_password", "secret"));
            nameValuePairs.add(new BasicNameValuePair("wl_mimetype", "text/html"));
            nameValuePairs.add(new BasicNameValuePair("wl_opt", "1"));
            nameValuePairs.add(new BasicNameValuePair("wl_errorstyle", "Number"));
            nameValuePairs.add(new BasicNameValuePair("wl_dictno", ""));
            httppost.setEntity(new UrlEncodedFormEntity(
                    nameValuePairs, HTTP.UTF_8));
            HttpResponse response = httpclient.execute(httppost);

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // The body is returned without any parsing; onPostExecute does all of the cleanup.
                _response = EntityUtils.toString(entity);

                // success becomes true whenever a body arrives, whatever that body contains.
                success = true;
            }
        } catch (ClientProtocolException e) {
            _error = e.getMessage();
            success = false;
            e.printStackTrace();
            // Each caught failure returns the exception message as the result, with success false,
            // and the listener receives it as such.
            return _error;
        } catch (UnsupportedEncodingException e) {
            success = false;
            _error = e.getMessage();
            e.printStackTrace();
            return _error;

        } catch (IOException e) {
            success = false;
            _error = e.getMessage();
            e.printStackTrace();
            return _error;

        }
        return _response;
    }

    @Override
    public void setListener(TranslationListener listener) {
        this.listener = listener ;
    }

    @Override
    public void translate(long sourceLang, long targetLang, String text) {
        this.sourceLang = sourceLang ;
        this.targetLang = targetLang ;
        this.text = text ;
        // Runs on AsyncTask's default executor, so this request waits behind other tasks that use
        // it.
        new doTranslate().execute() ;
    }

    class  doTranslate extends  AsyncTask<String,String,String>
    {
        // Inspects the first line only; the text is returned unchanged
        private String TrimString(String text)
        {
            String[] lines;
            lines=text.split("\n");
            String line="";
            if (lines.length>0) {

                line = lines[0];
                if (line.trim().length() > 0) {
                }

                if (line.startsWith(". ")) {

                } else if (line.startsWith(" .")) {

                } else {
                }
            }
            return text;
        }
        @Override
        protected String doInBackground(String... strings) {
            return requestTranslation(sourceLang,targetLang,text);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            String p=s;
            if (p.length()>0) {
                String text;
                text = "";
                // A body that starts with "0" loses its first two characters, so "0:hola" becomes
                // "hola"; any other body is kept whole.
                if (p.startsWith("0"))
                    text = p.substring(2);
                else
                    text = p;
                // A ".." that appears in the translated text itself also becomes a newline, not
                // only the encoded line breaks.
                text = text.replace("..", "\n");
                text=TrimString(text);
                // The check is done in lower case, so "28NULL..." also gives empty text; the
                // listener is still called, with that empty string.
                if (text.toLowerCase().startsWith("28null"))
                    text="";
                if (listener != null) {
                    listener.onResult(success, text);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
    private String langCode(long language) {
        // Any id that no case matches falls back to "en".
        String code="en";
        // Each case label is a generated resource id; the long argument is narrowed to int before
        // it is compared.
        switch ((int) language
                ) {
            case R.integer.Persian:
                code = "fa";
                break;
            case R.integer.Turky:
                code = "tr";
                break;
            case R.integer.Armenia:
                code = "hy";
                break;
            case R.integer.Azerbaijan:
                code = "az";
                break;
            case R.integer.Arabic:
                code = "ar";
                break;
            case R.integer.Chini:
                code = "zh-CHS";
                break;
            case R.integer.Enlish:
                code = "en";
                break;
            case R.integer.French:
                code = "fr";
                break;
            case R.integer.Spanish:
                code = "es";
                break;
            case R.integer.Hungary:
                code = "hu";
                break;
            case R.integer.Italy:
                code = "it";
                break;
            case R.integer.Japan:
                code = "ja";
                break;
            case R.integer.Korea:
                code = "ko";
                break;
            case R.integer.Brazil:
                code = "pt";
                break;

            case R.integer.Rusian:
                code = "ru";
                break;
            case R.integer.Germany:
                code = "de";
                break;
            case R.integer.Thai:
                code = "th";
                break;

        }
        return code;

    }
}
