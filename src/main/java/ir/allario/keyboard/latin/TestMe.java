/*
 * Shows a test screen whose button opens Home and closes this screen once the text field holds any
 * text; otherwise it shows a short toast asking for input.
 */
package ir.allario.keyboard.latin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.DRATENO.keyboard.R;

public class TestMe extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);

        final EditText editText1 = findViewById(R.id.editText1);
        Button button1  = findViewById(R.id.button1);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is refused; text made only of spaces passes.
                if(!editText1.getText().toString().equals("")) {
                    Intent intent = new Intent(TestMe.this,Home.class);
                    startActivity(intent);
                    // Finishing removes this screen, so pressing back from Home does not return
                    // here.
                    finish();

                } else {
                    Toast.makeText(getApplicationContext(), "لطفا چند کلمه وارد کنید...", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
