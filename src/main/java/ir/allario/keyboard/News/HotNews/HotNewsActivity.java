/*
 * Shows the PK fragment in the host layout's fragmentHolder.
 */
package ir.allario.keyboard.News.HotNews;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.kotlin.fragments.PK;

/** The hot-news screen of latin.Home: hosts the PK fragment. */
public class HotNewsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hostlayout);
        // Only on a fresh start: after recreation the fragment manager restores PK itself, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentHolder, new PK()).commit();
        }
    }
}
