/*
 * Shows a tenant details form and, for a logged-in user, fills name, phone and email from values
 * saved on AppController and locks those fields. Views are bound once in onCreate, and the fill
 * runs on every resume.
 */
package com.selrezo.app.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrezo.app.AppController;
import com.selrezo.app.R;

public class Payment extends AppCompatActivity {
    EditText nameEditText,phoneEditText,emailEditText,addressEditText;
    Button submitButton;
    ImageView photoView;
    /**
     * Called from onCreate after setContentView, because the lookups need the inflated layout;
     * onResume relies on these fields being set.
     */
    private void bindViews(){
        nameEditText= (EditText) findViewById(R.id.input_tenant_name);
        phoneEditText= (EditText) findViewById(R.id.input_tenant_phone);
        emailEditText= (EditText) findViewById(R.id.input_tenant_mail);
        addressEditText= (EditText) findViewById(R.id.input_tenant_address);
        submitButton= (Button) findViewById(R.id.input_invoice_button);
        photoView= (ImageView) findViewById(R.id.input_tenant_photo);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        bindViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_payment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is reported as handled but does nothing else; other items go to the
        // default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the three fields are refilled from AppController each time the
        // screen returns. Disabling them and removing focus keeps the user from editing them.
        // Guests keep whatever they typed.
        if(AppController.getInstance().isLoggedIn){
            nameEditText.setText(AppController.getInstance().savedName);
            phoneEditText.setText(AppController.getInstance().savedPhone);
            emailEditText.setText(AppController.getInstance().savedEmail);
            nameEditText.setEnabled(false);
            emailEditText.setEnabled(false);
            phoneEditText.setEnabled(false);
            nameEditText.setFocusable(false);
            emailEditText.setFocusable(false);
            phoneEditText.setFocusable(false);
        }
    }
}
