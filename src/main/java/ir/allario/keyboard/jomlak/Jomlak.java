/*
 * Manages a list of saved phrases, each a title and a body held in a JDatabaseHandler. onCreate
 * opens the handler, seeds twelve sample entries once, loads every entry into a JListAdapter and
 * wires the add button. add and the row delete dialog both write to the database and then call
 * JreloadAllData, which refreshes the list in place. The handler and adapter live in static fields
 * so the static helpers can reach them, which means onCreate must have run before any of them is
 * used.
 */
package ir.allario.keyboard.jomlak;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.AppUtils;
import ir.allario.keyboard.latin.Global;

import java.util.List;

public class Jomlak extends AppCompatActivity {

    /**
     * Shared with the static reload and delete helpers, and holds the list instance shown on
     * screen.
     */
    private static JListAdapter JcustomAdapter;
    ListView listView;
    private static JDatabaseHandler Jdb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jomlak_main);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.home_template));

        listView = findViewById(R.id.maincontainer);
        Jdb = new JDatabaseHandler(this);
        // seed the sample entries on first run
        if (Global.mJomlak) {
            Jdb.addContact(new Macro(getString(R.string.empty) + " !", getString(R.string.text) + " 1"));
            Jdb.addContact(new Macro(getString(R.string.empty) + " !", getString(R.string.text) + " 2"));
            Jdb.addContact(new Macro(getString(R.string.empty) + " !", getString(R.string.text) + " 3"));
            Jdb.addContact(new Macro(getString(R.string.empty) + " !", getString(R.string.text) + " 4"));
            Jdb.addContact(new Macro(getString(R.string.empty) + " !", getString(R.string.text) + " 5"));
            Jdb.addContact(new Macro(getString(R.string.empty) + " !", getString(R.string.text) + " 6"));
            Jdb.addContact(new Macro(getString(R.string.empty) + " !", getString(R.string.text) + " 7"));
            Jdb.addContact(new Macro(getString(R.string.empty) + " !", getString(R.string.text) + " 8"));
            Jdb.addContact(new Macro(getString(R.string.empty) + " !", getString(R.string.text) + " 9"));
            Jdb.addContact(new Macro(getString(R.string.empty) + " !", getString(R.string.text) + " 10"));
            Jdb.addContact(new Macro(getString(R.string.empty) + " !", getString(R.string.text) + " 11"));
            Jdb.addContact(new Macro(getString(R.string.empty) + " !", getString(R.string.text) + " 12"));

            SharedPreferences.Editor editor= Global.sp.edit();
            editor.putBoolean("mJomlak",false);
            Global.mJomlak = false;
            // commit writes synchronously, so the flag is stored before the list is built.
            editor.commit();
        }

            // Reading all contacts
            Log.d("Reading: ", "Reading all contacts..");
            // Built after seeding so that a first run already lists the twelve samples.
            List<Macro> macros = Jdb.getAllContacts();

            JcustomAdapter = new JListAdapter(this,android.R.layout.simple_list_item_1, macros);
            listView.setAdapter(JcustomAdapter);


            final TextView addButton = findViewById(R.id.add);

        AppUtils.styleText(this,addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                add();

                }
            });




    }


    public class JListAdapter extends ArrayAdapter<Macro> {

        private List<Macro> items;
        private Context context;
        public JListAdapter(@NonNull Context context, @LayoutRes int resource) {
            super(context, resource);
        }

        /**
         * Keeps the same list that ArrayAdapter displays, so changes made through getData change
         * what the adapter shows.
         */
        public JListAdapter(@NonNull Context context, @LayoutRes int resource,
                           List<Macro> objects){
            super(context, resource, objects);
            this.items = objects;
            this.context = context;
        }

        @SuppressLint("WrongViewCast")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;


            // Reuses a recycled row when given one; otherwise it inflates jomlak_row without a
            // parent.
            if(view==null){
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.jomlak_row, null);
            }
            final Macro macro = getItem(position);
            if(macro!=null){

                final TextView titleView =  view.findViewById(R.id.titleView);
                TextView bodyView =  view.findViewById( R.id.bodyView);

                bodyView.setText(macro.getBody());
                titleView.setText(macro.getTitle());

                AppUtils.styleText(context,bodyView);AppUtils.styleText(context,titleView);
                AppUtils.styleRowText(context,bodyView);AppUtils.styleRowText(context,titleView);

                    CardView shopbtn =  view.findViewById(R.id.goShop);
                    // The card on each row asks for confirmation before deleting that row's macro.
                    shopbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog(Jomlak.this, macro);
                        }
                    });

            }

            return view;
        }

        public List<Macro> getData() {
            return items;
        }
    }


    /**
     * Rereads every entry from the database and swaps it into the adapter's own list. It clears
     * the list first so nothing is duplicated, then notifies the view to redraw.
     */
    private static void JreloadAllData(){

        List<Macro> macros = Jdb.getAllContacts();
        JcustomAdapter.getData().clear();
        JcustomAdapter.getData().addAll(macros);
        JcustomAdapter.notifyDataSetChanged();


    }


    /**
     * Opens a dialog with two fields. The OK button saves only when both fields are non-empty,
     * then reloads the list and closes. Otherwise it shows a toast and leaves the dialog open for
     * correction.
     */
    public void add(){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.add_jomlak);
        dialog.setTitle("افزودن جمله جدید");

        final EditText macroName  = dialog.findViewById(R.id.macroName);
        final EditText macroCode  = dialog.findViewById(R.id.macroCode);

        AppUtils.styleText(this,macroCode);
        AppUtils.styleText(this,macroName);

          Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        // saves the entry and closes the dialog when both fields are filled
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!(macroName.getText().toString().equals("") || macroCode.getText().toString().equals(""))) {

                    // The name field's text goes into the body and the code field's text into the
                    // title, since Macro takes the body first.
                    Jdb.addContact(new Macro(macroName.getText().toString(), macroCode.getText().toString()));
                    JreloadAllData();

                    dialog.dismiss();
                }else{
                    Toast.makeText(getApplicationContext(),"اطلاعات را کامل پُر کنید",Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.show();

    }

    /**
     * Static so the adapter can call it with the activity as the dialog's context. Yes deletes the
     * macro from the database and reloads the list, and the other button only dismisses the
     * dialog.
     */
    public static void alertDialog(AppCompatActivity activity, final Macro macro) {
        new AlertDialog.Builder(activity)
                .setTitle("حذف جمله")
                .setCancelable(true)
                .setMessage("می خواهید این جمله را حذف کنید؟")
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        Jdb.deleteContact(macro);
                        JreloadAllData();
                        dialog.dismiss();



                    }
                }).setNegativeButton("منصرف شدم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every menu item, including the home arrow enabled in onCreate, just goes back, and
        // returning true marks the event as handled.
        onBackPressed();
        return true;
    }


}
