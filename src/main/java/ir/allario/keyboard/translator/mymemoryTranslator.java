/*
 * Translates text through a GET request to a public translation-memory endpoint, run on an
 * AsyncTask. translate stores the language ids and the text in fields and starts doTranslate on
 * the thread pool executor. Its background step calls requestTranslation, which maps the ids to
 * codes with langCode, encodes newlines, fetches JSON and reads responseData.translatedText.
 * onPostExecute turns ".." back into newlines and passes the text and the success flag to the
 * listener. Each translate call overwrites the fields, so calls that overlap share them.
 */
package ir.allario.keyboard.translator;

import android.os.AsyncTask;
import android.util.Log;

import com.DRATENO.keyboard.R;

import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class mymemoryTranslator implements Translator {
  private long sourceLang;
  private long targetLang;
  private String text;
  TranslationListener listener;
    /**
     * Written by the background request and read in onPostExecute, so a call that overlaps another
     * can change the flag the first result reports.
     */
    private boolean success=false;
    private String requestTranslation(long sourceLanguage, long targetlanguage,String q) {
    String translatedText = null;
    String sourceCode = langCode(sourceLanguage);
    String targetCode = langCode(targetlanguage);
    String text = q.trim();
    // Newlines become " .. " so that multi-line input fits in one query and can be rebuilt later;
    // for example, "hi\nyou" is sent as "hi .. you".
    String text2=text.replace("\n"," .. ");
    String url ;
    try {
        // The pipe between the two codes is URL-encoded itself, giving for example
        // langpair=fa%7Cen; the codes are sent as they are.
        url = "https://api.mymemory.translated.net/get?q=" + URLEncoder.encode(text2, "UTF-8") + "&langpair=" + sourceCode + URLEncoder.encode("|", "UTF-8") + targetCode;

        HttpClient httpclient = new DefaultHttpClient();

        HttpGet request = new HttpGet(url);
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        final String response = httpclient.execute(request, responseHandler);
        // BasicResponseHandler throws for a status of 300 or above, which lands in the catch
        // below, as does a reply that lacks the expected JSON keys.
        translatedText =  new JSONObject(response).getJSONObject("responseData").getString("translatedText");
        success=true;
    } catch (Exception e) {
        Log.w("Error", e);
        success=false;
        // On failure the exception's text becomes the result, so the listener receives it with
        // success false.
        translatedText=e.toString();
        }

        return translatedText;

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
        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        new doTranslate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private String langCode(long language) {
        // Any id that no case matches falls back to "en".
        String code="en";
        // Each case label is a generated resource id, so callers must pass those ids, not the
        // integer values stored in the resources.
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

    class doTranslate extends AsyncTask<Void, Void, String> {
        public doTranslate() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return requestTranslation(sourceLang,targetLang,text);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // An empty result is dropped and the listener is not called.
            if (s.length() > 0) {

                // Reverses the newline encoding but keeps the surrounding spaces, so "hi .. you"
                // comes back as "hi \n you"; a ".." that appears in the translation itself also
                // becomes a newline.
                String result_mod =s.replace("..","\n");
                if (listener != null) {
                    listener.onResult(success,result_mod);
                }
            }

        }
    }
}
