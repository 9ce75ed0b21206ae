/*
 * Shows the Background fragment of the kotlin fragments package, not the DIY one, in the host
 * layout's fragmentHolder.
 */
package ir.allario.keyboard.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.kotlin.fragments.Background;

/** The backgrounds screen of latin.Home: hosts the Background fragment. */
public class Backgrounds extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hostlayout);
        // Skipped on recreation, where the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentHolder, new Background()).commit();
        }
    }
}
