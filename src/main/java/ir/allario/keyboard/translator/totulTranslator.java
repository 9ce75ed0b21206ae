/*
 * Translates text by posting a form to a remote ajax endpoint on an AsyncTask, then strips the XML
 * wrapper from the reply. translate stores the language ids and the text in shared fields and runs
 * doTranslate on the default executor. Its doInBackground calls requestTranslation, which encodes
 * newlines, maps ids to codes, posts source, target, q and action, and cleans the reply body.
 * onPostExecute drops a leading prefix that starts with "0", restores newlines, removes any
 * remaining opening string tag and passes the text and the success flag to the listener.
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

public class totulTranslator implements Translator {
    private long sourceLang;
    private long targetLang;
    private String text;
    TranslationListener listener ;
    /**
     * Set true only when a reply body arrives and false on a caught exception; otherwise it keeps
     * the value from the previous call.
     */
    private boolean success;
    private String requestTranslation(long sourceLang,long targetLang,String q)
    {
    String _error = null;
    String _response;
    q=q.trim();
    // Uses the same scheme as the other GET backend: "a\nb" is sent as "a .. b".
    q=q.replace("\n"," .. ");
    _response="";
        String sourceCode = langCode(sourceLang);
        String targetCode = langCode(targetLang);
        String link = "https://totul.md/ajax.html";
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            final HttpPost httppost = new HttpPost(link);
            final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("source", sourceCode));
            nameValuePairs.add(new BasicNameValuePair("target", targetCode));
            nameValuePairs.add(new BasicNameValuePair("q", q));
            nameValuePairs.add(new BasicNameValuePair("action", "transl"));
           // The four fields are URL-encoded as UTF-8 into the POST body.
           httppost.setEntity(new UrlEncodedFormEntity(
                   nameValuePairs, HTTP.UTF_8));
            HttpResponse response = httpclient.execute(httppost);

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                _response=EntityUtils.toString(entity);
                // The XML declaration and the closing tag are removed first, and then everything
                // up to the first '>' is cut; for example, "<?xml ...?><string x>hola</string>"
                // becomes "hola".
                _response= _response.replace("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>","");
                _response=_response.replace("</string>","");
                // When no '>' remains, indexOf returns -1, so the +1 gives 0 and the whole string
                // is kept.
                _response=_response.substring(_response.indexOf(">")+1);
                success=true;
            }
        } catch (ClientProtocolException e) {
            _error = e.getMessage();
            success=false;
            e.printStackTrace();
            // Each caught failure returns the exception message as the result, with success false.
            return _error;
        } catch (UnsupportedEncodingException e) {
            success=false;
            _error = e.getMessage();
            e.printStackTrace();
            return _error;

        } catch (IOException e) {
            success=false;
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
        // execute uses AsyncTask's default executor, which runs tasks one after another, so these
        // requests queue behind other tasks that use it.
        new doTranslate().execute() ;
    }
    private String langCode(long language) {
        // Any id that no case matches falls back to "en"; the case labels are resource ids, as in
        // the other backends.
        String code="en";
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
    class  doTranslate extends AsyncTask<String,String,String>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return requestTranslation(sourceLang,targetLang,text);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            String p=s;
            // An empty result never reaches the listener.
            if (p.length()>0) {
                String text;
                text = "";
                // A result that starts with "0" loses its first two characters, so "0:hola"
                // becomes "hola"; any other result is kept whole.
                if (p.startsWith("0"))
                    text = p.substring(2);
                else
                    text = p;
                // Restores newlines, but the spaces that stood around " .. " remain.
                text = text.replace("..", "\n");
                // Removes an opening string element that carries this namespace attribute, if it
                // survived the cleanup in requestTranslation.
                text = text.replace("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">", "");
                if (listener != null) {
                    listener.onResult(success, text);
                }
            }
        }
    }
}
