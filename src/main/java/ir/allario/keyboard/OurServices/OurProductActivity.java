package ir.allario.keyboard.OurServices;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import ir.welsator.ourlibs.FragOurProduct;

/**
 * The "top apps" screen (latin.Home's bartarapps card): ourlibs' FragOurProduct with its required
 * "market" argument. The fragment is on the back stack, which its toolbar's back pops; the screen
 * closes when the stack is empty.
 */
public class OurProductActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) finish();
            }
        });
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString("market", "bazar");
            FragOurProduct fragment = new FragOurProduct();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
        }
    }
}
